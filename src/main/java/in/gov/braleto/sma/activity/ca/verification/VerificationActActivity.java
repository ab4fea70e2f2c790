/*
 * Lets a user search farmers of one village by name, list a chosen farmer's activities, and submit
 * a verification for one activity with numeric parameters, a remark, optional insurance details, a
 * photo and a location. Typing in the farmer box posts a name search (service code 1), and picking
 * a result posts an activity-list request (code 2) that fills the recycler. Tapping an activity
 * opens a dialog built from its parameter array. A camera or gallery photo is uploaded (code 33),
 * and the returned file URL is stored in actImgUrl, which submission (code 4) requires. All server
 * results come back through onResponse keyed by service code, and fields such as farmerId,
 * actImgUrl, lat, lng and is_insured_flag carry state between these steps.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import in.co.valvadex.services_api.api.ValvadexApi;
import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.image.AIImageCompressionAsyncTasks;
import in.co.valvadex.services_api.image.AIImageLoadingUtils;
import in.co.valvadex.services_api.listener.AIImgAsyncResponse;
import in.co.valvadex.services_api.listener.AlertListEventListener1;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.activity.gps_location.GPSActivity;
import in.gov.braleto.sma.adapters.ca.CaActivityListAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.ApUtil;
import in.gov.braleto.sma.app_util.AppLocationManager;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.app_util.ManagePermission;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Serves as the listener for four callbacks: API results (onResponse/onFailure), the farmer picker
 * dialog (didSelectListItem1), activity row clicks (onMultiRecyclerViewItemClick) and the end of
 * image compression (asyncImgProcessFinish).
 */
