/*
 * Collects one demonstration plan entry for a village and posts it to the server. On start it
 * reads the village, plan id, title, colour and period from the launching intent. It then requests
 * the plan's detail items and splits them into two checklists. The user looks up a farmer through
 * the "DBT" path (one call) or the "Other" path (a search call whose returned correlation id
 * drives a second fetch call), picks a date, enters a count, ticks items and saves. Every network
 * reply comes back through the single onResponse/onFailure pair, which routes by the request code
 * 2 to 6 given to postRequest.
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import in.gov.braleto.sma.adapters.crt.CRTPlanTypesAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The activity is its own API callback, date-picker listener and recycler click listener, so every
 * request and picker passes this and results return to the overridden methods below.
 */
public class CRTDemonstrationActivity extends AppCompatActivity  implements OnMultiRecyclerItemClickListener, ApiCallbackCode
        , DatePickerRequestListener {

    /**
     * Filled from intent extras in initComponents; getStringExtra yields null for a missing extra,
     * which is why the validations below test for null as well as blank.
     */
    public String village_code = "", village_name = "", time_period="", crtId="", selectedColor = "";
    public String username;
    public AppSession session;
    /**
     * Holds either "DBT" or "Other", set by the radio group; clickEvents reads it to choose which
     * farmer search to call, and it is sent as farmer_type on submit.
     */
    public String farmerType = "DBT";


    public RadioGroup rgFarmerType;
    public RadioButton rbDBT, rbOther;
    public TextView txtFarmerName, txtMobileNo;
    public LinearLayout layoutDBTFarmerDetails;

    public EditText etFarmerId;
    public Button btnSearchFarmer;


    /**
     * Set by onDateSelected to the picked day in year-month-day form with a midnight time suffix;
     * the submit path reads the date text view instead of this field.
     */
    public String CRTDate = "";
    /**
     * Written when the search button is pressed and again during validation, so the submitted
     * farmer_id is whatever the field holds at save time, not necessarily the last searched id.
     */
    public String strFarmerId = "";

    public EditText etPratyakshikCount; // Pratyakshik count

    public RecyclerView recyclerPratyakshik, recyclerJanjagruti;
    /**
     * Created only when the plan list reply (code 2) succeeds; until then both are null, so
     * validation and save end in their catch blocks.
     */
    public CRTPlanTypesAdapter adapter1, adapter2;


    public TextView txtSelectDate, txtTimePeriod;
    public Button btnSave;
    /**
     * Raw data array from the latest successful plan list reply, before it is split by demo_type.
     */
    public JSONArray reasonJSONArray;
    public String strSelectedDate;
    public Date crtSelectedDate = null;

    /**
     * Both arrays are rebuilt from scratch on each successful plan list reply, so a repeated load
     * never appends duplicates.
     */
    public JSONArray pratyakshikArray = new JSONArray();
    public JSONArray janjagrutiArray = new JSONArray();


    /**
     * Default dialog text for "DBT" lookups that fail, return no rows or throw while parsing, and
     * for the outer catch in onResponse.
     */
    public String strDialogMsg = "Farmer not found. Please check Farmer ID.";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initComponents finds the views that setConfiguration colours, and
        // setConfiguration creates the session whose token the plan list request needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crtdemonstration);
        initComponents();
        setConfiguration();
        clickEvents();
        crtDemoPlanAndDemoAwareness();
    }



    /*
        @param void
        @return nothing
        @description Initialize the views and variables.
    */
    public final void initComponents() {
        // Read from stored settings under the kUSERNAME key; validateBeforeSubmit refuses to save
        // if it comes back null or blank.
        username = AppSettings.getInstance().getValue(this,
                "kUSERNAME", "kUSERNAME");
        village_code = getIntent().getStringExtra("village_code");
        village_name = getIntent().getStringExtra("village_name");
        // The plan id arrives under the crtplanId extra and is both the plan_id of the list
        // request and the demonstation_plan_id of the submit payload.
        crtId = getIntent().getStringExtra("crtplanId");

        time_period = getIntent().getStringExtra("crtTimePeriod");
        selectedColor = getIntent().getStringExtra("btnColor");

        Log.d("MAYU","Username = " + username);
        Log.d("MAYU","CRT Village Code = " + village_code);
        Log.d("MAYU","CRT Village Name = " + village_name);

        recyclerPratyakshik = findViewById(R.id.recyclerPratyakshik);
        recyclerJanjagruti = findViewById(R.id.recyclerJanjagruti);

        txtSelectDate = findViewById(R.id.txtSelectDate);

        txtTimePeriod = findViewById(R.id.txtTimePeriod);
        txtFarmerName = findViewById(R.id.txtFarmerName);
        txtMobileNo = findViewById(R.id.txtMobile);
        etFarmerId = findViewById(R.id.etFarmerId);

        etPratyakshikCount = findViewById(R.id.etPratyakshikCount);

        rgFarmerType = findViewById(R.id.rgFarmerType);
        rbDBT = findViewById(R.id.rbDBT);
        rbOther = findViewById(R.id.rbOther);
        btnSave = findViewById(R.id.btnSave);
        btnSearchFarmer = findViewById(R.id.btnSearchFarmer);

        layoutDBTFarmerDetails = findViewById(R.id.layoutDBTFarmerDetails);
        // Farmer details stay hidden until a search returns a farmer.
        layoutDBTFarmerDetails.setVisibility(View.GONE);

        // DBT is preselected to match the initial value of farmerType.
        rbDBT.setChecked(true);

        recyclerPratyakshik.setLayoutManager(new LinearLayoutManager(this));
        recyclerJanjagruti.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists so they do not take scroll gestures
        // themselves.
        recyclerPratyakshik.setNestedScrollingEnabled(false);
        recyclerJanjagruti.setNestedScrollingEnabled(false);

        // The period text comes straight from the crtTimePeriod extra; a missing extra shows as
        // the word null because string concatenation turns a null into "null".
        txtTimePeriod.setText(" प्रात्यक्षिकाचा आदर्श कालावधी - "+time_period);


        rgFarmerType.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rbDBT) {
                farmerType = "DBT";
                Log.d("TYPE", "DBT Selected");
            } else if (checkedId == R.id.rbOther) {
                farmerType = "Other";
                Log.d("TYPE", "Other Selected");
            }

            Log.d("MAYU","rgFarmerType=="+farmerType);

            // Switching farmer type hides and clears any farmer shown by the previous search,
            // since that result came from the other lookup.
            layoutDBTFarmerDetails.setVisibility(View.GONE);
            txtFarmerName.setText("");
            txtMobileNo.setText("");
        });



        // Save button click
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate before submit
                if (validateBeforeSubmit()) {
                    saveSelectedData();
                }
            }
        });

        // Tapping the date text opens the picker; the chosen day comes back through
        // onDateSelected.
        txtSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDateButtonAction();
            }
        });

    }

    /*
            @param void
            @return nothing
            @description Here we will handle the farmer search events.
        */
    public final void clickEvents() {
        // Search farmer button click
        btnSearchFarmer.setOnClickListener(v -> {

            // Trimmed so that surrounding spaces are not sent and a whitespace-only entry counts
            // as empty.
            strFarmerId = etFarmerId.getText().toString().trim();

            if (strFarmerId.isEmpty()) {
                UIToastMessage.show(this, "Please enter Farmer ID");
                return;
            }

            // The type comparison ignores case; a value other than these two would start neither
            // search.
            if ("DBT".equalsIgnoreCase(farmerType)) {
                getCRTFarmerData(strFarmerId);
            }
            else if ("Other".equalsIgnoreCase(farmerType)) {
                searchFarmerAgriStack(strFarmerId);
            }
        });
        // Any edit to the id hides the displayed farmer, so the details on screen are not left
        // next to an id that was not searched.
        etFarmerId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // whenever user changes ID, hide the layout again
                layoutDBTFarmerDetails.setVisibility(View.GONE);
                txtFarmerName.setText("");
                txtMobileNo.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /*
        @param void
        @return nothing
        @description Here I will set title and colors.
    */
    public final void setConfiguration() {
        session = new AppSession(this);

        // Title and colour come from extras; Color.parseColor accepts forms such as #RRGGBB and
        // throws IllegalArgumentException for a string it cannot parse.
        String title = getIntent().getStringExtra("crtTitle");
        String btnColor = getIntent().getStringExtra("btnColor");

        if (btnColor == null || btnColor.isEmpty()) {
            // A missing or empty colour falls back to a fixed green so that parseColor below gets
            // a valid value.
            btnColor = "#43A047"; // default green
        }

        // The action bar may be absent depending on the theme, hence the null check; the Save
        // button is coloured either way.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(btnColor))
            );
        }

        btnSave.setBackgroundColor(Color.parseColor(btnColor));
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /*
        @param void
        @return boolean
        @description Here all validations check before submit operation.
    */
    public final boolean validateBeforeSubmit() {
        try {
            // All inputs are read again here instead of relying on earlier events, so the checks
            // see what is on screen when Save is pressed.
            strSelectedDate = txtSelectDate.getText().toString().trim();
            strFarmerId = etFarmerId.getText().toString().trim();
            etPratyakshikCount = findViewById(R.id.etPratyakshikCount);
            String strCount = etPratyakshikCount.getText().toString().trim();

            if (username == null || username.trim().isEmpty()) {
                UIToastMessage.show(this, "Username not found");
                return false;
            }


            if (village_code == null || village_code.trim().isEmpty()) {
                UIToastMessage.show(this, "Village code not found");
                return false;
            }


            if (crtId == null || crtId.trim().isEmpty()) {
                UIToastMessage.show(this, "Please select CRT Plan");
                return false;
            }

            // A blank or whitespace-only id fails here because it was trimmed above; a successful
            // search is not required to pass.
            if (strFarmerId.equalsIgnoreCase("") || strFarmerId.isEmpty()) {
                UIToastMessage.show(this, "Please Enter Farmer ID and Search");
                return false;
            }



            // The literal prompt text, in any letter case, or an empty string counts as no date
            // chosen.
            if (strSelectedDate.equalsIgnoreCase("Select CRT-Plan Date") || strSelectedDate.isEmpty()) {
                UIToastMessage.show(this, "Please select CRT-Plan Date");
                return false;
            }

            if (strCount.isEmpty()) {
                UIToastMessage.show(this, "Please enter Pratyakshik Count");
                etPratyakshikCount.requestFocus();
                return false;
            }

            // at least two demonstrations are required
            if(Integer.parseInt(strCount)<= 1)
            {
                UIToastMessage.show(
                        this,
                        "किमान प्रात्यक्षिकांची संख्या 2 भरणे आवश्यक आहे."
                );
                etPratyakshikCount.requestFocus();
                return false;
            }

            JSONArray selectedArray1 = adapter1.getSelectedData();
            JSONArray selectedArray2 = adapter2.getSelectedData();

            // A selection in either list is enough; for example, nothing ticked in the first list
            // and one item in the second passes.
            if (selectedArray1.length() == 0 && selectedArray2.length() == 0) {
                UIToastMessage.show(this, "Please select at least one plan detail");
                return false;
            }


            return true;

        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Validation failed");
            return false;
        }
    }

    /*
        @param void
        @return nothing
        @description Here I will call server API for CRT Type
    */
    public final void crtDemoPlanAndDemoAwareness() {
        // Requests the detail items for the plan id; the reply arrives in onResponse with code 2.
        try {
            /// Prepare Parameters
            JSONObject jsonObject = new JSONObject();
            // Under the org.json put rules a null value removes the key, so a missing plan id
            // extra sends an empty object.
            jsonObject.put("plan_id",crtId);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            // Each request builds its own helper and Retrofit instance with the CA base URL and
            // the session token.
            ValvadexIncAPI aiApiHelper = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                    session.getToken(), new AppString(this).getkMSG_WAIT(), false);
            Retrofit mRetrofit = aiApiHelper.getRetrofitInstance();
            Call<JsonObject> mService = mRetrofit.create(APIRequest.class).crtDemoPlanAndDemoAwareness(requestBody);
            // Logs the request line and body for debugging; building them does not send the call,
            // postRequest does.
            DebugLog.getInstance().d("param=" + mService.request().toString());
            DebugLog.getInstance().d("param="
                    + AppUtility.getInstance().bodyToString(mService.request()));
            // Code 2 tells onResponse that this reply is the plan list.
            aiApiHelper.postRequest(mService, this, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void submitDemonstrationPlanData(String strSavedArray) {
        // Builds the submit payload from the current screen state and the merged selection string
        // made by saveSelectedData; the reply arrives with code 3.
        try {

            strSelectedDate = txtSelectDate.getText().toString();
            String strFarmerName = txtFarmerName.getText().toString();
            String strFarmerMob = txtMobileNo.getText().toString();

            Log.d("MAYU","submit strSelectedDate=="+strSelectedDate);
            Log.d("MAYU","submit strFarmerId=="+strFarmerId);
            Log.d("MAYU","submit Name Mobile no=="+strFarmerName+strFarmerMob);

            String formattedDate="";

            // The date conversion uses android.icu classes available from API 24; below that
            // formattedDate stays empty and the plan date is sent as an empty string. Example:
            // on-screen text 07-09-Y becomes Y-09-07.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date selectedDate = inputFormat.parse(strSelectedDate);
                formattedDate = outputFormat.format(selectedDate);
            }

            /// Prepare Parameters
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("user_id", session.getUserId());

            jsonObject.put("census_code", village_code);
            jsonObject.put("demonstation_plan_id",crtId);
            jsonObject.put("demonstration_count", etPratyakshikCount.getText().toString().trim());
            jsonObject.put("farmer_type",farmerType);
            jsonObject.put("farmer_id",strFarmerId);
            // Name and mobile are read from the text views, so they hold what the last search
            // filled in, or empty strings if none did or the id was edited since.
            jsonObject.put("farmer_name",strFarmerName);
            jsonObject.put("farmer_mobileno",strFarmerMob);
            jsonObject.put("crt_demo_plan_date", formattedDate);
            // The selection string is parsed back into a JSONArray so the payload nests a real
            // array rather than a quoted string.
            JSONArray strplanArray = new JSONArray(strSavedArray);
            jsonObject.put("crt_plandetails_array",strplanArray);



            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI aiApiHelper = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                    session.getToken(), new AppString(this).getkMSG_WAIT(), false);
            Retrofit mRetrofit = aiApiHelper.getRetrofitInstance();
            Call<JsonObject> mService = mRetrofit.create(APIRequest.class).submitDemonstrationPlanData(requestBody);
            DebugLog.getInstance().d("param=" + mService.request().toString());
            DebugLog.getInstance().d("param="
                    + AppUtility.getInstance().bodyToString(mService.request()));
            aiApiHelper.postRequest(mService, this, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {

            // A date that does not match dd-MM-yyyy is rethrown as an unchecked exception instead
            // of being logged like the JSON errors.
            throw new RuntimeException(e);
        }
    }

    public final void getCRTFarmerData(String strFarmerId) {
        // Looks up a "DBT" farmer by id within the current village; the reply arrives with code 4.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("farmer_id", strFarmerId);
            jsonObject.put("village_code", village_code);

            Log.d("MAYU","getCRTFarmerData="+strFarmerId+village_code);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI aiApiHelper =
                    new ValvadexIncAPI(
                            this,
                            APIServices.BASE_API_CA,
                            session.getToken(),
                            new AppString(this).getkMSG_WAIT(),
                            false
                    );

            Retrofit mRetrofit = aiApiHelper.getRetrofitInstance();

            Call<JsonObject> mService =
                    mRetrofit.create(APIRequest.class)
                            .getCRTFarmerData(requestBody);

            DebugLog.getInstance().d("param=" + mService.request().toString());
            DebugLog.getInstance().d("param="
                    + AppUtility.getInstance().bodyToString(mService.request()));

            aiApiHelper.postRequest(mService, this, 4);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void searchFarmerAgriStack(String farmerId) {
        // Starts the two-step lookup for "Other" farmers: this call goes to the DBT base URL with
        // an empty token and a key argument, and its reply (code 5) must carry a correlation id
        // for the second step.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FarmerID", farmerId);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI aiApiHelper =
                    new ValvadexIncAPI(
                            this,
                            APIServices.BASE_API_DBT,
                            "",
                            new AppString(this).getkMSG_WAIT(),
                            false
                    );

            Retrofit mRetrofit = aiApiHelper.getRetrofitInstance();

            Call<JsonObject> mService =
                    mRetrofit.create(APIRequest.class)
                            .searchFarmerAgriStack(
                                    "YOUR_API_KEY",
                                    requestBody
                            );

            DebugLog.getInstance().d("param=" + mService.request().toString());
            DebugLog.getInstance().d("param="
                    + AppUtility.getInstance().bodyToString(mService.request()));

            aiApiHelper.postRequest(mService, this, 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void fetchFarmerData(String correlationId) {
        // Second step of the lookup, started only from the code 5 branch with the correlation id
        // that reply returned; the farmer record arrives with code 6.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CorrelationId", correlationId);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI aiApiHelper =
                    new ValvadexIncAPI(
                            this,
                            APIServices.BASE_API_DBT,
                            "",
                            new AppString(this).getkMSG_WAIT(),
                            false
                    );

            Retrofit mRetrofit = aiApiHelper.getRetrofitInstance();

            Call<JsonObject> mService =
                    mRetrofit.create(APIRequest.class)
                            .fetchFarmerData(
                                    "YOUR_API_KEY",
                                    requestBody
                            );

            DebugLog.getInstance().d("param=" + mService.request().toString());
            DebugLog.getInstance().d("param="
                    + AppUtility.getInstance().bodyToString(mService.request()));

            aiApiHelper.postRequest(mService, this, 6);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /*
        @param JSONObject, int
        @return nothing
        @description We are getting API Response of here.
    */
    @Override
    public void onResponse(JSONObject response, int i) {
        // Dispatches on the request code: 2 plan list, 3 submit result, 4 "DBT" lookup, 5 first
        // step and 6 second step of the "Other" lookup. A null response or any other code does
        // nothing.
        try {
            // CRT list response
            if (null != response && i == 2) {
                // Get response from model
                ResponseModel responseModel = new ResponseModel(response);

                // On success each item is sorted by comparing demo_type to one literal: matches go
                // to the first list, every other value to the second. getString throws if an item
                // lacks demo_type, which ends in the outer catch.
                if (responseModel.getStatus()) {
                    reasonJSONArray = responseModel.getDataArray();

                    pratyakshikArray = new JSONArray();
                    janjagrutiArray = new JSONArray();

                    for (int x = 0; x < reasonJSONArray.length(); x++) {

                        JSONObject obj = reasonJSONArray.getJSONObject(x);

                        if (obj.getString("demo_type")
                                .equals("प्रात्यक्षिक")) {

                            pratyakshikArray.put(obj);

                        } else {

                            janjagrutiArray.put(obj);
                        }
                    }

                    // New adapters replace earlier ones, so earlier ticks are lost whenever the
                    // list reloads.
                    adapter1 = new CRTPlanTypesAdapter(this, pratyakshikArray);
                    adapter2 = new CRTPlanTypesAdapter(this, janjagrutiArray);

                    recyclerPratyakshik.setAdapter(adapter1);
                    recyclerJanjagruti.setAdapter(adapter2);

                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }

            }

            //  CRT Plan submit response
            else if (null != response && i == 3) {
                // Get response from model
                ResponseModel responseModel = new ResponseModel(response);
                // The message is read before the status branch because both outcomes show it:
                // success as a toast plus the success dialog, failure in the alert dialog.
                String strmsg = responseModel.getMessage();
                if (responseModel.getStatus()) {
                    UIToastMessage.show(this, responseModel.getMessage());
                    showSuccessDialog(strmsg);
                } else
                {
                    showFarmerNotFoundDialog(strmsg);
                }
            } else if (null != response && i == 4) {

                try {

                    ResponseModel responseModel = new ResponseModel(response);

                    Log.d("MAYU", "Search Response = " + response.toString());

                    // A false status and an empty or missing data array end the same way: hidden
                    // details and the default dialog.
                    if (responseModel.getStatus()) {

                        JSONArray dataArray = responseModel.getDataArray();

                        if (dataArray != null && dataArray.length() > 0) {

                            // Only the first row is shown; optString returns an empty string for
                            // missing fields, so the details can appear with a blank name or
                            // mobile.
                            JSONObject obj = dataArray.getJSONObject(0);

                            String farmerName = obj.optString("name");
                            String mobileNumber = obj.optString("mobile_number");

                            txtFarmerName.setText(farmerName);
                            txtMobileNo.setText(mobileNumber);

                            layoutDBTFarmerDetails.setVisibility(View.VISIBLE);

                        } else {
                            layoutDBTFarmerDetails.setVisibility(View.GONE);
                            showFarmerNotFoundDialog(strDialogMsg);
                        }

                    } else {
                        layoutDBTFarmerDetails.setVisibility(View.GONE);
                        showFarmerNotFoundDialog(strDialogMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    layoutDBTFarmerDetails.setVisibility(View.GONE);
                    showFarmerNotFoundDialog(strDialogMsg);
                }
            }


            else if (null != response && i == 5) {

                try {

                    // Missing fields default to 0 and an empty string, so a reply without
                    // statusCode or correlationId goes to the failure branch.
                    int statusCode = response.optInt("statusCode", 0);
                    String statusMessage = response.optString("statusMessage", "");
                    String correlationId = response.optString("correlationId", "");

                    Log.d("API_DEBUG", "i=5 FULL RESPONSE = " + response.toString());

                    // Both a 200 status and a non-empty correlation id are required before the
                    // second step is started.
                    if (statusCode == 200 && !correlationId.isEmpty()) {

                        fetchFarmerData(correlationId);

                    } else {

                        layoutDBTFarmerDetails.setVisibility(View.GONE);
                        // Plus signs in the server message are shown as spaces, e.g. "Not+found"
                        // becomes "Not found"; an empty message falls back to the fixed text.
                        String cleanMessage = !statusMessage.isEmpty()
                                ? statusMessage.replace("+", " ")
                                : "Farmer not found. Please check Farmer ID.";

                        showFarmerNotFoundDialog(cleanMessage);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    layoutDBTFarmerDetails.setVisibility(View.GONE);
                    showFarmerNotFoundDialog("Something went wrong");
                }
            }

            else if (null != response && i == 6) {

                try {

                    // optInt returns 0 when statusCode is absent, which fails the 200 check; an
                    // empty onSeekFarmerData object is also treated as not found.
                    int statusCode = response.optInt("statusCode");

                    JSONObject farmerObj = response.optJSONObject("onSeekFarmerData");

                    Log.d("API_DEBUG", "i=6 statusCode=" + statusCode + " data=" + farmerObj);

                    if (statusCode == 200 && farmerObj != null && farmerObj.length() > 0) {

                        String farmerName = farmerObj.optString("farmer_name");
                        String mobileNumber = farmerObj.optString("mobile_no");

                        txtFarmerName.setText(farmerName);
                        txtMobileNo.setText(mobileNumber);

                        layoutDBTFarmerDetails.setVisibility(View.VISIBLE);

                    } else {

                        layoutDBTFarmerDetails.setVisibility(View.GONE);
                        showFarmerNotFoundDialog("Invalid Farmer ID. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    layoutDBTFarmerDetails.setVisibility(View.GONE);
                    showFarmerNotFoundDialog("Something went wrong");
                }
            }

        } catch (Exception e) {
            // Any other error, including one from the plan list or submit branches, ends in the
            // farmer-not-found dialog with the default message.
            e.printStackTrace();
            layoutDBTFarmerDetails.setVisibility(View.GONE);
            showFarmerNotFoundDialog(strDialogMsg);
        }
    }

    public final void showFarmerNotFoundDialog(String msg) {
        // runOnUiThread runs the code at once when already on the UI thread and posts it
        // otherwise, so callers on any thread can use this; nothing is shown once the activity is
        // finishing or destroyed.
        runOnUiThread(() -> {

            if (!isFinishing() && !isDestroyed()) {

                new androidx.appcompat.app.AlertDialog.Builder(CRTDemonstrationActivity.this)
                        .setTitle("Alert")
                        .setMessage(msg)
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // The dialog cannot be cancelled, so OK is the only exit, and it
                            // returns focus to the id field for another attempt.
                            dialog.dismiss();
                            etFarmerId.requestFocus();
                        })
                        .show();
            }
        });
    }

    public final void showSuccessDialog(String strMessage) {

        // Returns without showing anything when the activity is finishing; unlike the alert dialog
        // this one is not wrapped in runOnUiThread, so its caller must already be on the UI
        // thread.
        if (isFinishing())
            return;

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(CRTDemonstrationActivity.this);

        View view = getLayoutInflater().inflate(R.layout.dialog_crtplan, null);

        builder.setView(view);
        builder.setCancelable(false);

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();

        // Views are looked up on the inflated layout itself, so doing it after show() still finds
        // them.
        TextView txtMessage = view.findViewById(R.id.txtMessage);
        Button btnOk = view.findViewById(R.id.btnOk);

        txtMessage.setText(strMessage);

        // OK opens the village's demonstration list; this activity is not finished here, so going
        // back returns to the filled form.
        btnOk.setOnClickListener(v -> {

            dialog.dismiss();

            Intent lIntent = new Intent(CRTDemonstrationActivity.this, DemonstrationListByVillage.class);
            lIntent.putExtra("village_code", village_code);
            lIntent.putExtra("village_name", village_name);
            startActivity(lIntent);
        });
    }


    /*
        @param void
        @return nothing
        @description Here we are saving all selected checkbox data.
    */
    public final void saveSelectedData() {
        // Concatenates the two adapters' selections, first list then second, into one array; for
        // example two ticked items in the first list and one in the second give three elements in
        // that order. The string form is parsed again in submitDemonstrationPlanData.
        try {

            JSONArray selectedArray1 = adapter1.getSelectedData();
            JSONArray selectedArray2 = adapter2.getSelectedData();

            JSONArray finalArray = new JSONArray();

            // add pratyakshik data
            for (int i = 0; i < selectedArray1.length(); i++)
                finalArray.put(selectedArray1.getJSONObject(i));

            // add janjagruti data
            for (int i = 0; i < selectedArray2.length(); i++)
                finalArray.put(selectedArray2.getJSONObject(i));

            String strSavedArray = finalArray.toString();

            Log.d("MAYU", "FINAL_ARRAY==" + strSavedArray);


            submitDemonstrationPlanData(strSavedArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
        @param void
        @return nothing
        @description This method will display Date picker dialog.
    */

    public final void onDateButtonAction() {
        // The picker starts at the crtDate extra, which must be in dd-MM-yyyy form; a
        // ParseException is only logged, so no picker appears, and below API 24 nothing happens.
        String crtDate = getIntent().getStringExtra("crtDate");
        Log.d("MAYU", "onDateButtonAction Date: " + crtDate);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = sdf.parse(crtDate);

                // We need to pass this date
                AppUtility.getInstance().showMonthDatePicker(this, date, 1, this);

                Log.d("MAYU", "Converted Date: " + date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object o, Throwable t, int i) {
        // t.getMessage can be null and is then logged as "null".
        Log.e("API_ERROR", "API FAILED i=" + i + " error=" + t.getMessage());

        runOnUiThread(() -> {
            layoutDBTFarmerDetails.setVisibility(View.GONE);

            // Code 5, the first "Other" lookup step, gets its own message; every other failure,
            // including the plan list and submit, gets the generic retry text.
            if (i == 5) {
                showFarmerNotFoundDialog("Farmer Land Data Not Found");
            } else {
                showFarmerNotFoundDialog("Unable to fetch data. Please try again.");
            }
        });
    }

    @Override
    public void onMultiRecyclerViewItemClick(int i, Object o) {

    }

    /*
        @param MenuItem
        @return boolean
        @description This method will detect which menu item we have clicked and according to that
            we will perform operations.
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the list item opens the same screen as the success dialog with
        // the same village extras.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.ca_verified_list:
                // List of demonstration plan
                Intent lIntent = new Intent(this, DemonstrationListByVillage.class);
                lIntent.putExtra("village_code", village_code);
                lIntent.putExtra("village_name", village_name);
                startActivity(lIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating this menu is what makes the ca_verified_list item handled above appear.
        getMenuInflater().inflate(R.menu.ca_view_list, menu);
        return true;
    }

    @Override
    public void onDateSelected(int i, int dayOfMonth, int month, int year) {
        String dayOfMonthStr, monthStr;
        // Day and month are padded to two digits when isDoubleDigit reports false; day 7 and month
        // 9 give "07" and "09", so the text reads 07-09-Y, the dd-MM-yyyy form that submit parses.
        // The picker's month is zero-based.
        month = month + 1;
        if (AppUtility.getInstance().isDoubleDigit(dayOfMonth))
            dayOfMonthStr = String.format(Locale.getDefault(), "%d", dayOfMonth);
        else
            dayOfMonthStr = String.format(Locale.getDefault(), "0%d", dayOfMonth);

        if (AppUtility.getInstance().isDoubleDigit(month))
            monthStr = String.format(Locale.getDefault(), "%d", month);
        else
            monthStr = String.format(Locale.getDefault(), "0%d", month);

        CRTDate = year + "-" + monthStr + "-"
                + dayOfMonthStr + " 00:00:00";

        String date = dayOfMonthStr + "-" + monthStr + "-" + year;
        txtSelectDate.setText(date);
    }
}
