/*
 * Lists the demonstration plans of one village and lets the user delete a farmer from a plan. The
 * village code and name come in as intent extras; onCreate reads them with the session, sets up
 * the list, then posts the plan request. Replies come back through onResponse, routed by request
 * code: 2 builds a fresh PlanGroupAdapter from the returned plans, and 5 confirms a delete and
 * then fetches the plans again. A click on an adapter item carries a JSONObject whose farmer and
 * plan ids drive the delete call.
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.crt.PlanGroupAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DemonstrationListByVillage extends AppCompatActivity implements OnMultiRecyclerItemClickListener, ApiCallbackCode, DatePickerRequestListener {

    public RecyclerView recyclerMain;
    public AppSession session;
    public String username = "";
    /**
     * Set from intent extras; if an extra is missing it is null, the title then reads "null", and
     * JSONObject.put drops the key from the request body.
     */
    public String village_code = "";
    public String village_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demonstration_list_by_village);

        // initComponents must run first: the title needs the village fields, and the request needs
        // username and session.
        initComponents();
        setConfiguration();
        setRecyclerView();
        getCRTDemoPlanDetails();
    }

    public final void initComponents() {
        recyclerMain = findViewById(R.id.recyclerMain);
        session = new AppSession(this);
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");

        village_code = getIntent().getStringExtra("village_code");
        village_name = getIntent().getStringExtra("village_name");
        Log.d("NILA", "username = " + username);
        Log.d("NILA", "village_code = " + village_code);
        Log.d("NILA", "village_name = " + village_name);
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(village_name + " (" + village_code + ")");
        }
    }

    /**
     * Only the layout is set here; the adapter is attached later in onResponse, once plans arrive.
     */
    public final void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(DemonstrationListByVillage.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMain.setLayoutManager(layoutManager);

        // If you have fixed value of RecyclerView item then enable
        recyclerMain.setHasFixedSize(false);

        // If you set RecyclerView inside the ScrollView then disable
        recyclerMain.setNestedScrollingEnabled(false);

        recyclerMain.setItemAnimator(new DefaultItemAnimator());
    }

    public final void getCRTDemoPlanDetails() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("username", username);
            jsonObj.put("village_code", village_code);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObj.toString());
            // Each call builds a new client carrying the current session token, with the wait
            // message shown while it runs.
            ValvadexIncAPI api = new ValvadexIncAPI(DemonstrationListByVillage.this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), false);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.getCRTDemoPlanDetails(requestBody);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            // Request code 2 is how onResponse recognises the plan-list reply.
            api.postRequest(call, DemonstrationListByVillage.this, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the delete with the caller's remark; request code 5 makes onResponse show a toast and
     * reload the plans on success.
     */
    public final void deleteFarmerApi(String farmerId, String planId, String remark) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("username", username);
            jsonObj.put("user_id", session.getUserId());
            jsonObj.put("village_code", village_code);
            jsonObj.put("plan_id", planId);
            jsonObj.put("farmer_id", farmerId);
            jsonObj.put("remark", remark);
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObj.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(DemonstrationListByVillage.this, APIServices.BASE_API_CA, session.getToken(), "Deleting...", false);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.deleteCRTFarmerDemoPlan(requestBody);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            api.postRequest(call, DemonstrationListByVillage.this, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(JSONObject result, int requestCode) {
        try {
            // A null result is ignored without any message to the user.
            if (result == null) return;

            ResponseModel response = new ResponseModel(result);

            if (requestCode == 2) {
                if (response.getStatus()) {
                    // Both lookups throw if data or plans is absent; the catch below swallows it
                    // and the list keeps whatever it showed before.
                    JSONObject data = result.getJSONObject("data");
                    JSONArray plans = data.getJSONArray("plans");

                    // A new adapter replaces the old one on every successful load, including the
                    // reload after a delete.
                    PlanGroupAdapter adapter = new PlanGroupAdapter(this, plans, this);
                    recyclerMain.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    UIToastMessage.show(DemonstrationListByVillage.this, response.getResponse());
                }

            } else if (requestCode == 5) {
                if (response.getStatus()) {
                    Toast.makeText(DemonstrationListByVillage.this, "Farmer Deleted Successfully", Toast.LENGTH_SHORT).show();
                    // Re-fetching is what removes the deleted farmer from the screen; nothing is
                    // removed locally.
                    getCRTDemoPlanDetails();
                } else {
                    UIToastMessage.show(DemonstrationListByVillage.this, response.getResponse());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object request, Throwable t, int requestCode) {
        // The same generic message covers failures of both the list request and the delete
        // request.
        UIToastMessage.show(DemonstrationListByVillage.this, "Something went wrong");
    }


    @Override
    public void onMultiRecyclerViewItemClick(int position, Object data) {
        try {
            // Expects the adapter to pass the clicked item as a JSONObject; anything else throws,
            // is caught, and no delete is sent.
            JSONObject obj = (JSONObject) data;
            String farmerId = obj.optString("farmer_id");
            String planId = obj.optString("plan_id");
            Log.d("NILA", "FarmerAdapter farmerId=" + farmerId);
            Log.d("NILA", "FarmerAdapter planId=" + planId);

            // farmerName is used only in the log line below.
            String farmerName = obj.optString("farmer_name");

            String remark = obj.optString("remark");
            Log.d("NILA", "FarmerAdapter remark=" + remark);

            Log.d("DELETE", "Farmer = " + farmerName);


            // CALL API
            deleteFarmerApi(farmerId, planId, remark);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow simply finishes, returning to whatever activity lies beneath.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty; the method exists only because the class implements DatePickerRequestListener.
     */
    @Override
    public void onDateSelected(int i, int i1, int i2, int i3) {

    }
}
