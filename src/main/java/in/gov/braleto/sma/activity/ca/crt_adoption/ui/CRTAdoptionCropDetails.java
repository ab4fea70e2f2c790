/*
 * Drives a screen where a field user picks crops and their areas for one farmer in one village and
 * saves them to the server. On open, it asks for the village's agricultural area (service 1). A
 * farmer ID search then runs in two steps: service 5 returns a correlation ID, and service 6
 * returns the farmer. The farmer reply starts both the master crop list (2) and the farmer's saved
 * crops (8). Whichever of those two replies arrives last merges the saved crops into the master
 * list. Every reply returns to onResponse, which branches on the integer service code. Local lists
 * and the pending delete index are shared by the callbacks and reset whenever the farmer ID
 * changes. Saving checks that the summed crop areas fit inside the village area before posting
 * (4).
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.crt_adoption.crtAdapter.CRTSelectedCropAdapter;
import in.gov.braleto.sma.activity.ca.crt_adoption.crtModel.CropDetailTemp;
import in.gov.braleto.sma.activity.ca.crt_adoption.crtModel.CropListModel;
import in.gov.braleto.sma.activity.ca.crt_adoption.util.SharedPrefsHelper;
import in.gov.braleto.sma.activity.ca.verification.VerificationActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Each network call passes this activity as the callback with a service code. onResponse and
 * onFailure tell replies apart only by that code, so each code must be used by exactly one request
 * method.
 */
public class CRTAdoptionCropDetails extends AppCompatActivity implements ApiCallbackCode {

    private LinearLayout layoutSelectCrop, layoutDBTFarmerDetails;
    private TextView tvSelectCrop, tvFarmerName, tvVillageName, tvTotalAgriArea;
    private RecyclerView rvSelectedCrops;
    private CRTSelectedCropAdapter crtSelectedCropAdapter;
    private Button btnSaveCropDetails;
    private EditText etFarmerId;
    private ImageButton btnSearchFarmer;
    private AppSession session;
    private SharedPrefsHelper sharedPrefsHelper;

    /**
     * The village code and name come from the launching intent and are fixed for the activity's
     * lifetime. Every crop request and the save request send this village code.
     */
    private String village_code = "", village_name = "", username = "";
    private String farmerName = "", farmerMobile = "";
    /**
     * The farmer ID from the farmer lookup reply. It is used for the crop list and saved crop
     * requests. strFarmerId below is the ID the user typed, and it is the one sent on save and
     * delete and stored afterwards.
     */
    private String agriStackFarmerId = "";
    private String strFarmerId = "";
    /**
     * Village agricultural area in hectares, set only by the service 1 reply. It stays 0 when that
     * reply is missing, blank or fails to parse, and createCropJson refuses to save while it is 0
     * or less.
     */
    private double agricultureArea = 0;

