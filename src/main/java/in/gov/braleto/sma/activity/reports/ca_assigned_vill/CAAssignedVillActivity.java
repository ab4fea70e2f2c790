/*
 * The villages assigned to one CA (opened from the CA attendance list with "ca_id" and
 * "ca_username"), drawn by CAAssignedBordVillAdapter with their census and group codes.
 */
package in.gov.braleto.sma.activity.reports.ca_assigned_vill;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import in.gov.braleto.sma.adapters.ca.CAAssignedBordVillAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Implements ApiCallbackCode itself, so the reply to fetchData arrives in onResponse and onFailure
 * below with request code 1.
 */
public class CAAssignedVillActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public RecyclerView recyclerView;
    public TextView totalTextView;
    public AppSession session;
    /**
     * 0 when the launcher gives no "ca_id".
     */
    public int caId;
    /**
     * Null when the launcher gives no "ca_username".
     */
    public String caUsername;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_assigned_vill);
        session = new AppSession(this);
        totalTextView = findViewById(R.id.totalTextView);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter is attached only later, in onResponse.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Both extras must be read before fetchData, which puts them into the request body.
        caId = getIntent().getIntExtra("ca_id", 0);
        caUsername = getIntent().getStringExtra("ca_username");
        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts {"ca_id", "ca_username"}; if caUsername is null, JSONObject.put removes that key, so
     * the body carries only "ca_id".
     */
    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ca_id", caId);
            jsonObject.put("ca_username", caUsername);
            RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            // The call is built here but only sent by postRequest below.
            Call<JsonObject> call = retrofit.create(APIRequest.class).fetchAssignedCAVillages(params);
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            // Passing this routes the reply to onResponse or onFailure with code 1.
            api.postRequest(call, this, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A village row has nothing further to open.
     */
    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        // A null reply or a different request code is ignored.
        if (jsonObject != null && requestCode == 1) {
            ResponseModel responseModel = new ResponseModel(jsonObject);
            if (responseModel.getStatus()) {
                JSONArray jsonArray = responseModel.getDataArray();
                // The activity is passed in as the click listener, but its click handler does
                // nothing.
                recyclerView.setAdapter(new CAAssignedBordVillAdapter(this, this, jsonArray));
                // The count is simply the number of rows returned; for example, five villages give
                // "Total Villages = 5".
                totalTextView.setText("Total Villages = " + jsonArray.length());
            } else {
                UIToastMessage.show(this, responseModel.getResponse());
            }
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int requestCode) {
        // Any failure, whatever the request code, shows the network message from AppString.
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }
}