public class VerificationActActivity extends AppBaseControllerActivity implements ApiCallbackCode,
        AlertListEventListener1, OnMultiRecyclerItemClickListener, AIImgAsyncResponse {

    public TextView farmerNumberTextView;
    public AutoCompleteTextView farmerDropTextView;
    public RecyclerView actRecyclerView;
    public ImageView actImageView;
    public File photoFile;
    public String currentPhotoPath, selectedFilePath;
    public Dialog dialog;
    public ManagePermission managePermissions;
    public AppSession session;
    public JSONArray formFieldJsonArray;
    public File imgFile = null;
    /**
     * Filled from the launching intent's "action" extra in onResume and read again when the
     * options menu is built, so the intent must carry that extra; both places call
     * equalsIgnoreCase on it directly.
     */
    public String action = "";
    public Transformation transformation;
    /**
     * Census code taken from the intent; it is sent with the farmer search, the activity list and
     * the verification submission.
     */
    public String village_code = "";
    public String strFarmerName = "";
    /**
     * farmerJsonArray holds the last name-search result shown in the picker; activityJsonArray
     * holds the activities bound to the recycler.
     */
    public JSONArray farmerJsonArray = null, activityJsonArray;
    /**
     * actImgUrl stays empty until an upload response (code 33) returns a file_url, and submission
     * is refused while it is empty. The insured values start as "0" in each dialog and are only
     * overwritten from the dialog for activity ids 193 to 197.
     */
    public String farmerId = "", activityId = "", actImgUrl = "", remark = "",
            insured_count_value = "0", insured_amount_value = "0";
    /**
     * Set by the insured radio listener (1 for yes, 0 otherwise); each dialog starts it at 0.
     */
    public int is_insured_flag = 0;
    /**
     * "0" while the user types and "1" once a farmer is picked; onResponse opens the farmer picker
     * for a code 1 result only while this is "0".
     */
    public String flag = "0";
    /**
     * One slot per dynamic parameter field, filled from the edit texts when submit is pressed.
     */
    public String[] strings;
    /**
     * Text forms of the coordinates, read when a camera photo finishes compressing and sent with
     * the submission.
     */
    public String lat, lng;
    public AppLocationManager appLocationManager;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_verification_act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_act);
        initComponents();
        setConfiguration();
    }

    /**
     * Binds the farmer box, the activity recycler and the contact-number label, and gives the
     * recycler a vertical linear layout.
     */
    @SuppressLint("WrongViewCast")
    private void initComponents() {

        session = new AppSession(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        farmerDropTextView = findViewById(R.id.farmerDropTextView);
        actRecyclerView = findViewById(R.id.actRecyclerView);
        farmerNumberTextView = findViewById(R.id.farmerNumberTextView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        actRecyclerView.setLayoutManager(linearLayoutManager);
        // Keeps the soft keyboard closed when the screen opens, even though the farmer box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    private void setConfiguration() {

        village_code = getIntent().getStringExtra("village_code");

        // Picasso transformation with white-bordered rounded corners for image previews.
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.WHITE)
                .borderWidthDp(3)
                .cornerRadiusDp(40)
                .oval(false)
                .build();


        // Every change to the farmer box sends a fresh server search with the whole current text,
        // including changes made by setText in didSelectListItem1; there is no delay, so each
        // keystroke issues its own request.
        farmerDropTextView.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                strFarmerName = farmerDropTextView.getText().toString();
                Log.d("Mayu", "farmerDropTextView Farmer=" + strFarmerName);
                Log.d("Mayu", "farmerDropTextView Farmer s=" + s);

                Log.d("Mayu", "afterTextChanged farmerJsonArray =" + farmerJsonArray);

                // Resetting the flag lets the response to this search open the picker dialog.
                flag = "0";
                getFarmerList(village_code, strFarmerName);
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        action = getIntent().getStringExtra("action");
        if (action.equalsIgnoreCase("update")) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu entry that opens the verified list is only added when action is not "update".
        if (!action.equalsIgnoreCase("update")) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.ca_view_list, menu);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Opens the verified list with "by" set to "act" and the same village code, so it
            // shows records of this kind for this village.
            case R.id.ca_verified_list:
                Intent lIntent = new Intent(this, VerifiedListActivity.class);
                lIntent.putExtra("by", "act");
                lIntent.putExtra("village_code", village_code);
                startActivity(lIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didSelectListItem1(int value, String title, String mobile, String id) {
        if (value == 1) {

            farmerId = id;
            // setText fires afterTextChanged, which sets flag to "0" and sends another name
            // search; setting flag to "1" right after means that search's response, which arrives
            // later through onResponse, does not reopen the picker.
            farmerDropTextView.setText(title);
            flag = "1";
            // Loads the chosen farmer's activities; the result arrives as service code 2.
            getActivityList(id);
            farmerNumberTextView.setVisibility(View.VISIBLE);
            farmerNumberTextView.setText("Contact Number : " + mobile);
            // Clearing the uploaded image URL means a new photo must be uploaded before anything
            // can be submitted for the newly chosen farmer.
            activityId = "";
            actImgUrl = "";

        }
    }

    @Override
    public void onMultiRecyclerViewItemClick(int value, Object object) {
        if (value == 1) {
            JSONObject data = (JSONObject) object;
            addVerificationDialog(data);

        }
    }

    @Override
    public void initLocationManager() {

        try {
            appLocationManager = new AppLocationManager(this);
            if (appLocationManager.canGetLocation()) {
                if (appLocationManager != null) {
                    lat = String.valueOf(appLocationManager.getLatitude());
                    lng = String.valueOf(appLocationManager.getLongitude());
                }
            } else if (!appLocationManager.isGPSON()) {
                Intent intent = new Intent(this, GPSActivity.class);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts census_code and farmer_name as a JSON body, with the session token, to the SSO
     * service; the answer is delivered to onResponse with service code 1. The two debug lines
     * after postRequest only log the built request.
     */
    private void getFarmerList(String village_code, String strFName) {

        try {

            JSONObject param = new JSONObject();
            param.put("census_code", village_code);
            param.put("farmer_name", strFName);

            RequestBody body = AppUtility.getInstance().getRequestBody(param.toString());

            ValvadexIncAPI apiService = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = apiService.getRetrofitInstance();

            Call<JsonObject> call = retrofit.create(APIRequest.class).getCaDbtFarmerListByName(body);

            apiService.postRequest(call, this, 1);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts farmer_id and the village census code; the answer arrives as service code 2. It is
     * also called again after a successful submission to refresh the list.
     */
    private void getActivityList(String farmerId) {

        try {

            JSONObject param = new JSONObject();
            param.put("farmer_id", farmerId);
            param.put("census_code", village_code);

            RequestBody body = AppUtility.getInstance().getRequestBody(param.toString());

            ValvadexIncAPI apiService = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = apiService.getRetrofitInstance();

            Call<JsonObject> call = retrofit.create(APIRequest.class).getCaActivityList(body);

            apiService.postRequest(call, this, 2);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a modal dialog for one activity. The data must contain a numeric "activity_id"
     * string, a "name" and a "parametres" array whose entries each have "id", "name" and "unit". A
     * JSONException at any point prints the error and the dialog is not shown.
     */
    private void addVerificationDialog(JSONObject data) {

        try {

            Log.d("data", data.toString());
            int actId = Integer.parseInt(data.getString("activity_id"));
            String actName = data.getString("name");
            // The same index i links each entry of this array to the edit text created for it
            // below, and verificationApiCall reads both by that index, so the two lists must stay
            // in the same order.
            formFieldJsonArray = AppUtility.getInstance().sanitizeArrayJSONObj(data, "parametres");
            Log.d("form_field", formFieldJsonArray.toString());

            dialog = new Dialog(this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so it closes only through the cancel button or the code 4 success
            // path in onResponse.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_activity_verification);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
            dialogTitle.setText(actName);

            EditText text = (EditText) dialog.findViewById(R.id.areaCoveredEditText);
            actImgUrl = "";
            is_insured_flag = 0;
            insured_count_value = "0";
            insured_amount_value = "0";

            LinearLayout linerInsuredRadioLayout = dialog.findViewById(R.id.linerInsuredRadio);
            LinearLayout linerInsuredLayout = dialog.findViewById(R.id.linerInsured);
            EditText no_of_goats_isured_nount = dialog.findViewById(R.id.edt_no_of_goats_insured_count);
            EditText edt_no_of_goats_insured_amount = dialog.findViewById(R.id.edt_no_of_goats_insured_amount);
            // The insurance question appears only for activity ids 193 to 197; for any other id
            // both the question and the count and amount inputs are hidden.
            if (actId == 193 || actId == 194 || actId == 195 || actId == 196 || actId == 197) {
                linerInsuredRadioLayout.setVisibility(View.VISIBLE);
            } else {
                linerInsuredRadioLayout.setVisibility(View.GONE);
                linerInsuredLayout.setVisibility(View.GONE);
            }

            RadioButton yesRadioButton = dialog.findViewById(R.id.yesRadioButton);
            RadioButton noRadioButton = dialog.findViewById(R.id.noRadioButton);
            RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
            // Choosing yes sets the flag to 1 and shows the count and amount inputs; any other
            // choice sets 0 and hides them.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.yesRadioButton) {
                        is_insured_flag = 1;
                        linerInsuredLayout.setVisibility(View.VISIBLE);
                    } else {
                        is_insured_flag = 0;
                        linerInsuredLayout.setVisibility(View.GONE);
                    }
                }
            });

            final List<EditText> allEditText = new ArrayList<EditText>();
            final LinearLayout layoutmain = (LinearLayout) dialog.findViewById(R.id.layoutmain);

            // For each parameter, adds a bold label and a numeric edit text to layoutmain in array
            // order, with the parameter's unit shown in the hint.
            for (int i = 0; i < formFieldJsonArray.length(); i++) {
                TextView myText = new TextView(this);

                myText.setText(formFieldJsonArray.getJSONObject(i).getString("name"));

                EditText myedittext = new EditText(this);
                allEditText.add(myedittext);

                myText.setTextSize(14);
                myText.setTypeface(null, Typeface.BOLD);

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(15);
                shape.setColor(Color.WHITE);
                shape.setStroke(1, 0xFF7E7E7E);

                myedittext.setBackground(shape);
                myedittext.setHint(" Enter Numbers Only (" + formFieldJsonArray.getJSONObject(i).getString("unit") + ")");

                myedittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The key listener allows only digits and '.', so a value such as 12.5 can be
                // typed but not letters or a minus sign.
                myedittext.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

                myedittext.setHeight(100);
                myedittext.setPadding(0, 5, 0, 0);
                myedittext.setTextSize(14);

                myedittext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                layoutmain.addView(myText);
                layoutmain.addView(myedittext);

            }

            int numberOfEdtfield = allEditText.size();
            // Sized to the number of parameters; for an activity with no parameters it is empty
            // and the other submit branch is taken.
            strings = new String[numberOfEdtfield];

            actImageView = dialog.findViewById(R.id.actIView);
            EditText remarkEditText = dialog.findViewById(R.id.remarkEditText);

            Button submitButton = dialog.findViewById(R.id.submitButton);
            Button cancelButton = dialog.findViewById(R.id.cancelButton);

            actImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The photo is uploaded as soon as it is obtained, so a network connection is
                    // required before the picker opens.
                    if (Utility.checkConnection(VerificationActActivity.this)) {
                        onImageAction();
                    } else {
                        UIAlertView.getOurInstance().show(VerificationActActivity.this, "Please turn on your Mobile data/Wi-fi for your attendance");
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Fields are checked in order and the first empty one stops the loop with a
                    // toast. Only when index i reaches the last field with all earlier fields
                    // filled do the image and insurance checks run. With three fields and the
                    // second one empty, the toast shows at i = 1 and nothing is sent.
                    if (allEditText.size() != 0) {

                        for (int i = 0; i < allEditText.size(); i++) {
                            strings[i] = allEditText.get(i).getText().toString();
                            Log.d("editFieldData", strings[i]);

                            if (strings[i].equalsIgnoreCase("")) {

                                UIToastMessage.show(VerificationActActivity.this, "Please input all fields");
                                break;
                            } else {

                                if (i == allEditText.size() - 1) {
                                    remark = remarkEditText.getText().toString().trim();

                                    // The count and amount are read from the dialog only for the
                                    // insured activity ids; for other ids they keep the dialog's
                                    // starting values.
                                    if (actId == 193 || actId == 194 || actId == 195 || actId == 196 || actId == 197) {
                                        insured_count_value = no_of_goats_isured_nount.getText().toString().trim();
                                        insured_amount_value = edt_no_of_goats_insured_amount.getText().toString().trim();
                                    }
                                    // The image check comes first: actImgUrl must have been set by
                                    // a successful upload response.
                                    if (actImgUrl.equalsIgnoreCase("")) {
                                        UIToastMessage.show(VerificationActActivity.this, "Please select technology image");
                                    } else if (actId == 193 || actId == 194 || actId == 195 || actId == 196 || actId == 197) {
                                        // For the insured ids one radio must be checked. Yes also
                                        // needs a non-empty count and amount; no sends is_insured
                                        // 0 with whatever count and amount were read.
                                        if (yesRadioButton.isChecked() || noRadioButton.isChecked()) {
                                                if (yesRadioButton.isChecked() && insured_count_value.equalsIgnoreCase("")) {
                                                    UIToastMessage.show(VerificationActActivity.this, "Please Enter Insured Number");
                                                } else if (yesRadioButton.isChecked() && insured_amount_value.equalsIgnoreCase("")) {
                                                    UIToastMessage.show(VerificationActActivity.this, "Please enter Insured Amount");
                                                }else
                                                verificationApiCall();
                                        }else{
                                            UIToastMessage.show(VerificationActActivity.this, "Please mark insured option");
                                        }

                                    } else {
                                        verificationApiCall();
                                    }
                                }
                            }
                        }

                    } else {

                        // With no parameter fields, only the image check applies; the insurance
                        // checks are not run in this branch, even for ids 193 to 197.
                        remark = remarkEditText.getText().toString().trim();

                        if (actImgUrl.equalsIgnoreCase("")) {
                            UIToastMessage.show(VerificationActActivity.this, "Please select technology image");
                        } else {
                            verificationApiCall();
                        }
                    }

                }

                // Rebuilds the parameter list from the edit texts, with id, name and unit taken
                // from the matching formFieldJsonArray entry, and posts the whole verification as
                // JSON; the result arrives as service code 4.
                private void verificationApiCall() {
                    try {

                        JSONArray comp_parameters_JsonArray = new JSONArray();
                        if (allEditText.size() == 0) {
                            // JSONObject.put with a null value removes the key, so activities
                            // without parameters send no comp_parameters entry at all; the same
                            // happens to latitude and longitude while lat and lng are null.
                            comp_parameters_JsonArray = null;
                        } else {

                            for (int i = 0; i < allEditText.size(); i++) {
                                JSONObject object = new JSONObject();
                                object.put("id", formFieldJsonArray.getJSONObject(i).getString("id"));
                                object.put("name", formFieldJsonArray.getJSONObject(i).getString("name"));
                                object.put("value", allEditText.get(i).getText().toString());
                                object.put("unit", formFieldJsonArray.getJSONObject(i).getString("unit"));

                                comp_parameters_JsonArray.put(object);
                            }
                        }

                        JSONObject param = new JSONObject();

                        param.put("user_id", session.getUserId());
                        param.put("census_code", village_code);
                        param.put("farmer_id", farmerId);
                        param.put("activity_id", actId);
                        param.put("area_covered", text.getText().toString().trim());
                        param.put("remark", remark);
                        param.put("latitude", lat);
                        param.put("longitude", lng);
                        param.put("img_path", actImgUrl);
                        param.put("comp_parameters", comp_parameters_JsonArray);
                        param.put("is_insured", is_insured_flag);
                        param.put("insured_count", insured_count_value);
                        param.put("insured_amount", insured_amount_value);

                        RequestBody body = AppUtility.getInstance().getRequestBody(param.toString());

                        ValvadexIncAPI apiService = new ValvadexIncAPI(VerificationActActivity.this, APIServices.SSO, session.getToken(), new AppString(VerificationActActivity.this).getkMSG_WAIT(), true);

                        Retrofit retrofit = apiService.getRetrofitInstance();

                        Call<JsonObject> call = retrofit.create(APIRequest.class).addCaActivityVerification(body);

                        // On success, onResponse dismisses this dialog and reloads the activity
                        // list for the same farmer.
                        apiService.postRequest(call, VerificationActActivity.this, 4);

                        DebugLog.getInstance().d("param=" + call.request().toString());
                        DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image chooser opens only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted.
     * Otherwise the missing ones are requested with code 11, and onRequestPermissionsResult then
     * goes straight to the camera once the camera permission is granted.
     */
    private void onImageAction() {
        boolean isCameraPermission = checkPermissionsIsEnabledOrNot();
        if (isCameraPermission) {
            selectImage(this);
        }else{
            requestMultiplePermission();
        }
    }

    /**
     * Creates the output file, shares it through the FileProvider authority and asks the camera to
     * write the full picture there; the result returns to onActivityResult with request code 22.
     * If file creation throws, the error is only printed and photoFile keeps its earlier value.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            photoFile = createImageFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            Uri mImgURI = FileProvider.getUriForFile(this,
                    "in.gov.braleto.sma.fileprovider",
                    photoFile);

            // Because the camera writes to this URI, onActivityResult reads the picture from
            // photoFile rather than from the returned intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImgURI);

            startActivityForResult(takePictureIntent, 22);
            DebugLog.getInstance().d("Camera Package Name=" + takePictureIntent);
            DebugLog.getInstance().d("mImgURI=" + mImgURI);
        }
    }


    /**
     * Creates a uniquely named temporary JPEG in the app's own Pictures directory: the prefix is
     * "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_", and createTempFile adds random digits before
     * ".jpg". The path is kept in currentPhotoPath and also written synchronously (commit) to
     * default preferences under "image_path".
     */
    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );


        currentPhotoPath = image.getAbsolutePath();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("image_path", currentPhotoPath);
        editor.commit();
        Log.e("SET Image Path", "setImagePic: " + currentPhotoPath);

        return image;

    }

    /**
     * Offers camera, gallery or cancel. Take Photo first runs checkUserPermission, which requests
     * any missing permission with code 111 and returns false, so the user must choose again after
     * granting. A still-missing CAMERA permission is then requested with code 3. The gallery pick
     * returns with request code 2.
     */
    private void selectImage(Context context) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Choose image upload option");

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {

                    boolean cameraPermission = checkUserPermission();

                    if (cameraPermission) {

                        if (ContextCompat.checkSelfPermission(VerificationActActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);

                        } else {

                            dispatchTakePictureIntent();
                        }
                    }

                } else if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        // Calls the hidden StrictMode method disableDeathOnFileUriExposure by
                        // reflection; if it is missing or fails, the exception is only printed and
                        // the gallery still opens.
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(Intent.createChooser(intent, "Choose Image to Upload.."), 2);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();

    }


        /**
         * True only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted; READ_EXTERNAL_STORAGE
         * is not checked here.
         */
        private boolean checkPermissionsIsEnabledOrNot() {
        int camPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int readExternalPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (camPermission == android.content.pm.PackageManager.PERMISSION_GRANTED && readExternalPermission == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestMultiplePermission() {
        // Request whichever of the camera and storage permissions are not granted yet.
        int camPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int readExternalPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (readExternalPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // onImageAction calls this only when at least one of the two permissions is missing, so
        // the array is never empty; the answer arrives with request code 11.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 11);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 11:
                try {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        captureCamera();
                    } else {
                        UIToastMessage.show(this, "Camera permission is required to take a photo");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private void captureCamera() {
        dispatchTakePictureIntent();

    }
    /**
     * Code 22 compresses the camera file in the background and continues in asyncImgProcessFinish.
     * Code 2 handles a gallery pick: a content URI is resolved to a local file through ApUtil,
     * uploaded at once and previewed. A file URI only logs its name and is neither uploaded nor
     * previewed.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 22 && resultCode == RESULT_OK) {

            AIImageLoadingUtils aiImageLoadingUtil = new AIImageLoadingUtils(this);
            AIImageCompressionAsyncTasks asyncTask = new AIImageCompressionAsyncTasks(aiImageLoadingUtil, photoFile, VerificationActActivity.this);
            asyncTask.execute("");

        }

        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String uriString = uri.toString();
            File myFile = new File(uriString);

            String path = myFile.getAbsolutePath();
            String displayName = null;

            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    // The cursor is used only to confirm that the content row exists; it is closed
                    // in the finally block whether or not the upload and preview run.
                    if (cursor != null && cursor.moveToFirst()) {
                        selectedFilePath = ApUtil.getStringFilePathForN(uri,this);
                        imgFile = ApUtil.getFilePathForN(uri,this);
                        Log.d("image_file", imgFile.getAbsolutePath());

                        imageUploadRequest(selectedFilePath);

                        Transformation transformation = new RoundedTransformationBuilder()
                                .borderColor(Color.WHITE)
                                .borderWidthDp(3)
                                .cornerRadiusDp(40)
                                .oval(false)
                                .build();

                        Picasso.get()
                                .load(imgFile)
                                .transform(transformation)
                                .resize(150, 150)
                                .centerCrop()
                                .into(actImageView);

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uriString.startsWith("file://")) {
                displayName = myFile.getName();

                Log.d("name", displayName);

            }

        }


    }

    /**
     * Sends the image as the multipart part "fileToUpload" together with timestamp, user_id and
     * secret text parts to the BASE_API_CA service; the answer arrives as service code 33. Any
     * exception, such as a missing file, is only printed.
     */
    private void imageUploadRequest(String filepath) {
        try {

            DebugLog.getInstance().d("imgName=" + filepath);

            Map<String, RequestBody> query = new HashMap<>();

            String userId = String.valueOf(session.getUserId());
            String userType = String.valueOf(session.getUserRoleId());

            query.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));
            query.put("user_id", ValvadexApi.toRequestBody(userId));
            query.put("secret", ValvadexApi.toRequestBody(APIServices.SSO_KEY));

            File file = new File(filepath);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);

            ValvadexIncAPI apiService = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = apiService.getRetrofitInstance();

            Call<JsonObject> call = retrofit.create(APIRequest.class).uploadVerificationImagesRequest(body, query);

            apiService.postRequest(call, this, 33);

            DebugLog.getInstance().d("param=" + call.request().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResponse(JSONObject response, int serviceCode) {
        if (response != null) {

            ResponseModel responseModel = new ResponseModel(response);

            if (serviceCode == 1) {
                if (responseModel.getStatus()) {
                    farmerJsonArray = responseModel.getDataArray();
                    Log.d("Mayu", "onResponse farmerJsonArray =" + farmerJsonArray);
                    // Compares against the literal "0" that afterTextChanged assigns; after a
                    // selection sets flag to "1", a late search response updates farmerJsonArray
                    // but shows no picker.
                    if (flag=="0"){
                        // The picker shows each farmer's name and mobile and returns the id to
                        // didSelectListItem1 with value 1.
                        AppUtility.getInstance().showListDialogIndexVerification(farmerJsonArray, 1, "Select Farmer", "name", "mobile", "id", this, this);
                    }
                } else {
                    Toast.makeText(this, responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                }
            }
            if (serviceCode == 2) {
                if (responseModel.getStatus()) {
                    activityJsonArray = responseModel.getDataArray();
                    // The adapter receives this activity as its click listener, so tapping a row
                    // leads to onMultiRecyclerViewItemClick and the verification dialog.
                    CaActivityListAdapter adapter = new CaActivityListAdapter(this, this, activityJsonArray);
                    actRecyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(this, responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                }
            }

            if (serviceCode == 33) {
                if (responseModel.getStatus()) {
                    try {

                        JSONObject imgJson = response.getJSONObject("data");
                        Log.d("upload_data", imgJson.toString());
                        // This URL is what the submission sends as img_path and what the submit
                        // checks require; the preview below still loads the local imgFile, not
                        // this URL.
                        actImgUrl = imgJson.getString("file_url");

                        Log.d("file_url", actImgUrl.toString());


                        if (!actImgUrl.equalsIgnoreCase("")) {

                            Picasso.get()
                                    .load(imgFile)
                                    .fit()
                                    .into(actImageView);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(this, responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                }
            }

            if (serviceCode == 4) {
                if (responseModel.getStatus()) {
                    try {
                        Toast.makeText(this, responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                        // Closes the verification dialog and reloads the activities for the same
                        // farmer, so the list reflects the new verification.
                        dialog.dismiss();
                        getActivityList(farmerId);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    @Override
    public void onFailure(Object object, Throwable t, int serviceCode) {
        UIToastMessage.show(this, new AppString(this).getkNETWORK());

    }

    /**
     * Returns true only when CAMERA, WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are all
     * granted. Otherwise it requests the missing ones with code 111 and returns false, and that
     * request code is not handled in onRequestPermissionsResult.
     */
    private boolean checkUserPermission() {

        int camPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        ArrayList<String> listPermissionsNeeded = new ArrayList<String>();

        if (camPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (writePermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            managePermissions = new ManagePermission(this, listPermissionsNeeded,
                    111);

            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 111);
            return false;
        } else {

            return true;
        }

    }

    @Override
    public void asyncImgProcessFinish(Object response) {

        try {
            String imgFileName = (String) response;

            if (appLocationManager == null) {
                // initLocationManager catches its own errors, so appLocationManager can still be
                // null on the next line; the resulting exception is caught below and the upload is
                // skipped.
                initLocationManager();
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            } else {
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            }

            DebugLog.getInstance().d("asyncProcessFinish=" + imgFileName);

            imgFile = new File(imgFileName);

            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(actImageView);

            String fileNames = imgFile.getAbsolutePath();

            // Uploads the compressed file; the response (code 33) sets actImgUrl, which the submit
            // button needs.
            imageUploadRequest(fileNames);

            AppSettings.getInstance().setValue(this, "kCA_ATTENDANCE", fileNames);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