    /**
     * Master crops for the farmer from service 2. Each one is reset to unselected, then flagged
     * selected with area and detail id when a saved crop with the same id exists.
     */
    private final ArrayList<CropListModel> cropList = new ArrayList<>();
    /**
     * Saved crops from service 8, kept as plain records so they can be merged into cropList if the
     * master list arrives later.
     */
    private final ArrayList<CropDetailTemp> cropDetailsList = new ArrayList<>();
    /**
     * Crops shown in the RecyclerView and submitted on save. The adapter holds this same list
     * instance, so the list must be mutated in place (clear/addAll/remove), never reassigned,
     * followed by a notify call.
     */
    private final ArrayList<CropListModel> selectedCropList = new ArrayList<>();
    /**
     * Index in selectedCropList of the crop whose delete request (service 7) is in flight, or -1
     * when none is. The index is stored before the request so the reply can remove the row. Any
     * clearing of the lists resets it so a late reply cannot remove a wrong row.
     */
    private int pendingDeletePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crtadoption_crop_details);
        initComponent();
        setOnclickEvents();
        // The village area is requested immediately, independent of any farmer, so that it is
        // usually known before the user tries to save.
        getCropArea();
        setUpBackPressed();
    }

    /**
     * Registers an always-enabled back callback, so system back never simply pops this activity.
     * It always returns to VerificationActivity, as the toolbar home button does. CLEAR_TOP with
     * SINGLE_TOP reuses an existing VerificationActivity in the task rather than stacking a new
     * one.
     */
    private void setUpBackPressed() {
        final OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();

        onBackPressedDispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent i = new Intent(CRTAdoptionCropDetails.this, VerificationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Reads the village from the intent, the username from app settings and the session for the
     * token and user id. It binds views and wires the adapter to selectedCropList. Views must be
     * bound here before setOnclickEvents and the response handlers touch them.
     */
    private void initComponent() {
        sharedPrefsHelper = new SharedPrefsHelper(this);

        // getStringExtra returns null when the extra is absent. Then the title and village label
        // show "null" and the requests send a null village code.
        village_code = getIntent().getStringExtra("village_code");
        village_name = getIntent().getStringExtra("village_name");
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
        session = new AppSession(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(village_name + " - ( " + village_code + " )");
        }

        layoutSelectCrop = findViewById(R.id.layoutSelectCrop);
        tvSelectCrop = findViewById(R.id.tvSelectCrop);
        rvSelectedCrops = findViewById(R.id.recyclerSelectedCrops);

        btnSearchFarmer = findViewById(R.id.btnSearchFarmer);
        etFarmerId = findViewById(R.id.etFarmerId);
        tvFarmerName = findViewById(R.id.tvFarmerName);
        tvTotalAgriArea = findViewById(R.id.tvTotalAgriArea);
        tvVillageName = findViewById(R.id.tvVillageName);

        layoutDBTFarmerDetails = findViewById(R.id.layoutDBTFarmerDetails);
        layoutDBTFarmerDetails.setVisibility(View.GONE);

        btnSaveCropDetails = findViewById(R.id.btnSaveCropDetails);

        tvVillageName.setText(village_name + " (" + village_code + ")");

        // strFarmerId is still empty here, so the adapter starts with no farmer ID. The search
        // button updates it once the user searches.
        crtSelectedCropAdapter = new CRTSelectedCropAdapter(this, selectedCropList);
        crtSelectedCropAdapter.setFarmerID(strFarmerId);

        // The adapter reports the tapped crop and its row position. The position is passed through
        // the confirmation dialog to deleteCrop unchanged, so it must still match selectedCropList
        // when the user confirms.
        crtSelectedCropAdapter.setOnDeleteCropClickListener(new CRTSelectedCropAdapter.OnDeleteCropClickListener() {
            @Override
            public void onDeleteCropClick(CropListModel crop, int position) {
                Log.d("CRTAdoptionCropDetails", "DELETE CLICK");
                Log.d("CRTAdoptionCropDetails", "cropId = " + crop.getId());
                Log.d("CRTAdoptionCropDetails", "cropName = " + crop.getName());
                Log.d("CRTAdoptionCropDetails", "cropDetailId = " + crop.getCrop_detail_id());
                Log.d("CRTAdoptionCropDetails", "isDeleted = " + crop.isIs_deleted());
                Log.d("CRTAdoptionCropDetails", "position = " + position);

                showDeleteCropConfirmation(crop, position);
            }
        });

        rvSelectedCrops.setLayoutManager(new LinearLayoutManager(this));
        rvSelectedCrops.setAdapter(crtSelectedCropAdapter);
    }

    /**
     * Wires the crop picker, the farmer search, the farmer ID watcher and the save button. The
     * required order is: search a farmer, wait for the lookup and crop lists, pick crops, then
     * save.
     */
    private void setOnclickEvents() {

        // The picker opens only after a farmer ID is typed, a farmer name has been filled in by
        // the lookup reply, and the master crop list is loaded. When the list is empty, the tap
        // shows a toast and re-requests the list, so a second tap after the reply opens the
        // picker.
        layoutSelectCrop.setOnClickListener(v -> {
            String farmerId = etFarmerId.getText().toString().trim();

            if (farmerId.isEmpty()) {
                UIToastMessage.show(this, "Please enter Farmer ID and search farmer");
                etFarmerId.requestFocus();
                return;
            }

            if (farmerName == null || farmerName.trim().isEmpty()) {
                UIToastMessage.show(this, "Please search farmer first");
                etFarmerId.requestFocus();
                return;
            }

            if (cropList.isEmpty()) {
                UIToastMessage.show(this, "Crop list not available");
                getCropListCRT(agriStackFarmerId);
                return;
            }

            showCropSelectionDialog();
        });

        // strFarmerId is taken from the field before clearFarmerData runs. clearFarmerData leaves
        // strFarmerId alone, so the ID survives for the later reply check in service 6.
        btnSearchFarmer.setOnClickListener(v -> {
            strFarmerId = etFarmerId.getText().toString().trim();

            if (strFarmerId.isEmpty()) {
                UIToastMessage.show(this, "Please enter Farmer ID");
                return;
            }

            clearFarmerData();

            if (crtSelectedCropAdapter != null) {
                crtSelectedCropAdapter.setFarmerID(strFarmerId);
            }

            searchFarmerAgriStack(strFarmerId);
        });

        // Any edit to the farmer ID, even one character, drops the found farmer and all crop lists
        // and hides the farmer panel. This ensures crops can never be saved under an ID other than
        // the one the lookup matched. It also makes the service 6 guard ignore replies for the old
        // ID.
        etFarmerId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                farmerName = "";
                farmerMobile = "";
                agriStackFarmerId = "";
                strFarmerId = "";

                layoutDBTFarmerDetails.setVisibility(View.GONE);
                tvFarmerName.setText("");

                cropList.clear();
                cropDetailsList.clear();
                selectedCropList.clear();
                pendingDeletePosition = -1;

                if (crtSelectedCropAdapter != null) {
                    crtSelectedCropAdapter.notifyDataSetChanged();
                }

                updateSelectedCropCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Re-reads both the ID and the farmer name from the views at save time. The name comes
        // from tvFarmerName, which only the service 6 reply or the clearing code sets, so an empty
        // label means no successful lookup since the last edit.
        btnSaveCropDetails.setOnClickListener(v -> {
            strFarmerId = etFarmerId.getText().toString().trim();

            if (strFarmerId.isEmpty()) {
                UIToastMessage.show(this, "Please enter Farmer ID");
                etFarmerId.requestFocus();
                return;
            }

            farmerName = tvFarmerName.getText().toString().trim();

            if (farmerName.isEmpty()) {
                UIToastMessage.show(this, "Farmer details not found. Please search Farmer ID.");
                etFarmerId.requestFocus();
                return;
            }

            createCropJson();
        });
    }

    // SERVICE = 2
    private void getCropListCRT(String farmerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("added_by", username);
            jsonObject.put("village_code", village_code);

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.cropListCRT(body);

            DebugLog.getInstance().d("CROP LIST PARAM = " + AppUtility.getInstance().bodyToString(call.request()));

            api.postRequest(call, this, 2);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CRTAdoptionCropDetails", "getCropListCRT error", e);
        }
    }

    // SERVICE = 1
    private void getCropArea() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("census_code", village_code);

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);

            Call<JsonObject> call = request.getVillageCropArea(body);
            DebugLog.getInstance().d("param GET CROP DETAILS= " + AppUtility.getInstance().bodyToString(call.request()));
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            api.postRequest(call, this, 1);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CRTAdoptionCropDetails", "getCropDetails error", e);
        }
    }

    // SERVICE = 8
    private void getCropDetails(String farmerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("added_by", username);
            jsonObject.put("village_code", village_code);
            jsonObject.put("user_id", session.getUserId());

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = api.getRetrofitInstance();

            APIRequest request = retrofit.create(APIRequest.class);

            Call<JsonObject> call = request.getCropDetails(requestBody);
            DebugLog.getInstance().d("param GET CROP DETAILS= " + AppUtility.getInstance().bodyToString(call.request()));
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            api.postRequest(call, this, 8);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CRTAdoptionCropDetails", "getCropDetails error", e);
        }
    }

    // SERVICE = 7
    private void deleteCrop(CropListModel crop, int position) {
        if (crop == null) {
            return;
        }

        try {
            int cropDetailId = crop.getCrop_detail_id();
            boolean isDeleted = crop.isIs_deleted();

            Log.d("CRTAdoptionCropDetails", "deleteCrop cropName = " + crop.getName());
            Log.d("CRTAdoptionCropDetails", "deleteCrop cropId = " + crop.getId());
            Log.d("CRTAdoptionCropDetails", "deleteCrop cropDetailId = " + cropDetailId);
            Log.d("CRTAdoptionCropDetails", "isDeleted = " + isDeleted);
            Log.d("CRTAdoptionCropDetails", "position = " + position);

            // Example: a crop just picked in the dialog has detail id 0, so it is taken out of the
            // list right here and the count label is refreshed.
            if (cropDetailId <= 0) {
                // The bounds check keeps a stale adapter position from throwing. When the position
                // is out of range, nothing is removed but the method still returns without calling
                // the server.
                if (position >= 0 && position < selectedCropList.size()) {
                    selectedCropList.remove(position);
                    crtSelectedCropAdapter.notifyItemRemoved(position);
                    updateSelectedCropCount();
                }
                Log.d("CRTAdoptionCropDetails", "Local crop removed. DELETE API not called.");
                return;
            }

            if (!isDeleted) {
                UIToastMessage.show(this, "This crop cannot be deleted");
                Log.d("CRTAdoptionCropDetails", "Delete blocked because is_deleted=false");
                return;
            }

            // The ID is read from the field at confirm time rather than from strFarmerId. If the
            // field was edited, the watcher has already cleared the list, and an empty field stops
            // here.
            String farmerId = etFarmerId.getText().toString().trim();

            if (farmerId.isEmpty()) {
                UIToastMessage.show(this, "Farmer ID not found");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("crop_detail_id", cropDetailId);
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("added_by", username);
            jsonObject.put("village_code", village_code);
            jsonObject.put("user_id", session.getUserId());

            Log.d("CRTAdoptionCropDetails", "DELETE API JSON = " + jsonObject);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = api.getRetrofitInstance();

            APIRequest request = retrofit.create(APIRequest.class);

            Call<JsonObject> call = request.deleteCropDetails(requestBody);
            // The position is recorded only once the call object is built, right before posting.
            // An exception earlier leaves it at -1, and the catch resets it as well.
            pendingDeletePosition = position;

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            api.postRequest(call, this, 7);

        } catch (Exception e) {
            e.printStackTrace();
            pendingDeletePosition = -1;
            UIToastMessage.show(this, "Unable to delete crop");
        }
    }

    // SERVICE = 4
    private void submitCRTCropDetails(JSONArray cropArray) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("village_code", village_code);
            jsonObject.put("farmer_id", strFarmerId);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("farmer_name", farmerName);
            jsonObject.put("farmer_mobile", farmerMobile);
            jsonObject.put("added_by", username);
            jsonObject.put("crop_details", cropArray);

            Log.d("CRTAdoptionCropDetails", "SAVE CROP JSON = " + jsonObject);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = api.getRetrofitInstance();

            APIRequest request = retrofit.create(APIRequest.class);

            Call<JsonObject> call = request.crtCropsSave(requestBody);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            api.postRequest(call, this, 4);

        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Unable to save crop details");
        }
    }

    // SERVICE = 5
    private void searchFarmerAgriStack(String farmerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FarmerID", farmerId);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_DBT, "",
                    new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = api.getRetrofitInstance();

            APIRequest request = retrofit.create(APIRequest.class);

            Call<JsonObject> call = request.searchFarmerAgriStack("YOUR_DBT_API_KEY", requestBody);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            api.postRequest(call, this, 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // SERVICE = 6
    private void fetchFarmerData(String correlationId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CorrelationId", correlationId);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_DBT, "",
                    new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = api.getRetrofitInstance();

            APIRequest request = retrofit.create(APIRequest.class);

            Call<JsonObject> call = request.fetchFarmerData("YOUR_DBT_API_KEY", requestBody);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            api.postRequest(call, this, 6);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single dispatch point for every request started here, branching on service code i. A null
     * body is handled only for code 5. For the other codes a null body matches no branch and is
     * silently dropped.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int i) {
        try {
            if (jsonObject != null && i == 1) {
                ResponseModel response = new ResponseModel(jsonObject);

                if (response.getStatus()) {
                    try {
                        JSONObject responseObj = jsonObject;

                        // Only the first element of the data array is read. An empty or missing
                        // array leaves agricultureArea and the label unchanged.
                        JSONArray arr = responseObj.optJSONArray("data");

                        if (arr != null && arr.length() > 0) {
                            JSONObject obj = arr.optJSONObject(0);

                            // optString falls back to "0" when the key is missing, which sets the
                            // area to 0 and later blocks saving. A JSON null comes back as the
                            // text "null", which the check below catches.
                            String area = obj.optString("agriarea_ha", "0");
                            Log.d("VillageInfo", "agriarea_ha: " + area);

                            // Check for null/blank value
                            if (area == null || area.trim().isEmpty() || area.equalsIgnoreCase("null")) {
                                UIToastMessage.show(this, "No agriculture area is available for this village.");
                                return;
                            }

                            // A non-numeric value throws here. The inner catch swallows it,
                            // leaving agricultureArea at its previous value.
                            agricultureArea = Double.parseDouble(area);

                            // The label shows the area rounded to whole hectares, but validation
                            // uses the exact value. Example: 10.4 ha shows as "10 ha", yet a crop
                            // total of 10.3 ha still passes the save check.
                            tvTotalAgriArea.setText(Math.round(agricultureArea) + " ha");

                            Log.d("VillageInfo", "agricultureArea: " + agricultureArea);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    UIToastMessage.show(this, response.getResponse());
                }

            } else if (jsonObject != null && i == 2) {
                ResponseModel response = new ResponseModel(jsonObject);

                if (response.getStatus()) {
                    parseCropList(jsonObject);
                } else {
                    UIToastMessage.show(this, response.getResponse());
                }

            } else if (jsonObject != null && i == 4) {
                ResponseModel response = new ResponseModel(jsonObject);

                String msg = response.getMessage();

                if (response.getStatus()) {
                    UIToastMessage.show(this, msg);

                    // These settings are written only after a confirmed save, so other screens
                    // reading kFARMER_ID and the related keys see the farmer whose crops were
                    // stored.
                    AppSettings.getInstance().setValue(this, "kFARMER_NAME", farmerName);
                    AppSettings.getInstance().setValue(this, "kFARMER_MOBILE", farmerMobile);
                    AppSettings.getInstance().setValue(this, "kVILLAGE_CODE", village_code);
                    AppSettings.getInstance().setValue(this, "kFARMER_ID", strFarmerId);

                    showSuccessDialog(msg);
                } else {
                    UIToastMessage.show(this, msg);
                }

            } else if (jsonObject != null && i == 5) {

                // The lookup service reports its status inside the body rather than through
                // ResponseModel. Only 200 with a non-empty correlation ID moves on to the second
                // step.
                int statusCode = jsonObject.optInt("statusCode", 0);
                String statusMessage = jsonObject.optString("statusMessage", "");
                String correlationId = jsonObject.optString("correlationId", "");

                Log.d("AGRISTACK",
                        "statusCode = " + statusCode +
                                ", statusMessage = " + statusMessage +
                                ", correlationId = " + correlationId);

                if (statusCode == 200) {

                    if (!correlationId.isEmpty()) {
                        fetchFarmerData(correlationId);
                    } else {
                        layoutDBTFarmerDetails.setVisibility(View.GONE);
                        UIToastMessage.show(this, "Correlation ID not found.");
                    }

                } else if (statusCode == 400) {
                    layoutDBTFarmerDetails.setVisibility(View.GONE);

                    // Plus signs in the service's message are replaced by spaces, as form-encoded
                    // text would carry them. An empty message falls back to a fixed text.
                    String message = !statusMessage.isEmpty()
                            ? statusMessage.replace("+", " ")
                            : "Farmer Land Data Not Found";

                    UIToastMessage.show(this, message);

                } else {
                    layoutDBTFarmerDetails.setVisibility(View.GONE);

                    String message = !statusMessage.isEmpty()
                            ? statusMessage.replace("+", " ")
                            : "Farmer not found. Please check Farmer ID.";

                    UIToastMessage.show(this, message);
                }

            } else if (i == 5) {
                UIToastMessage.show(this, "Farmer not found. Please check Farmer ID.");

            } else if (jsonObject != null && i == 6) {
                try {
                    // A reply for an ID that has since been edited is ignored.
                    if (strFarmerId.isEmpty() || !strFarmerId.equals(etFarmerId.getText().toString().trim())) {
                        return;
                    }

                    // With no key, optInt returns 0, which counts as a failed lookup and shows the
                    // not-found dialog.
                    int statusCode = jsonObject.optInt("statusCode");

                    JSONObject data = jsonObject.optJSONObject("onSeekFarmerData");

                    Log.d("API_DEBUG", "i=6 statusCode=" + statusCode + " data=" + data);

                    if (statusCode == 200 && data != null && data.length() > 0) {

                        agriStackFarmerId = data.optString("farmer_id");
                        farmerName = data.optString("farmer_name");
                        farmerMobile = data.optString("mobile_no");

                        tvFarmerName.setText(farmerName);
                        layoutDBTFarmerDetails.setVisibility(View.VISIBLE);

                        // Both crop requests start together and may reply in either order.
                        // parseCropList and parseCropDetails each merge when the other list is
                        // present, so cropList ends up flagged either way.
                        getCropListCRT(agriStackFarmerId);

                        getCropDetails(agriStackFarmerId);

                    } else {
                        layoutDBTFarmerDetails.setVisibility(View.GONE);
                        showFarmerNotFoundDialog("Invalid Farmer ID. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    layoutDBTFarmerDetails.setVisibility(View.GONE);
                    showFarmerNotFoundDialog("Something went wrong");
                }

            } else if (jsonObject != null && i == 7) {
                // The delete service reports its result in a "status" field of the body. Only 200
                // removes the pending row; 404 and any other status just clear the pending index
                // and show the server message or a fallback.
                int status = jsonObject.optInt("status", 0);
                String msg = jsonObject.optString("message", "");

                Log.d("CRTAdoptionCropDetails", "DELETE RESPONSE = " + jsonObject);

                if (status == 200) {
                    // Removal uses the stored index, not a crop id. It is range-checked because
                    // the list may have shrunk since the request was sent.
                    if (pendingDeletePosition >= 0 &&
                            pendingDeletePosition < selectedCropList.size()) {

                        int removePosition = pendingDeletePosition;
                        selectedCropList.remove(removePosition);
                        crtSelectedCropAdapter.notifyItemRemoved(removePosition);
                    }

                    pendingDeletePosition = -1;
                    updateSelectedCropCount();

                    UIToastMessage.show(this, msg.isEmpty() ? "Crop deleted successfully" : msg);

                } else if (status == 404) {
                    pendingDeletePosition = -1;
                    UIToastMessage.show(this, msg.isEmpty() ? "Crop details not found" : msg);

                } else {
                    pendingDeletePosition = -1;
                    UIToastMessage.show(this, msg.isEmpty() ? "Unable to delete crop" : msg);
                }

            } else if (jsonObject != null && i == 8) {
                int status = jsonObject.optInt("status", 0);

                Log.d("CRTAdoptionCropDetails", "GET CROP DETAILS RESPONSE = " + jsonObject);

                // The farmer panel is made visible even when no saved crops exist, because a new
                // farmer with no saved crops is still a valid farmer to enter crops for.
                layoutDBTFarmerDetails.setVisibility(View.VISIBLE);

                if (status == 200) {
                    parseCropDetails(jsonObject);

                } else {
                    cropDetailsList.clear();
                    selectedCropList.clear();

                    if (crtSelectedCropAdapter != null) {
                        crtSelectedCropAdapter.notifyDataSetChanged();
                    }

                    updateSelectedCropCount();

                    Log.d("CRTAdoptionCropDetails",
                            "No existing crop details. Farmer details remain visible.");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CRTAdoptionCropDetails", "onResponse error", e);
        }
    }

    /**
     * Rebuilds cropList from the data array, decoding each entry with Gson into CropListModel.
     * Fields tied to a farmer's saved crop are reset to their unselected defaults. A missing array
     * leaves cropList empty, and the picker then keeps re-requesting it.
     */
    private void parseCropList(JSONObject jsonObject) {
        try {
            cropList.clear();

            JSONArray dataArray = jsonObject.optJSONArray("data");

            if (dataArray == null) {
                return;
            }

            Gson gson = new Gson();

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);

                CropListModel model = gson.fromJson(obj.toString(), CropListModel.class);

                // Gson may have filled these from the reply. They are reset so that only the merge
                // with saved crops decides which master crops count as selected.
                model.setCrop_detail_id(0);
                model.setArea("");
                model.setIs_deleted(false);
                model.setIs_selected(false);

                cropList.add(model);
            }

            // Merges only when saved crops are already here, meaning the service 8 reply came
            // first. Otherwise parseCropDetails merges when it arrives.
            if (!cropDetailsList.isEmpty()) {
                mergeCropDetailsIntoMasterList();
            }

            Log.d("CRTAdoptionCropDetails", "Master crop count = " + cropList.size());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CRTAdoptionCropDetails", "parseCropList error", e);
        }
    }

    /**
     * Replaces both the saved-crop records and the visible selection with the server's crops. It
     * then merges them into the master list and redraws. A missing data object or crops array
     * still refreshes, leaving an empty selection.
     */
    private void parseCropDetails(JSONObject jsonObject) {
        try {
            cropDetailsList.clear();
            selectedCropList.clear();

            JSONObject innerObject = jsonObject.optJSONObject("data");

            if (innerObject == null) {
                refreshSelectedCropList();
                return;
            }

            JSONArray cropArray = innerObject.optJSONArray("crops");

            if (cropArray == null || cropArray.length() == 0) {
                refreshSelectedCropList();
                return;
            }

            // Each server crop becomes two objects: a CropDetailTemp for merging and a
            // CropListModel for the visible list. The latter carries the server's detail id and
            // area, so later saves and deletes refer to the saved record.
            for (int i = 0; i < cropArray.length(); i++) {
                JSONObject obj = cropArray.getJSONObject(i);

                int cropDetailId = obj.optInt("crop_detail_id", 0);
                int cropId = obj.optInt("crop_id", 0);
                String cropName = obj.optString("crop_name", "");
                String cropArea = obj.optString("crop_area", "");
                // This flag is copied as-is. deleteCrop and the confirmation dialog let a saved
                // crop be deleted only when it is true.
                boolean isDeleted = obj.optBoolean("is_deleted", false);

                CropDetailTemp temp = new CropDetailTemp(cropDetailId, cropId, cropArea, isDeleted);
                cropDetailsList.add(temp);

                CropListModel selectedCrop = new CropListModel();
                selectedCrop.setId(cropId);
                selectedCrop.setName(cropName);
                selectedCrop.setCrop_detail_id(cropDetailId);
                selectedCrop.setArea(cropArea);
                selectedCrop.setIs_deleted(isDeleted);
                selectedCrop.setIs_selected(true);

                selectedCropList.add(selectedCrop);

                Log.d("CRTAdoptionCropDetails",
                        "SERVER CROP | name=" + cropName +
                                " | cropId=" + cropId +
                                " | cropDetailId=" + cropDetailId +
                                " | area=" + cropArea +
                                " | isDeleted=" + isDeleted);
            }

            mergeCropDetailsIntoMasterList();

            refreshSelectedCropList();

            Log.d("CRTAdoptionCropDetails", "FINAL selectedCropList size = " + selectedCropList.size());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CRTAdoptionCropDetails", "parseCropDetails error", e);
        }
    }

    /**
     * The adapter is told the whole list changed, since parseCropDetails replaces every row. The
     * header label is then brought in line with the new count.
     */
    private void refreshSelectedCropList() {
        if (crtSelectedCropAdapter != null) {
            crtSelectedCropAdapter.notifyDataSetChanged();
        }

        updateSelectedCropCount();
    }

    /**
     * Resets every master crop, then copies the detail id, area and flag from the first saved crop
     * with the same crop id. Running it twice gives the same result. Saved crops whose id is not
     * in the master list are not added to cropList.
     */
    private void mergeCropDetailsIntoMasterList() {
        for (CropListModel masterCrop : cropList) {
            masterCrop.setCrop_detail_id(0);
            masterCrop.setArea("");
            masterCrop.setIs_deleted(false);
            masterCrop.setIs_selected(false);

            for (CropDetailTemp temp : cropDetailsList) {
                // Example: master crop id 12 with a saved record {detail 57, crop 12, area "2.5"}
                // becomes selected with detail id 57 and area "2.5". The inner loop stops at that
                // first match.
                if (masterCrop.getId() == temp.cropId) {
                    masterCrop.setCrop_detail_id(temp.cropDetailId);
                    masterCrop.setArea(temp.cropArea);
                    masterCrop.setIs_deleted(temp.isDeleted);
                    masterCrop.setIs_selected(true);
                    break;
                }
            }
        }
    }

    /**
     * Linear scan of selectedCropList returning the first crop with this id, or null. The picker
     * uses it to keep already-entered areas and detail ids when the selection is rebuilt.
     */
    private CropListModel findSelectedCrop(int cropId) {
        for (CropListModel crop : selectedCropList) {
            if (crop.getId() == cropId) {
                return crop;
            }
        }
        return null;
    }

    /**
     * Builds a searchable multi-select list of master crops in code. Ticks are held in a local id
     * set seeded from the current selection. The selection is rewritten only when DONE is pressed,
     * so CANCEL leaves selectedCropList untouched.
     */
    private void showCropSelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Crop");

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(20, 10, 20, 10);

        EditText etSearchCrop = new EditText(this);
        etSearchCrop.setHint("Search crop");
        etSearchCrop.setSingleLine(true);
        etSearchCrop.setCompoundDrawablePadding(12);

        mainLayout.addView(etSearchCrop, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        ScrollView scrollView = new ScrollView(this);
        LinearLayout cropLayout = new LinearLayout(this);
        cropLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(cropLayout);

        // A height of 0 with weight 1 lets the scroll view take the space left under the search
        // box inside the dialog.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );
        scrollParams.topMargin = 10;
        mainLayout.addView(scrollView, scrollParams);

        // Ticks live in this set, not in the checkboxes, so they survive the list being rebuilt
        // for each search keystroke.
        HashSet<Integer> checkedCropIds = new HashSet<>();

        for (CropListModel selectedCrop : selectedCropList) {
            checkedCropIds.add(selectedCrop.getId());
        }

        // Rebuilds the checkbox rows for the current search text. Each crop shows its name_mr when
        // non-blank and its English name otherwise.
        Runnable showFilteredCrops = () -> {
            cropLayout.removeAllViews();

            String searchText = etSearchCrop.getText().toString()
                    .trim()
                    .toLowerCase(Locale.getDefault());

            for (CropListModel master : cropList) {
                String cropName;
                if (master.getName_mr() != null && !master.getName_mr().trim().isEmpty()) {
                    cropName = master.getName_mr();
                } else {
                    cropName = master.getName();
                }
                String englishName = master.getName() == null
                        ? ""
                        : master.getName().toLowerCase(Locale.getDefault());

                String marathiName = master.getName_mr() == null
                        ? ""
                        : master.getName_mr();

                // The English name is matched case-insensitively against the lowercased search
                // text, while name_mr is matched as stored. An empty search matches every crop,
                // since every string contains "".
                boolean matchesSearch = englishName.contains(searchText)
                        || marathiName.contains(searchText);

                if (!matchesSearch) {
                    continue;
                }

                CheckBox cb = new CheckBox(this);
                cb.setText(cropName);
                cb.setTextSize(15);
                cb.setPadding(5, 10, 5, 10);
                // Each rebuilt checkbox starts from the shared set, and its listener writes back
                // to the same set.
                cb.setChecked(checkedCropIds.contains(master.getId()));

                cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        checkedCropIds.add(master.getId());
                    } else {
                        checkedCropIds.remove(master.getId());
                    }
                });

                cropLayout.addView(cb);
            }

            // The child count is zero only when no crop matched, because every match adds exactly
            // one checkbox.
            if (cropLayout.getChildCount() == 0) {
                TextView tv = new TextView(this);
                tv.setText("No crops found");
                tv.setTextSize(14);
                tv.setPadding(5, 15, 5, 15);
                cropLayout.addView(tv);
            }
        };

        showFilteredCrops.run();

        etSearchCrop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showFilteredCrops.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        builder.setView(mainLayout);

        builder.setNegativeButton("CANCEL", null);
        builder.setPositiveButton("DONE", null);

        AlertDialog dialog = builder.create();

        // The DONE handler is attached after the dialog is shown, because getButton returns the
        // button only then. Replacing the builder's null listener means the dialog closes only
        // through the explicit dismiss below.
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            positiveButton.setOnClickListener(v -> {
                ArrayList<CropListModel> newSelectedList = new ArrayList<>();

                // The new selection follows master list order. Crops already selected keep their
                // object, with its area and detail id, while newly ticked crops start with no area
                // and detail id 0. Unticking a crop drops it from the list without any delete
                // request. Crops missing from the master list drop out as well.
                for (CropListModel master : cropList) {
                    if (checkedCropIds.contains(master.getId())) {
                        CropListModel existingSelected = findSelectedCrop(master.getId());

                        if (existingSelected != null) {
                            newSelectedList.add(existingSelected);
                        } else {
                            CropListModel newCrop = new CropListModel();
                            newCrop.setId(master.getId());
                            newCrop.setName(master.getName());
                            newCrop.setName_mr(master.getName_mr());
                            newCrop.setCrop_detail_id(0);
                            newCrop.setArea("");
                            newCrop.setIs_deleted(false);
                            newCrop.setIs_selected(true);

                            newSelectedList.add(newCrop);
                        }
                    }
                }

                selectedCropList.clear();
                selectedCropList.addAll(newSelectedList);

                crtSelectedCropAdapter.notifyDataSetChanged();
                updateSelectedCropCount();

                dialog.dismiss();
            });
        });

        dialog.show();
    }

    /**
     * Blocks a saved crop whose is_deleted flag is false before any dialog appears. Unsaved crops
     * and deletable saved crops get a confirmation first, and deleteCrop runs only on DELETE.
     */
    private void showDeleteCropConfirmation(CropListModel crop, int position) {
        if (crop == null) {
            return;
        }

        if (crop.getCrop_detail_id() > 0 && !crop.isIs_deleted()) {
            UIToastMessage.show(this, "This crop cannot be deleted");
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Delete Crop")
                .setMessage("Are you sure you want to delete " + crop.getName() + "?")
                .setNegativeButton("CANCEL", null)
                .setPositiveButton("DELETE", (dialog, which) -> {
                    deleteCrop(crop, position);
                })
                .show();
    }

    /**
     * The header text switches to a count once at least one crop is selected, for example "3 Crop
     * Selected". It falls back to "Select Crop" when the list is empty.
     */
    private void updateSelectedCropCount() {
        if (selectedCropList.isEmpty()) {
            tvSelectCrop.setText("Select Crop");
        } else {
            tvSelectCrop.setText(selectedCropList.size() + " Crop Selected");
        }
    }

    /**
     * Validates the whole selection before anything is sent: the list is non-empty, the village
     * area is known, and each area is non-blank, numeric and positive. The sum must not exceed the
     * village area. The first failure shows a message and stops, and only a fully valid selection
     * is posted.
     */
    private void createCropJson() {
        try {
            if (selectedCropList.isEmpty()) {
                Toast.makeText(this, "Please select at least one crop", Toast.LENGTH_SHORT).show();
                return;
            }

            // 1. Validate Agricultural Area
            if (agricultureArea <= 0) {
                UIToastMessage.show(this, "Agricultural area is not available for this village.");
                return;
            }

            double totalCropArea = 0;

// 2. Calculate Total Crop Area
            for (CropListModel crop : selectedCropList) {

                String areaValue = crop.getArea();

                // A blank area toast is written in Devanagari script and names the crop by
                // getName_mr(). A null name_mr therefore prints as "null" in the text.
                if (areaValue == null ||
                        areaValue.trim().isEmpty() ||
                        areaValue.equalsIgnoreCase("null")) {

                    Toast.makeText(this,
                                    "कृपया ' " + crop.getName_mr() + " ' चे क्षेत्रफळ प्रविष्ट करा.",
                                    Toast.LENGTH_SHORT)
                            .show();

                    return;
                }

                double areaDouble;

                try {
                    areaDouble = Double.parseDouble(areaValue.trim());

                } catch (NumberFormatException e) {
                    Toast.makeText(this,
                                    "Invalid area for " + crop.getName(),
                                    Toast.LENGTH_SHORT)
                            .show();

                    return;
                }

                if (areaDouble <= 0) {
                    Toast.makeText(this,
                                    "Crop area must be greater than 0 for " + crop.getName(),
                                    Toast.LENGTH_SHORT)
                            .show();

                    return;
                }

                totalCropArea = totalCropArea + areaDouble;
            }

            Log.d("CRTAdoptionCropDetails", "Agricultural Area = " + agricultureArea);
            Log.d("CRTAdoptionCropDetails", "Total Selected Crop Area = " + totalCropArea);

            // 3. Compare
            if (totalCropArea > agricultureArea) {
                UIToastMessage.show(
                        this,
                        "Total crop area (" + totalCropArea + " ha) cannot be greater than agricultural area (" + agricultureArea + " ha)."
                );
                return;
            }

            // 4. Create Crop JSON
            JSONArray cropArray = new JSONArray();

            for (CropListModel crop : selectedCropList) {

                // Re-parsing cannot fail here because the loop above already parsed every area.
                // The value is sent as a number, not the typed text.
                double cropArea = Double.parseDouble(crop.getArea().trim());

                JSONObject cropJson = new JSONObject();
                cropJson.put("crop_id", crop.getId());

                String cropName;

                // The name_mr is sent as crop_name when non-blank, matching what the picker
                // displays; otherwise the English name is sent.
                if (crop.getName_mr() != null && !crop.getName_mr().trim().isEmpty()) {
                    cropName = crop.getName_mr();
                } else {
                    cropName = crop.getName();
                }

                cropJson.put("crop_name", cropName);
                cropJson.put("crop_area", cropArea);

                cropArray.put(cropJson);
            }

            Log.d("CRTAdoptionCropDetails", "Agricultural Area = " + agricultureArea);
            Log.d("CRTAdoptionCropDetails", "Total Crop Area = " + totalCropArea);
            Log.d("CRTAdoptionCropDetails", "Selected Crop JSON = " + cropArray);

            submitCRTCropDetails(cropArray);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error creating crop details", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to the UI thread and skips the dialog when the activity is finishing or destroyed. A
     * dialog on a dead activity window would throw. OK returns focus to the farmer ID field.
     */
    private void showFarmerNotFoundDialog(String msg) {

        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;

            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        etFarmerId.requestFocus();
                    })
                    .show();
        });
    }

    /**
     * Shows the non-cancelable success dialog after a save. OK stores the farmer and village in
     * the helper's preferences and opens CropProgressActivity. This activity is not finished, so
     * back from the next screen returns here.
     */
    private void showSuccessDialog(String strMessage) {

        if (isFinishing() || isDestroyed()) return;

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);

        // Inflate layout
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_crtplan, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);

        Button btnOk = dialogView.findViewById(R.id.btnOk);

        txtMessage.setText(strMessage);
        txtTitle.setText("CRT Crops Details ");

        btnOk.setOnClickListener(v -> {
            // The three keys are blanked first and then rewritten below with the current values,
            // so the stored data always reflects this save.
            sharedPrefsHelper.putString("FARMER_ID", "");
            sharedPrefsHelper.putString("farmerName", "");
            sharedPrefsHelper.putString("farmerMobile", "");
            dialog.dismiss();

            Intent lIntent = new Intent(CRTAdoptionCropDetails.this, CropProgressActivity.class);

            // The preferences carry the typed ID the crops were saved under, as kFARMER_ID does.
            lIntent.putExtra("FARMER_ID", strFarmerId);
            sharedPrefsHelper.putString("FARMER_ID", strFarmerId);
            sharedPrefsHelper.putString("village_code", village_code);
            sharedPrefsHelper.putString("village_name", village_name);
            sharedPrefsHelper.putString("farmerName", farmerName);
            sharedPrefsHelper.putString("farmerMobile", farmerMobile);
            startActivity(lIntent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow does the same as system back: return to VerificationActivity and
        // finish.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(CRTAdoptionCropDetails.this, VerificationActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Network failures are only logged, except a failed delete. For that, the pending index is
     * cleared so a later reply cannot remove a row, and the user is told to retry.
     */
    @Override
    public void onFailure(Object o, Throwable throwable, int i) {
        Log.e("CRTAdoptionCropDetails", "API FAILURE | i=" + i, throwable);

        if (i == 7) {
            pendingDeletePosition = -1;
            UIToastMessage.show(this, "Unable to delete crop. Please try again.");
        }
    }

    /**
     * Resets everything tied to a found farmer before a new search, apart from strFarmerId, which
     * the search button has just set. Replies for the previous farmer are blocked by the ID check
     * in the code 6 branch.
     */
    private void clearFarmerData() {
        farmerName = "";
        farmerMobile = "";
        agriStackFarmerId = "";

        cropList.clear();
        cropDetailsList.clear();
        selectedCropList.clear();
        pendingDeletePosition = -1;

        layoutDBTFarmerDetails.setVisibility(View.GONE);
        tvFarmerName.setText("");

        if (crtSelectedCropAdapter != null) {
            crtSelectedCropAdapter.notifyDataSetChanged();
        }

        updateSelectedCropCount();
    }
}
