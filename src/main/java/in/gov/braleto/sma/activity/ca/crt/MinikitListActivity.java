/*
 * Shows the minikits handed out in one village as a flat list of farmer rows, and lets a row be
 * deleted. The adapter is created once over farmerList, so a code-2 reply in onResponse refills
 * that same list in place and notifies the adapter. A code-5 reply confirms a delete and fetches
 * the data again. Each row joins its minikit's name with the farmer's own fields, farm parcels and
 * optional sowing details. Both the back button and the home arrow open CRTMiniKitActivity with
 * the same village extras and finish this screen.
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import in.gov.braleto.sma.adapters.crt.MinikitListAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.ca.crt.FarmerModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class MinikitListActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener, ApiCallbackCode, DatePickerRequestListener {

    public AppSession session;
    public String username = "";
    public RecyclerView recyclerViewMinikit;
    /**
     * Created once in setRecyclerView and never replaced; onResponse relies on it still being
     * attached.
     */
    public MinikitListAdapter adapter;
    /**
     * The adapter holds this list instance, so refreshes must clear and refill it rather than
     * assign a new list, or the screen would keep the old rows.
     */
    public ArrayList<FarmerModel> farmerList = new ArrayList<>();
    public String village_code = "";
    public String village_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minikit_list);

        // Order matters: setRecyclerView passes the village fields set by initComponents to the
        // adapter, and the adapter must exist before the reply from getCRTMinikitData reaches
        // onResponse.
        initComponents();
        setConfiguration();
        setRecyclerView();
        getCRTMinikitData();
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(village_name + " (" + village_code + ")");
        }
    }

    public final void initComponents() {
        session = new AppSession(this);
        recyclerViewMinikit = findViewById(R.id.recyclerViewMinikit);
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
        // Null if the extra is missing; the title then reads "null" and JSONObject.put leaves the
        // key out of request bodies.
        village_code = getIntent().getStringExtra("village_code");
        village_name = getIntent().getStringExtra("village_name");
        Log.d("NILA", "username = " + username);
        Log.d("NILA", "village_code = " + village_code);
        Log.d("NILA", "village_name = " + village_name);
    }

    /**
     * The inflated menu's items are not handled in onOptionsItemSelected, which only handles the
     * home arrow and passes everything else to super.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ca_view_list, menu);
        return true;
    }

    public final void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewMinikit.setLayoutManager(layoutManager);
        // If you have fixed value of RecyclerView item then enable
        recyclerViewMinikit.setHasFixedSize(false);
        // If you set RecyclerView inside the ScrollView then disable
        recyclerViewMinikit.setNestedScrollingEnabled(false);
        recyclerViewMinikit.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the village code and name as they stand after initComponents, along
        // with this activity as its click listener.
        adapter = new MinikitListAdapter(this, farmerList, this, village_code, village_name);
        recyclerViewMinikit.setAdapter(adapter);

    }

    public final void getCRTMinikitData() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("username", username);
            jsonObj.put("village_code", village_code);
            // Role and user id from the session are sent with the village so the server can scope
            // the list.
            jsonObj.put("role_id", session.getUserRoleId());
            jsonObj.put("user_id", session.getUserId());

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObj.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(MinikitListActivity.this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.getCRTMinikitData(requestBody);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            // Request code 2 routes the reply to the list-parsing branch of onResponse.
            api.postRequest(call, MinikitListActivity.this, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteFarmerApi(String farmerId, String distributionId, String remark) {
        try {
            JSONObject jsonObj = new JSONObject();
            // Here the username goes under deleted_by, and the clicked row's distribution id
            // identifies which handout to delete.
            jsonObj.put("deleted_by", username);
            jsonObj.put("user_id", session.getUserId());
            jsonObj.put("village_code", village_code);
            jsonObj.put("distribution_id", distributionId);
            jsonObj.put("farmer_id", farmerId);
            jsonObj.put("remark", remark);
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObj.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(MinikitListActivity.this, APIServices.BASE_API_CA, session.getToken(), "Deleting...", true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.deleteCRTMinikitfarmer(requestBody);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            // Request code 5 makes onResponse confirm the delete and reload the list.
            api.postRequest(call, MinikitListActivity.this, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject jSONObject, int i) {
        try {
            if (i == 2) {

                // The status is read straight from the reply; any value other than 200 leaves the
                // list unchanged and shows no message.
                if (jSONObject.getInt("status") == 200) {

                    JSONArray minikits = jSONObject.getJSONObject("data").getJSONArray("minikits");
                    // Rows are parsed into a separate list first, so a bad response keeps the old
                    // rows.
                    ArrayList<FarmerModel> parsedList = new ArrayList<>();

                    for (int j = 0; j < minikits.length(); j++) {
                        JSONObject minikitObj = minikits.getJSONObject(j);
                        // Rows are flattened per farmer: minikits [{A, farmers [f1, f2]}, {B,
                        // farmers [f3]}] give three rows f1 (A), f2 (A), f3 (B), each carrying its
                        // minikit's name.
                        String minikitName = minikitObj.getString("masterkit_name");

                        JSONArray farmers = minikitObj.getJSONArray("farmers");

                        for (int k = 0; k < farmers.length(); k++) {
                            JSONObject farmerObj = farmers.getJSONObject(k);
                            // minikit_images and its two fields are required; one farmer missing
                            // them throws and aborts the whole refresh, leaving the old rows.
                            JSONObject imageObj = farmerObj.getJSONObject("minikit_images");

                            FarmerModel farmer = new FarmerModel();
                            // getString makes these fields required; one missing field in any
                            // farmer aborts the whole refresh.
                            farmer.farmerName = farmerObj.getString("farmer_name");
                            farmer.farmerId = farmerObj.getString("farmer_id");
                            farmer.mobile = farmerObj.getString("farmer_mobile");
                            farmer.date = farmerObj.getString("minikit_distribution_date");
                            farmer.area = farmerObj.getString("minikit_area");
                            farmer.size = farmerObj.getString("minikit_size");
                            farmer.minikitName = minikitName;
                            farmer.distributionId = farmerObj.getString("distribution_id");
                            farmer.minikitImage = imageObj.getString("minikit_image");
                            farmer.farmerSignature = imageObj.getString("farmer_signature");

                            // Farms are optional: a missing array leaves an empty list, entries
                            // that are not objects are skipped, and missing fields become empty
                            // strings.
                            farmer.farms = new ArrayList<>();
                            JSONArray farms = farmerObj.optJSONArray("farms");
                            if (farms != null) {
                                for (int f = 0; f < farms.length(); f++) {
                                    JSONObject farmObj = farms.optJSONObject(f);
                                    if (farmObj == null) {
                                        continue;
                                    }
                                    FarmerModel.FarmItem farmItem = new FarmerModel.FarmItem();
                                    farmItem.farmDetailId = farmObj.optString("farm_detail_id", "");
                                    farmItem.farmId = farmObj.optString("farm_id", "");
                                    farmItem.farmAreaHa = farmObj.optString("farm_area_ha", "");
                                    farmItem.surveyNumber = farmObj.optString("survey_number", "");
                                    farmItem.subSurveyNumber = farmObj.optString("sub_survey_number", "");

                                    farmer.farms.add(farmItem);
                                }
                            }

            // SOWING
            JSONObject sowing = farmerObj.optJSONObject("sowing_details");

            if (sowing == null) {

                // No sowing record
                farmer.hasSowingDetails = false;

            } else {

                farmer.hasSowingDetails = true;

                // sowing_done falls back to 0 when absent.
                farmer.sowingDone = sowing.optInt("sowing_done", 0);
                farmer.sowingStatus = sowing.optString("sowing_status", "");
                farmer.sowingDate = sowing.optString("sowing_date", "");
                farmer.sowingMobile = sowing.optString("farmer_mobile", "");
                farmer.sowingPhoto = sowing.optString("sowing_photo", "");

                // An explicit JSON null would come back from optString as the text "null", so it
                // is mapped to an empty string here.
                if (sowing.isNull("reason_id")) {
                    farmer.reasonId = "";
                } else {
                    farmer.reasonId = sowing.optString("reason_id", "");
                }

                farmer.reasonName = sowing.optString("reason_name", "");
                farmer.otherReason = sowing.optString("other_reason", "");
            }


                        // Each farmer is added only after all its fields parse, so parsedList
                        // never holds a half-built row.
                        parsedList.add(farmer);
                    }
                    }

                    // Not reached if parsing throws midway, so the old rows stay as they were.
                    farmerList.clear();
                    farmerList.addAll(parsedList);
                    // The adapter already holds farmerList, so notifying it is enough to redraw
                    // with the new rows.
                    adapter.notifyDataSetChanged();
                }
            }

            else if (i == 5) {
                // Delete replies are checked through ResponseModel rather than the raw status
                // field used for the list reply.
                ResponseModel response = new ResponseModel(jSONObject);
                if (response.getStatus()) {
                    Toast.makeText(MinikitListActivity.this,
                            "Farmer Deleted Successfully",
                            Toast.LENGTH_SHORT).show();
                    // Re-fetching is what removes the deleted row; farmerList is not edited
                    // locally.
                    getCRTMinikitData();
                } else {
                    UIToastMessage.show(MinikitListActivity.this,
                            response.getResponse());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object o, Throwable throwable, int i) {

    }


    @Override
    public void onMultiRecyclerViewItemClick(int position, Object data) {

        // Expects the adapter to pass the clicked farmer as a JSONObject; there is no try block
        // here, unlike the list parsing.
        JSONObject obj = (JSONObject) data;
        String farmerId = obj.optString("farmer_id");
        String distributionId = obj.optString("distribution_id");
        Log.d("NILA", "FarmerAdapter farmerId=" + farmerId);
        Log.d("NILA", "FarmerAdapter distributionId=" + distributionId);

        // farmerName is used only in the log line below.
        String farmerName = obj.optString("farmer_name");

        String remark = obj.optString("remark");
        Log.d("NILA", "FarmerAdapter remark=" + remark);

        Log.d("DELETE", "Farmer = " + farmerName);


        // CALL API
        deleteFarmerApi(farmerId, distributionId, remark);
    }

    @Override
    public void onBackPressed() {
        // Back opens a new CRTMiniKitActivity with the original village extras and then finishes
        // this one, instead of returning to whatever activity lies beneath.
        Intent intent = new Intent(MinikitListActivity.this, CRTMiniKitActivity.class);
        intent.putExtra("village_code", getIntent().getStringExtra("village_code"));
        intent.putExtra("village_name", getIntent().getStringExtra("village_name"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onDateSelected(int i, int i1, int i2, int i3) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow repeats the back-press behaviour: a new CRTMiniKitActivity with the
            // same extras, then finish.
            Intent intent = new Intent(MinikitListActivity.this, CRTMiniKitActivity.class);
            intent.putExtra("village_code", getIntent().getStringExtra("village_code"));
            intent.putExtra("village_name", getIntent().getStringExtra("village_name"));
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
