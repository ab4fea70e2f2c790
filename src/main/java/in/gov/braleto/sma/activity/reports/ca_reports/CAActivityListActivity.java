/*
 * The CA activity report opened from CAReportsActivity with the menu row in mDetails (its name is
 * the title). It first lists the CAs the user may see, each with the number of benefits they
 * recorded (reportService/ca-activities, code 1). A tapped CA's activity-wise counts then replace
 * the list (reportService/individual-benifits-activities, code 2), with their total at the bottom;
 * Back or Up from there shows the CA list again.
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
import in.gov.braleto.sma.adapters.ca.CADistrictSubDivAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.common.CommonModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.util.Locale;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One RecyclerView serves both the CA list and one CA's activity counts, and isActivityShown
 * decides which is on screen; taps, Back and Up all read that flag. The class wires itself in as
 * both the row-tap listener and the network callback.
 */
public class CAActivityListActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener, ApiCallbackCode {

    public AppSession session;
    public RecyclerView recyclerView;
    public RelativeLayout bottomRelativeLayout;
    public TextView totalTextView;
    /**
     * Holds the menu row's name so that showCAList, and a failed activity request, can put the
     * title back after a tapped CA's name has replaced it. It stays "" when mDetails is missing or
     * cannot be parsed.
     */
    public String mTitle = "";
    /** The CA list of the last reply; null until it came, and shown again on Back. */
    public JSONArray caArray;
    /**
     * Becomes true only after a successful code 2 reply has put the activity counts on screen, and
     * showCAList sets it back to false.
     */
    public boolean isActivityShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_district_report);
        // The views and session must exist before setConfiguration, because setConfiguration
        // starts the CA list request and the reply writes into recyclerView.
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        session = new AppSession(this);
        recyclerView = findViewById(R.id.recyclerView);
        bottomRelativeLayout = findViewById(R.id.bottomRelativeLayout);
        totalTextView = findViewById(R.id.totalTextView);
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Without the extra the screen keeps its default title and mTitle stays "", but the CA
        // list is still fetched.
        String data = getIntent().getStringExtra("mDetails");
        if (data != null) {
            try {
                mTitle = new CommonModel(new JSONObject(data)).getName();
                setTitle(mTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fetchCAList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed, so from the activity counts it returns to the CA
            // list instead of closing the screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first Back from the activity counts only swaps the CA list back in; a second Back,
        // with the flag now false, finishes the activity.
        if (isActivityShown) {
            showCAList();
        } else {
            super.onBackPressed();
        }
    }

    /** A tapped CA (only the CA list reports taps here) asks for that CA's activities. */
    @Override
    public void onMultiRecyclerViewItemClick(int position, Object clickedItem) {
        JSONObject result = (JSONObject) clickedItem;
        DebugLog.getInstance().d("onMultiRecyclerViewItemClick=" + result.toString());
        // Taps that arrive while the activity counts are shown are ignored. The title is set to
        // the CA's name before the request goes out, so onResponse restores mTitle if that request
        // fails.
        if (!isActivityShown) {
            CommonModel model = new CommonModel(result);
            setTitle(model.getName());
            fetchCAActivities(model.getId());
        }
    }

    public final void showCAList() {
        isActivityShown = false;
        setTitle(mTitle);
        bottomRelativeLayout.setVisibility(View.GONE);
        // Rebuilds the adapter from the stored caArray rather than asking the server again, so
        // going back costs no request.
        recyclerView.setAdapter(new CADistrictSubDivAdapter(this, true, this, caArray));
    }

    //region Networking
    public final void fetchCAList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Both requests carry the session's user and role, so the server decides which CAs and
            // counts this user may see.
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("role_id", session.getUserRoleId());
            post(jsonObject, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void fetchCAActivities(int caId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("ca_id", caId);
            post(jsonObject, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new API object is built for every request with the session token and the wait message.
     * Code 1 selects the CA list endpoint, and any other code selects the activity report
     * endpoint.
     */
    private void post(JSONObject jsonObject, int code) {
        RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
        ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(),
                new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofitInstance = valvadexIncAPI.getRetrofitInstance();
        APIRequest service = retrofitInstance.create(APIRequest.class);
        Call<JsonObject> requestCall = code == 1 ? service.fetchCAActivityRequest(body)
                : service.fetchCAActivityReportRequest(body);
        DebugLog.getInstance().d("param=" + requestCall.request().toString());
        DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(requestCall.request()));
        // The reply comes back to onResponse or onFailure with the same code, and that code is
        // what tells the two replies apart.
        valvadexIncAPI.postRequest(requestCall, this, code);
    }

    @Override
    public void onResponse(JSONObject result, int serviceCode) {
        // A null reply is dropped with no message and no change to the screen.
        if (result == null) {
            return;
        }
        ResponseModel model = new ResponseModel(result);
        // On a failed status the server's message is shown, and the screen stays on the CA list,
        // since isActivityShown only turns true on success.
        if (!model.getStatus()) {
            UIToastMessage.show(this, model.getResponse());
            if (serviceCode == 2) {
                setTitle(mTitle);
            }
            return;
        }
        if (serviceCode == 1) {
            // The array is kept for later trips back from the activity counts.
            caArray = model.getDataArray();
            showCAList();
        }
        if (serviceCode == 2) {
            isActivityShown = true;
            CAActivityReportAdapter adapter = new CAActivityReportAdapter(this, this, model.getDataArray());
            recyclerView.setAdapter(adapter);
            bottomRelativeLayout.setVisibility(View.VISIBLE);
            // Shows the adapter's total as a plain integer in the device locale; for example, a
            // total of 42 is written "42".
            totalTextView.setText(String.format(Locale.getDefault(), "%d", adapter.getTotalActivity()));
        }
    }

    @Override
    public void onFailure(Object responseBody, Throwable throwable, int serviceCode) {

    }
    //endregion
}
