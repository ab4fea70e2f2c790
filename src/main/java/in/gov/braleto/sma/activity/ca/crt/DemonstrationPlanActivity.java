/*
 * The village's demonstration plans, one coloured button each (DemontartionPlanAdapter), from
 * getCRTDemonstrationPlanGroups. A button opens CRTDemonstrationActivity for that plan and village.
 * Started by VerificationActivity with "action", "data", "village_code" and "village_name".
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.crt.DemontartionPlanAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own API callback; fetchPlanGroups sends its only request with code 1.
 */
public class DemonstrationPlanActivity extends AppCompatActivity implements ApiCallbackCode {

    public RecyclerView recyclerView;
    /**
     * Both come from the starting intent's extras and are null when the extra is missing.
     */
    public String villageCode, villageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demonstration_plan);
        // The extras must be read before the title is set and before fetchPlanGroups, which both
        // use them.
        villageCode = getIntent().getStringExtra("village_code");
        villageName = getIntent().getStringExtra("village_name");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null village name leaves the action bar without a title.
            getSupportActionBar().setTitle(villageName);
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs after the RecyclerView is set up, because the reply puts its adapter on that view.
        fetchPlanGroups();
    }

    /**
     * Posts the stored username and the village code and waits for the plan groups, which arrive
     * in onResponse.
     */
    public final void fetchPlanGroups() {
        try {
            JSONObject param = new JSONObject();
            param.put("username", AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME"));
            // org.json removes the key when the value is null, so a missing village_code extra
            // sends the body without that key.
            param.put("village_code", villageCode);
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, new AppSession(this).getToken(), new AppString(this).getkMSG_WAIT(), true);
            Call<JsonObject> call = api.getRetrofitInstance().create(APIRequest.class)
                    .getCRTDemonstrationPlanGroups(AppUtility.getInstance().getRequestBody(param.toString()));
            api.postRequest(call, this, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        if (jsonObject != null && requestCode == 1) {
            ResponseModel responseModel = new ResponseModel(jsonObject);
            if (responseModel.getStatus()) {
                // No click listener is passed, only null; the village code and name travel with
                // the plan rows into the adapter.
                recyclerView.setAdapter(new DemontartionPlanAdapter(this, null, responseModel.getDataArray(), villageCode, villageName));
            } else {
                // A rejected request shows the server's message and leaves the list empty.
                UIToastMessage.show(this, responseModel.getResponse());
            }
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int requestCode) {
        // Any transport failure shows the generic network message.
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes the screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
