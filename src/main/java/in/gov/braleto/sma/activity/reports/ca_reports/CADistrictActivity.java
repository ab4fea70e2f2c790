/*
 * Lists districts or subdivisions for the CA reports and opens a report screen for the row the
 * user taps. onCreate finds the views, then setConfiguration reads the title and the shg_report
 * flag from the launching intent. Based on the session role, it posts either a district list
 * request or a subdivision list request for the user's own district. Both requests end in
 * updateData, which hands the returned data array and isTotalShow to CADistrictSubDivAdapter. A
 * tap comes back through onMultiRecyclerViewItemClick and, using the same shg_report flag, starts
 * either CASHGReportActivity or CADistrictReportActivity with the row's id and name.
 */
package in.gov.braleto.sma.activity.reports.ca_reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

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
import in.gov.braleto.sma.adapters.ca.CADistrictSubDivAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AppRole;
import in.gov.braleto.sma.models.common.CommonModel;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;
import in.gov.braleto.sma.models.village.VillageModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Registers itself as the adapter's click listener, so row taps from the list reach
 * onMultiRecyclerViewItemClick.
 */
public class CADistrictActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

    public AppSession session;
    public RecyclerView recyclerView;
    /**
     * Handed to the adapter on every rebuild; it becomes false only when the intent's shg_report
     * extra is 1 and stays true otherwise, including when the extra is absent or mDetails fails to
     * parse.
     */
    public boolean isTotalShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_district);
        // initComponents must run first because setConfiguration reads the session and
        // recyclerView fields it assigns and may start a request whose reply writes to
        // recyclerView.
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        // The session supplies the user id, role id, token and profile used by the role check and
        // both request builders.
        session = new AppSession(CADistrictActivity.this);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
    }

    public final void setConfiguration() {
        if(getSupportActionBar()!=null){
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CADistrictActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (getIntent() != null) {
            // mDetails is the tapped menu row that CAReportsActivity sends as a JSON string; if it
            // is not valid JSON the JSONException is caught, the title and isTotalShow keep their
            // defaults, and the fetch below still runs.
            String data = getIntent().getStringExtra("mDetails");
            try {
                JSONObject object = new JSONObject(data);
                CommonModel commonModel = new CommonModel(object);
                setTitle(commonModel.getName());
                // A missing extra reads as 0, so only an explicit 1 selects the SHG variant with
                // totals hidden.
                int shg_report = getIntent().getIntExtra("shg_report",0);
                if(shg_report == 1){
                    isTotalShow = false;
                } else {
                    isTotalShow = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These four roles get the subdivisions of their own profile district; every other role
        // gets the district list. CAReportsActivity uses the same role set to pick its menu.
        if(session.getUserRoleId()==AppRole.PD_ATMA.id() || session.getUserRoleId()==AppRole.DSAO.id() || session.getUserRoleId()==AppRole.KVK.id() || session.getUserRoleId()==AppRole.SDAO.id()){
            fetchSubDivisionData();
        } else {
            fetchData();
        }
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
        // The adapter hands back the row as a JSONObject; any other object type would fail this
        // cast.
        JSONObject result = (JSONObject) clickedItem;
        DebugLog.getInstance().d("onMultiRecyclerViewItemClick="+result.toString());
        // Both ID extras below carry this same row id, and each receiving screen decides whether
        // to send it as a district or a subdivision id.
        VillageModel model = new VillageModel(result);
        if(getIntent() !=null){
            // Reads the same flag as setConfiguration, so a list built with totals hidden leads to
            // the SHG report and any other list leads to the activity report.
            int shg_report = getIntent().getIntExtra("shg_report",0);
            if(shg_report == 1){
                Intent intent = new Intent(CADistrictActivity.this,CASHGReportActivity.class);
                intent.putExtra("mDistrictID",model.getId());
                intent.putExtra("mSubdivisionID",model.getId());
                intent.putExtra("mDistrictName",model.getName());
                startActivity(intent);
            } else {
                Intent intent = new Intent(CADistrictActivity.this,CADistrictReportActivity.class);
                intent.putExtra("mDistrictID",model.getId());
                intent.putExtra("mSubdivisionID",model.getId());
                intent.putExtra("mDistrictName",model.getName());
                startActivity(intent);
            }
        } else {
            // Without an intent there is no flag to read, so it falls back to the activity report.
            Intent intent = new Intent(CADistrictActivity.this,CADistrictReportActivity.class);
            intent.putExtra("mDistrictID",model.getId());
            intent.putExtra("mSubdivisionID",model.getId());
            intent.putExtra("mDistrictName",model.getName());
            startActivity(intent);
        }
    }

    //region Networking
    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",session.getUserId());
            jsonObject.put("role_id",session.getUserRoleId());

            // The JSON is serialized into an OkHttp body; the two debug lines below log the
            // request line and this body.
            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            // A new API helper is built for each request against the CA base URL, with the session
            // token and a wait message.
            ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(CADistrictActivity.this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(CADistrictActivity.this).getkMSG_WAIT(), true);

            Retrofit retrofitInstance = valvadexIncAPI.getRetrofitInstance();
            APIRequest service = retrofitInstance.create(APIRequest.class);
            Call<JsonObject> requestCall = service.fetchDistrictRequest(body);
            DebugLog.getInstance().d("param="+requestCall.request().toString());
            DebugLog.getInstance().d("param="+ AppUtility.getInstance().bodyToString(requestCall.request()));

            // Only a non-null reply whose status is true reaches updateData; a false status shows
            // the server's response text as a toast, and a null reply or a failure leaves the list
            // as it was.
            valvadexIncAPI.postRequest(requestCall, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject result, int serviceCode) {
                    if(result!=null){
                        ResponseModel model = new ResponseModel(result);
                        if(model.getStatus()){
                            updateData(result);

                        } else {
                            UIToastMessage.show(CADistrictActivity.this,model.getResponse());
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

    public final void fetchSubDivisionData() {
        try {
            // Needs a profile stored in the session, because its district id limits the
            // subdivision list to the user's own district.
            ProfileModel model = session.getProfileModel();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",session.getUserId());
            jsonObject.put("role_id",session.getUserRoleId());
            jsonObject.put("district_id",model.getDistrict_id());

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(CADistrictActivity.this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(CADistrictActivity.this).getkMSG_WAIT(), true);

            Retrofit retrofitInstance = valvadexIncAPI.getRetrofitInstance();
            APIRequest service = retrofitInstance.create(APIRequest.class);
            // Uses a different endpoint from fetchData but the same reply handling and the same
            // updateData.
            Call<JsonObject> requestCall = service.fetchCASubDivisionRequest(body);
            DebugLog.getInstance().d("param="+requestCall.request().toString());
            DebugLog.getInstance().d("param="+ AppUtility.getInstance().bodyToString(requestCall.request()));

            valvadexIncAPI.postRequest(requestCall, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject result, int serviceCode) {
                    if(result!=null){
                        ResponseModel model = new ResponseModel(result);
                        if(model.getStatus()){
                            updateData(result);

                        } else {
                            UIToastMessage.show(CADistrictActivity.this,model.getResponse());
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

    /**
     * Builds a new adapter for every reply instead of updating the old one, so the list always
     * mirrors the latest data array; isTotalShow is already set because setConfiguration reads it
     * before fetching.
     */
    public final void updateData(JSONObject result) {
        ResponseModel model = new ResponseModel(result);
        JSONArray dataArray = model.getDataArray();
        CADistrictSubDivAdapter adapter = new CADistrictSubDivAdapter(CADistrictActivity.this,isTotalShow,CADistrictActivity.this,dataArray);
        recyclerView.setAdapter(adapter);
    }

    //endregion

}
