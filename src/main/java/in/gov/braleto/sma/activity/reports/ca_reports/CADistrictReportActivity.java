/*
 * Shows the activity-wise CA report for one district or subdivision chosen on CADistrictActivity.
 * setConfiguration reads the id and name from the intent and calls fetchData, which posts the
 * user, the role and the area id to the district report endpoint. On a successful reply,
 * updateData fills the list with CAActivityReportAdapter and reveals the bottom bar with the
 * adapter's total. Row taps are only logged.
 */
package in.gov.braleto.sma.activity.reports.ca_reports;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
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
import in.gov.braleto.sma.adapters.ca.CAActivityReportAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AppRole;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CADistrictReportActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

    public AppSession session;
    public RecyclerView recyclerView;
    /**
     * Made visible by updateData only after a successful reply, together with the total it holds.
     */
    public RelativeLayout bottomRelativeLayout;
    public TextView totalTextView;
    /**
     * Carries the tapped row's id and defaults to 0 when the extra is missing; fetchData sends it
     * under a key chosen by role.
     */
    public int mDistrictID = 0;
    public int mSubdivisionID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_district_report);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        bottomRelativeLayout = (RelativeLayout)findViewById(R.id.bottomRelativeLayout);
        totalTextView = (TextView)findViewById(R.id.totalTextView);
    }

    public final void setConfiguration() {
        if(getSupportActionBar()!=null){
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The session is created before fetchData runs, since the request body and the token come
        // from it.
        session = new AppSession(CADistrictReportActivity.this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CADistrictReportActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (getIntent() != null) {
            mDistrictID= getIntent().getIntExtra("mDistrictID",0);
            mSubdivisionID= getIntent().getIntExtra("mSubdivisionID",0);
            String mDistrictName = getIntent().getStringExtra("mDistrictName");
            // The district name from the previous screen becomes the title.
            setTitle(mDistrictName);
        }
        fetchData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object clickedItem) {
        JSONObject result = (JSONObject) clickedItem;
        DebugLog.getInstance().d("onMultiRecyclerViewItemClick="+result.toString());

    }

    //region Networking
    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",session.getUserId());
            jsonObject.put("role_id",session.getUserRoleId());
            // For the roles CADistrictActivity lists subdivisions for, the id goes out as
            // subdivision_id, and for all other roles as district_id; for example, an SDAO opening
            // a row with id 12 sends subdivision_id 12 and no district_id.
            if(session.getUserRoleId()==AppRole.PD_ATMA.id() || session.getUserRoleId()==AppRole.DSAO.id() || session.getUserRoleId()==AppRole.KVK.id() || session.getUserRoleId()==AppRole.SDAO.id()){
                jsonObject.put("subdivision_id", mDistrictID);
            } else {
                jsonObject.put("district_id", mDistrictID);
            }

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(CADistrictReportActivity.this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(CADistrictReportActivity.this).getkMSG_WAIT(), true);

            Retrofit retrofitInstance = valvadexIncAPI.getRetrofitInstance();
            APIRequest service = retrofitInstance.create(APIRequest.class);
            Call<JsonObject> requestCall = service.fetchDistrictReportRequest(body);
            DebugLog.getInstance().d("param="+requestCall.request().toString());
            DebugLog.getInstance().d("param="+ AppUtility.getInstance().bodyToString(requestCall.request()));

            // A reply with status true fills the report; a false status shows the server message,
            // and a null reply or a failure changes nothing on screen.
            valvadexIncAPI.postRequest(requestCall, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject result, int serviceCode) {
                    if(result!=null){
                        ResponseModel model = new ResponseModel(result);
                        if(model.getStatus()){
                            updateData(result);

                        } else {
                            UIToastMessage.show(CADistrictReportActivity.this,model.getResponse());
                        }
                    }
                }

                @Override
                public void onFailure(Object responseBody, Throwable throwable, int serviceCode) {

                }
            }, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void updateData(JSONObject result) {
        ResponseModel model = new ResponseModel(result);
        JSONArray dataArray = model.getDataArray();

        // This activity is passed as the click listener, so row taps land in
        // onMultiRecyclerViewItemClick.
        CAActivityReportAdapter adapter = new CAActivityReportAdapter(CADistrictReportActivity.this,CADistrictReportActivity.this,dataArray);
        recyclerView.setAdapter(adapter);
        bottomRelativeLayout.setVisibility(View.VISIBLE);
        // The total is the adapter's getTotalActivity value, formatted as a plain integer in the
        // device locale, for example 42 shows as "42".
        String total = String.format(Locale.getDefault(), "%d", adapter.getTotalActivity());
        totalTextView.setText(total);

    }

    //endregion

}
