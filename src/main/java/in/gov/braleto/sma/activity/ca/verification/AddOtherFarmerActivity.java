/*
 * A form screen that either registers a new farmer under a village or edits an existing one. The
 * mode is chosen by the intent's "action" extra. On creation it requests the social category list
 * (request code 1) so the category picker has data. Submit goes to the add call (code 2) or the
 * update call (code 3). All three replies return through onResponse, which tells them apart by
 * that code. The gender, social category id and farmer id are filled in by the radio listener, the
 * list dialog callback or setDetail. The submit methods read them back when building the request
 * body.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.AlertListEventListener;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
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
 * ApiCallbackCode delivers server replies tagged with the integer code passed to postRequest.
 * AlertListEventListener receives the row chosen in the category list dialog.
 */
public class AddOtherFarmerActivity extends AppBaseControllerActivity implements ApiCallbackCode, AlertListEventListener {

    /**
     * Supplies the auth token for every request and the user id sent when adding a farmer.
     */
    public AppSession session;

    public EditText fNameEditText;
    public EditText mNameEditText;
    public EditText lNameEditText;
    public EditText mobileEditText;
    public RadioGroup genderRadioGroup;
    public TextView socialCatDropTextView;
    /**
     * The empty string means no category has been chosen; both submit paths refuse to send while
     * it is empty. It is set by the list dialog or from the edit data.
     */
    public String socialCatId = "";
    public EditText areaEditText;
    public Button submitButton;
    /**
     * Taken from the intent. It is sent as census_code and passed on to the verified-list screen.
     */
    public String village_code;
    /**
     * Stays null until a code 1 reply succeeds. While it is null, tapping the category field
     * requests the list again instead of opening the dialog.
     */
    public JSONArray socialCatArray;
    /**
     * Holds "update" in edit mode; any other value means add mode.
     */
    public String action  = "";
    /**
     * Filled only from the edit data's "id" and sent only by the update call.
     */
    public String farmer_id = "";
    /**
     * Holds "1", "2" or "3" once chosen. The empty string means none, which blocks the add path.
     */
    public String gender = "";

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_add_other_farmer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound first, because setConfiguration attaches listeners to them.
        initComponents();
        setConfiguration();
    }

    public final void initComponents(){
        session = new AppSession(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fNameEditText = findViewById(R.id.fNameEditText);
        mNameEditText = findViewById(R.id.mNameEditText);
        lNameEditText = findViewById(R.id.lNameEditText);
        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        mobileEditText = findViewById(R.id.mobileEditText);
        socialCatDropTextView = findViewById(R.id.socialCatDropTextView);
        areaEditText = findViewById(R.id.areaEditText);
        submitButton = findViewById(R.id.submitButton);
    }

    public final void setConfiguration(){
        village_code = getIntent().getStringExtra("village_code");

        // Prefetches the categories so the first tap on the picker can usually open the dialog at
        // once.
        getSocialCat();


        socialCatDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(socialCatArray == null){
                    getSocialCat();
                }else{
                    // The 1 passed here is echoed back as pos in didSelectListItem. Rows show
                    // social_category_name, and each row's id becomes socialCatId.
                    AppUtility.getInstance().showListDialogIndex(
                            socialCatArray,1,
                            "Select Social Category",
                            "social_category_name",
                            "id",
                            AddOtherFarmerActivity.this,AddOtherFarmerActivity.this);
                }
            }
        });

        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Male maps to "1" and female to "2". Any other checked button maps to "3".
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                if(checkedId==R.id.maleRadioButton){
                    gender = "1";
                }else if(checkedId==R.id.femaleRadioButton){
                    gender = "2";
                }else{
                    gender = "3";
                }


            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button serves both modes, so the action extra alone decides which
                // request goes out.
                if(action.equalsIgnoreCase("update")){
                    updateButtonAction();
                }else{
                    submitButtonAction();
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so in update mode the fields are refilled from the intent data
        // each time the screen comes back to the front.
        action = getIntent().getStringExtra("action");
        if(action.equalsIgnoreCase("update")){
            setDetail();
        }
    }

    /**
     * Parses the farmer JSON passed as the "data" extra and copies it into the form and the state
     * fields. getString throws on a missing key. The catch then leaves in place whatever was
     * already assigned, and the text fields stay as they were because they are set last. An empty
     * string skips filling entirely.
     */
    public final void setDetail(){

        String data = getIntent().getStringExtra("data");
        try {
            if(!data.equalsIgnoreCase("")){
                JSONObject dataJson = new JSONObject(data);
                farmer_id = dataJson.getString("id");
                String fName = dataJson.getString("first_name");
                String mName = dataJson.getString("middle_name");
                String lName = dataJson.getString("last_name");
                String genderId = dataJson.getString("gender");
                // gender is assigned directly next to the button, so the submit paths see the
                // stored value. An id outside 1 to 3 leaves gender unchanged.
                switch (genderId) {
                    case "1":
                        genderRadioGroup.check(R.id.maleRadioButton);
                        gender = "1";
                        break;
                    case "2":
                        genderRadioGroup.check(R.id.femaleRadioButton);
                        gender = "2";
                        break;
                    case "3":
                        genderRadioGroup.check(R.id.transgenderRadioButton);
                        gender = "3";
                        break;
                }
                String mobile = dataJson.getString("mobile");
                String soc_cat_name = dataJson.getString("social_cat_name");
                String area = dataJson.getString("area");
                // The category id is restored along with its name, so the update passes the
                // category check without reopening the picker.
                socialCatId = dataJson.getString("social_cat_id");
                fNameEditText.setText(fName);
                mNameEditText.setText(mName);
                lNameEditText.setText(lName);
                mobileEditText.setText(mobile);
                socialCatDropTextView.setText(soc_cat_name);
                areaEditText.setText(area);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The verified-list menu appears only in add mode. In edit mode the bar shows just the up
        // button.
        if (!action.equalsIgnoreCase("update")){
            getMenuInflater().inflate(R.menu.ca_view_list, menu);
        }
        return true;
    }



    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.ca_verified_list:
                // Opens the verified list limited to other farmers of this village, using the same
                // village_code this form submits.
                Intent lIntent = new Intent(this, VerifiedListActivity.class);
                lIntent.putExtra("by", "other_farmer");
                lIntent.putExtra("village_code", village_code);
                startActivity(lIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didSelectListItem(int pos,String name, String id) {
        // Only pos 1, the category dialog, is handled; other positions are ignored.
        if(pos == 1){
            socialCatId = id;
            socialCatDropTextView.setText(name);

        }
    }

    /**
     * Sends an empty JSON body with the session token and a wait message. The reply arrives in
     * onResponse with code 1.
     */
    public final void getSocialCat(){
        JSONObject jsonObject = new JSONObject();
        RequestBody param = AppUtility.getInstance().getRequestBody(jsonObject.toString());
        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofit = api.getRetrofitInstance();
        Call<JsonObject> call = retrofit.create(APIRequest.class).getSocialCatList(param);
        api.postRequest(call, this, 1);
        // Logs the request line and body for debugging only; this does not affect the call.
        DebugLog.getInstance().d("param=" + call.request().toString());
        DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
    }

    /**
     * Fields are checked in a fixed order, and only the first failure shows a toast; nothing is
     * sent until all pass. For example, a filled form with a blank middle name shows "Please enter
     * middle name" and makes no request. Every text value is trimmed first, so input of only
     * spaces counts as empty.
     */
    public final void submitButtonAction(){
      String fistName = fNameEditText.getText().toString().trim();
        String middleName = mNameEditText.getText().toString().trim();
        String surName = lNameEditText.getText().toString().trim();
        String mobileNumber = mobileEditText.getText().toString().trim();
        String area = areaEditText.getText().toString().trim();

        if(fistName.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter first name");
        }else if(middleName.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter middle name");
        }else if(surName.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter last name");
        }else if(gender.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please select gender");
        }else if(mobileNumber.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter mobile name");
        }else if(!AppUtility.getInstance().isValidMobile(mobileNumber)){
            UIToastMessage.show(this,"Please enter valid mobile number");
        }else if(socialCatId.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please select social category");
        }else if(area.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter area8a");
        }else{

            try {
                JSONObject jsonObject = new JSONObject();
                // The adding user comes from the session. census_code ties the new farmer to the
                // village that opened this screen.
                jsonObject.put("user_id", session.getUserId());
                jsonObject.put("first_name", fistName);
                jsonObject.put("middle_name", middleName);
                jsonObject.put("last_name", surName);
                jsonObject.put("mobile", mobileNumber);
                jsonObject.put("gender", gender);
                jsonObject.put("social_cat_id", socialCatId);
                jsonObject.put("area_8a", area);
                jsonObject.put("census_code", village_code);
                RequestBody param = AppUtility.getInstance().getRequestBody(jsonObject.toString());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Retrofit retrofit = api.getRetrofitInstance();
                Call<JsonObject> call = retrofit.create(APIRequest.class).addOtherFarmerDetail(param);
                // Code 2 routes the reply to the add branch of onResponse.
                api.postRequest(call, this, 2);
                DebugLog.getInstance().d("param=" + call.request().toString());
                DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            }catch (JSONException e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Same checks as the add path, except gender is not checked. The body is keyed by farmer_id
     * and carries neither user_id nor gender.
     */
    public final void updateButtonAction(){
        String fistName = fNameEditText.getText().toString().trim();
        String middleName = mNameEditText.getText().toString().trim();
        String surName = lNameEditText.getText().toString().trim();
        String mobileNumber = mobileEditText.getText().toString().trim();
        String area = areaEditText.getText().toString().trim();

        if(fistName.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter first name");
        }else if(middleName.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter middle name");
        }else if(surName.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter last name");
        }else if(mobileNumber.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter mobile name");
        }else if(!AppUtility.getInstance().isValidMobile(mobileNumber)){
            UIToastMessage.show(this,"Please enter valid mobile number");
        }else if(socialCatId.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please select social category");
        }else if(area.equalsIgnoreCase("")){
            UIToastMessage.show(this,"Please enter area8a");
        }else{

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", farmer_id);
                jsonObject.put("first_name", fistName);
                jsonObject.put("middle_name", middleName);
                jsonObject.put("last_name", surName);
                jsonObject.put("mobile", mobileNumber);
                jsonObject.put("social_cat_id", socialCatId);
                jsonObject.put("area_8a", area);
                jsonObject.put("census_code", village_code);
                RequestBody param = AppUtility.getInstance().getRequestBody(jsonObject.toString());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Retrofit retrofit = api.getRetrofitInstance();
                Call<JsonObject> call = retrofit.create(APIRequest.class).updateOtherFarmerDetail(param);
                // Code 3 routes the reply to the update branch of onResponse.
                api.postRequest(call, this, 3);
                DebugLog.getInstance().d("param=" + call.request().toString());
                DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResponse(JSONObject response, int code) {
        if (response != null) {
            ResponseModel responseModel = new ResponseModel(response);
            if (code == 1) {
                if(responseModel.getStatus()){
                    // Storing the array enables the dialog on the next tap. On failure the server
                    // message is shown and the array stays null, so the next tap retries the
                    // fetch.
                    socialCatArray = responseModel.getDataArray();
                }else{
                    UIToastMessage.show(this,responseModel.getResponse());
                }
            }
            if (code == 2) {
                if(responseModel.getStatus()){
                    UIToastMessage.show(this,responseModel.getResponse());
                    // A successful add closes the form and returns to the previous screen; on
                    // failure the form stays open with its input intact.
                    finish();
                }else{
                    UIToastMessage.show(this,responseModel.getResponse());
                }
            }
            if (code == 3) {
                if(responseModel.getStatus()){
                    UIToastMessage.show(this,responseModel.getResponse());
                    finish();
                }else{
                    UIToastMessage.show(this,responseModel.getResponse());
                }
            }
        }
    }

    @Override
    public void onFailure(Object o, Throwable throwable, int i) {

    }
}
