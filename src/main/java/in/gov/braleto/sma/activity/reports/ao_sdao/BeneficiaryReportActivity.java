/*
 * The beneficiary report opened from ReportsActivity (row id 2, no extras): the beneficiaries of the
 * user's district and subdivision (from the session profile) with their subsidy, and at the top
 * their number and the sum of the subsidy amounts (reportService/beneficiary-report, code 1).
 */
package in.gov.braleto.sma.activity.reports.ao_sdao;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.beneficiary.BeneficiaryReportAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.beneficiary.BeneficiaryModel;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.math.BigDecimal;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the row-click listener only so it can hand itself to BeneficiaryReportAdapter; the
 * reply to the single request is handled by an anonymous callback inside fetchData rather than by
 * the activity.
 */
public class BeneficiaryReportActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

    /**
     * Supplies the token, user id, role id and stored profile that fetchData puts into the
     * request.
     */
    public AppSession session;
    public RecyclerView recyclerView;
    /**
     * Stays at its layout text until updateData writes the count and the subsidy sum.
     */
    public TextView totalTextView;

    /**
     * The views must be found and the layout manager set before fetchData runs, because the reply
     * writes to recyclerView and totalTextView; each creation of the activity sends the request
     * again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary_report);
        session = new AppSession(this);
        recyclerView = findViewById(R.id.recyclerView);
        totalTextView = findViewById(R.id.totalTextView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Tells RecyclerView that changes to the adapter's content don't change its own size, so
        // it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whichever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object clickedItem) {
        // A beneficiary row has nothing further to open, so a tap is only logged.
        DebugLog.getInstance().d("onMultiRecyclerViewItemClick=" + clickedItem);
    }

    //region Networking
    public final void fetchData() {
        try {
            // The district and subdivision ids sent below are read from this stored profile.
            ProfileModel profile = session.getProfileModel();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("district_id", profile.getDistrict_id());
            jsonObject.put("subdivision_id", profile.getSubdivision_id());

            // The JSON text becomes the HTTP body that the APIRequest method posts.
            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            // The client is built with the CA base URL, the session token and the waiting message
            // from AppString.
            ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofitInstance = valvadexIncAPI.getRetrofitInstance();
            APIRequest service = retrofitInstance.create(APIRequest.class);
            Call<JsonObject> requestCall = service.beneficiaryReportsRequest(body);
            // Logs the request line first, then the body as text.
            DebugLog.getInstance().d("param=" + requestCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(requestCall.request()));

            // Request code 1 is passed but not checked in the callback, since this is the screen's
            // only request.
            valvadexIncAPI.postRequest(requestCall, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject result, int serviceCode) {
                    // A null result is dropped silently, leaving the list empty.
                    if (result != null) {
                        ResponseModel model = new ResponseModel(result);
                        if (model.getStatus()) {
                            updateData(model.getDataArray());
                        } else {
                            // On a false status the server's own message is shown, and the list
                            // and total are left as they were.
                            UIToastMessage.show(BeneficiaryReportActivity.this, model.getResponse());
                        }
                    }
                }

                @Override
                public void onFailure(Object responseBody, Throwable throwable, int serviceCode) {

                }
            }, 1);
        } catch (JSONException e) {
            // Thrown only while building the body; in that case no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Sets the adapter, then adds up each row's subsidy_amount with BigDecimal so decimal amounts
     * add exactly; for example, amounts "1200.50" and "300" give the text "Total = 2, Subsidy
     * Amount : 1500.50".
     */
    public final void updateData(JSONArray dataArray) {
        recyclerView.setAdapter(new BeneficiaryReportAdapter(this, this, dataArray));
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                amount = amount.add(new BigDecimal(new BeneficiaryModel(dataArray.getJSONObject(i)).getSubsidy_amount()));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // toPlainString keeps large sums out of exponent notation; it writes 1000, not 1E+3.
        totalTextView.setText("Total = " + dataArray.length() + ", Subsidy Amount : " + amount.toPlainString());
    }
    //endregion
}
