/*
 * Shows one of several server-side lists for a village (activities, technologies, visits or other
 * farmers), picked by the "by" intent extra held in byAct. For activity mode it fetches a farmer
 * list and lets the user pick a farmer from a dialog. For technology and visit mode it opens
 * FarmerListActivity and, on return, reads the chosen farmer from AppSettings. Every list request
 * is posted with request code 1 and lands in onResponse, which rebuilds the RecyclerView adapter.
 * The farmer list uses code 4 and fills farmerArray for the dialog. Leaving through the home
 * button or back clears the stored farmer keys so the next visit starts with no selection.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.AlertListEventListener;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.adapters.ca.CAVerifiedListAdapter;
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

public class VerifiedListActivity extends AppBaseControllerActivity implements OnMultiRecyclerItemClickListener, ApiCallbackCode, AlertListEventListener {
    public RecyclerView recyclerViewVerified;
    public AppSession session;
    /**
     * Mode string from the "by" extra; the code compares it against "act", "tech", "other_farmer"
     * and "visit" without regard to case, and it steers titles, click handling, resume loading and
     * which endpoint getData calls.
     */
    public String byAct = "";
    public String village_code = "";
    /**
     * An empty string means no farmer is chosen; onResume and the click listener both test for ""
     * to decide whether to load data or offer a selection.
     */
    public String farmerId = "";
    public String farmerName = "";
    public String farmerLevel = "";
    public TextView farmerDropTextView;
    /**
     * Stays null until the first farmer-list response, after which it holds objects with
     * "farmer_name" and "id" keys, the two keys the selection dialog reads.
     */
    public JSONArray farmerArray;
    public LinearLayout farmerLL;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_verified_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponents must run first because setConfiguration attaches its listener to
        // farmerDropTextView, which initComponents looks up.
        initComponents();
        setConfiguration();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Clearing before finishing matches onBackPressed, so FarmerListActivity's stored
                // choice does not carry over to the next time this screen opens.
                clearFarmerSelection();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initComponents() {
        session = new AppSession(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        farmerDropTextView = findViewById(R.id.farmerDropTextView);
        farmerLL = findViewById(R.id.farmerLL);
        // byAct is read here, before onResume runs, so every later mode check sees the launching
        // intent's value.
        this.byAct = getIntent().getStringExtra("by");
        this.village_code = getIntent().getStringExtra("village_code");
        if (byAct.equalsIgnoreCase("act")) {
            getSupportActionBar().setTitle("Activity List");
            farmerLL.setVisibility(View.VISIBLE);
        } else if (byAct.equalsIgnoreCase("tech")) {
            getSupportActionBar().setTitle("Technology List");
            farmerLL.setVisibility(View.VISIBLE);
        } else if (byAct.equalsIgnoreCase("other_farmer")) {
            getSupportActionBar().setTitle("Other farmer");
            farmerLL.setVisibility(View.GONE);
        }
        recyclerViewVerified = findViewById(R.id.recyclerViewVerified);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewVerified.setLayoutManager(linearLayoutManager);
    }

    public final void setConfiguration() {
        farmerDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner if/else belongs to this if because there are no braces. In activity
                // mode every tap offers the picker, so a chosen farmer can be changed.
                if (byAct.equalsIgnoreCase("act"))
                    if (farmerArray == null) {
                        getActFarmerList();
                    } else {
                        AppUtility.getInstance().showListDialogIndex(farmerArray, 1, "Select farmer", "farmer_name", "id", VerifiedListActivity.this, VerifiedListActivity.this);
                    }
                // For technology and visit modes the choice is made on another screen. The result
                // comes back through AppSettings, not through an activity result, and onResume
                // reads it.
                if (byAct.equalsIgnoreCase("tech") || byAct.equalsIgnoreCase("visit")) {
                    Intent intent = new Intent(VerifiedListActivity.this, FarmerListActivity.class);
                    intent.putExtra("village_code", village_code);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // In activity mode each resume refetches the farmer list, replacing farmerArray. The
        // verified list itself is requested only after a farmer is picked in the dialog.
        if (byAct.equalsIgnoreCase("act")) {
            getActFarmerList();
        } else if (byAct.equalsIgnoreCase("tech") || byAct.equalsIgnoreCase("visit")) {
            String fId = AppSettings.getInstance().getValue(VerifiedListActivity.this, "kSLED_FARMER_id", "kSLED_FARMER_id");
            String fName = AppSettings.getInstance().getValue(VerifiedListActivity.this, "kSLED_FARMER_NAME", "kSLED_FARMER_NAME");
            String fLevel = AppSettings.getInstance().getValue(VerifiedListActivity.this, "kSLED_FARMER_LEVEL", "kSLED_FARMER_LEVEL");
            // AppSettings returns the default when a key is unset, and the default here is the key
            // name itself. That key name is also what clearFarmerSelection writes back, so seeing
            // it means no farmer is chosen and it maps to "".
            if (fId.equalsIgnoreCase("kSLED_FARMER_id")) {
                farmerId = "";
            } else {
                farmerId = fId;
            }
            if (fName.equalsIgnoreCase("kSLED_FARMER_NAME")) {
                farmerName = "";
            } else {
                farmerName = fName;
            }
            farmerDropTextView.setText(farmerName);
            if (fLevel.equalsIgnoreCase("kSLED_FARMER_LEVEL")) {
                farmerLevel = "";
            } else {
                farmerLevel = fLevel;
            }
            // Without a stored farmer, nothing is requested, and the list stays as it was.
            if (!farmerId.equalsIgnoreCase("")) {
                getData();
            }
        } else {
            // Reached for "other_farmer" and any other mode, which load straight away with the
            // current farmerId, "" unless one was picked earlier.
            getData();
        }
    }


    @Override
    public void onBackPressed() {
        clearFarmerSelection();
        super.onBackPressed();
    }

    // Clear stored farmer details
    public final void clearFarmerSelection() {
        // Writing each key's own name as its value puts it back in the unset state that onResume
        // recognises.
        AppSettings.getInstance().setValue(this, "kSLED_FARMER_id", "kSLED_FARMER_id");
        AppSettings.getInstance().setValue(this, "kSLED_FARMER_NAME", "kSLED_FARMER_NAME");
        AppSettings.getInstance().setValue(this, "kSLED_FARMER_LEVEL", "kSLED_FARMER_LEVEL");
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object responseObj) {
        JSONObject jsonObject = (JSONObject) responseObj;
    }

    @Override
    public void didSelectListItem(int dialogTag, String text, String id) {
        // Only tag 1, the farmer dialog, is handled. The id and text come from the "id" and
        // "farmer_name" fields of farmerArray.
        if (dialogTag == 1) {
            this.farmerId = id;
            this.farmerDropTextView.setText(text);
            // The mode must equal "other" exactly, ignoring case, to take this branch; every other
            // mode reloads through getData with the new farmerId.
            if (byAct.equalsIgnoreCase("other")) {
                getOtherFarmerTechnology();
            } else
                getData();
        }
    }

    /**
     * Posts the common body {user_id, census_code, farmer_id} to the endpoint for the current
     * mode, always with request code 1, so every result reaches the adapter branch of onResponse.
     * For example, tech mode with farmerId "12" and farmerLevel "2" sends user_id, census_code,
     * farmer_id "12" and farmer_level "2". A mode matching none of the branches sends nothing.
     */
    public final void getData() {
        try {
            JSONObject pJson = new JSONObject();
            pJson.put("user_id", session.getUserId());
            pJson.put("census_code", village_code);
            pJson.put("farmer_id", farmerId);
            if (byAct.equalsIgnoreCase("act")) {
                RequestBody params = AppUtility.getInstance().getRequestBody(pJson.toString());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Retrofit retrofit = api.getRetrofitInstance();
                Call<JsonObject> call = retrofit.create(APIRequest.class).getCaVerifiedActivityList(params);
                api.postRequest(call, this, 1);
                // Both log lines run after postRequest has been handed the call; they read the
                // request line and the serialized JSON body.
                DebugLog.getInstance().d("param=" + call.request().toString());
                DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            } else if (byAct.equalsIgnoreCase("tech")) {
                // Only technology and visit requests carry farmer_level, which comes from the
                // stored FarmerListActivity selection read in onResume.
                pJson.put("farmer_level", farmerLevel);
                RequestBody params = AppUtility.getInstance().getRequestBody(pJson.toString());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Retrofit retrofit = api.getRetrofitInstance();
                Call<JsonObject> call = retrofit.create(APIRequest.class).getCaVerifiedTechnologyList(params);
                api.postRequest(call, this, 1);
                DebugLog.getInstance().d("param=" + call.request().toString());
                DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            } else if (byAct.equalsIgnoreCase("other_farmer")) {
                RequestBody params = AppUtility.getInstance().getRequestBody(pJson.toString());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Retrofit retrofit = api.getRetrofitInstance();
                Call<JsonObject> call = retrofit.create(APIRequest.class).getOtherFarmerList(params);
                api.postRequest(call, this, 1);
                DebugLog.getInstance().d("param=" + call.request().toString());
                DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            } else if (byAct.equalsIgnoreCase("visit")) {
                pJson.put("farmer_level", farmerLevel);
                RequestBody params = AppUtility.getInstance().getRequestBody(pJson.toString());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Retrofit retrofit = api.getRetrofitInstance();
                Call<JsonObject> call = retrofit.create(APIRequest.class).getCaVerifiedVisitList(params);
                api.postRequest(call, this, 1);
                DebugLog.getInstance().d("param=" + call.request().toString());
                DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen farmer as other_farmer_id instead of farmer_id and omits census_code. It
     * uses request code 1, so the result replaces the RecyclerView adapter just as getData's
     * results do.
     */
    public final void getOtherFarmerTechnology() {
        try {
            JSONObject pJson = new JSONObject();
            pJson.put("user_id", session.getUserId());
            pJson.put("other_farmer_id", farmerId);
            RequestBody params = AppUtility.getInstance().getRequestBody(pJson.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> call = retrofit.create(APIRequest.class).getOtherFarmerTechnology(params);
            api.postRequest(call, this, 1);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs only the village census_code. Request code 4 routes the answer to the branch that
     * rebuilds farmerArray from "name" and "id" fields.
     */
    public final void getActFarmerList() {
        try {
            JSONObject pJson = new JSONObject();
            pJson.put("census_code", village_code);
            RequestBody params = AppUtility.getInstance().getRequestBody(pJson.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> call = retrofit.create(APIRequest.class).getCaDbtFarmerList(params);
            api.postRequest(call, this, 4);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject data, int requestCode) {
        // A null payload is ignored, so the screen keeps whatever it showed before.
        if (data != null) {
            ResponseModel response = new ResponseModel(data);
            if (requestCode == 1) {
                if (response.getStatus()) {
                    JSONArray verifiedListJsonArray = response.getDataArray();
                    CAVerifiedListAdapter caVerifiedListAdapter = new CAVerifiedListAdapter(VerifiedListActivity.this, this, verifiedListJsonArray, byAct);
                    recyclerViewVerified.setAdapter(caVerifiedListAdapter);
                } else {
                    // On a failed status an empty adapter replaces the old one, so rows from an
                    // earlier farmer or mode do not stay on screen, and the server's message is
                    // shown.
                    CAVerifiedListAdapter caVerifiedListAdapter = new CAVerifiedListAdapter(VerifiedListActivity.this, this, new JSONArray(), byAct);
                    recyclerViewVerified.setAdapter(caVerifiedListAdapter);
                    UIToastMessage.show(VerifiedListActivity.this, response.getResponse());
                }
            }
            if (requestCode == 2) {
                if (response.getStatus()) {
                    JSONArray fJsonArray = response.getDataArray();
                    // farmerArray is replaced only on a successful status; on failure the previous
                    // list stays in use for the dialog.
                    farmerArray = new JSONArray();
                    if (fJsonArray.length() > 0) {
                        try {
                            for (int i = 0; i < fJsonArray.length(); i++) {
                                JSONObject newJSON = new JSONObject();
                                JSONObject fJson = fJsonArray.getJSONObject(i);
                                String fName = fJson.getString("first_name");
                                String mName = fJson.getString("middle_name");
                                String lName = fJson.getString("last_name");
                                // Joins the three name parts with single spaces, e.g. "Ram", "K",
                                // "Patil" gives "Ram K Patil". An empty middle name still leaves
                                // two spaces.
                                String farmerName = fName + " " + mName + " " + lName;
                                String id = fJson.getString("id");
                                newJSON.put("farmer_name", farmerName);
                                newJSON.put("id", id);
                                farmerArray.put(newJSON);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    UIToastMessage.show(VerifiedListActivity.this, response.getResponse());
                }
            }
            if (requestCode == 3) {
                if (response.getStatus()) {
                    JSONArray fJsonArray = response.getDataArray();
                    farmerArray = new JSONArray();
                    if (fJsonArray.length() > 0) {
                        try {
                            for (int i = 0; i < fJsonArray.length(); i++) {
                                JSONObject newJSON = new JSONObject();
                                JSONObject fJson = fJsonArray.getJSONObject(i);
                                // Here the display name comes from "user_name" and the id from
                                // "farmer_id", mapped onto the same farmer_name/id keys the dialog
                                // expects.
                                String farmerName = fJson.getString("user_name");
                                String id = fJson.getString("farmer_id");
                                newJSON.put("farmer_name", farmerName);
                                newJSON.put("id", id);
                                farmerArray.put(newJSON);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    UIToastMessage.show(VerifiedListActivity.this, response.getResponse());
                }
            }
            if (requestCode == 4) {
                if (response.getStatus()) {
                    JSONArray fJsonArray = response.getDataArray();
                    farmerArray = new JSONArray();
                    if (fJsonArray.length() > 0) {
                        try {
                            for (int i = 0; i < fJsonArray.length(); i++) {
                                JSONObject newJSON = new JSONObject();
                                JSONObject fJson = fJsonArray.getJSONObject(i);
                                // This branch answers getActFarmerList. Each "name"/"id" pair
                                // becomes a {farmer_name, id} entry, and an empty server array
                                // leaves farmerArray empty but not null, so the next tap shows an
                                // empty dialog instead of refetching.
                                String farmerName = fJson.getString("name");
                                String id = fJson.getString("id");
                                newJSON.put("farmer_name", farmerName);
                                newJSON.put("id", id);
                                farmerArray.put(newJSON);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    UIToastMessage.show(VerifiedListActivity.this, response.getResponse());
                }
            }
        }
    }

    @Override
    public void onFailure(Object data, Throwable t, int requestCode) {

    }
}
