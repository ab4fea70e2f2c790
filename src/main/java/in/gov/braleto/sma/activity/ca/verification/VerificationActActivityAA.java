/*
 * Runs a field screen where a user picks a farmer in a village, reviews that farmer's activities
 * and submits a verification for one of them with measured values, a photo, location and insurance
 * details. Typing in the farmer box sends a search request. The result opens a picker, and picking
 * a farmer loads that farmer's activity list into the RecyclerView. Choosing an activity opens a
 * dialog whose numeric fields are built from the activity's parameters. Its photo must be uploaded
 * first, because the returned file URL is required before the form can be sent. Every network call
 * shares one onResponse callback and is told apart by a request code: 1 search, 2 details, 33
 * upload, 4 submit.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.d.a.c0;
import b.d.a.t;
import b.d.a.x;

import modules.shared.android.services.network.ApiRequest;
import modules.shared.android.services.network.RequestUtils;
import modules.shared.android.services.utils.ApiUtils;
import modules.shared.android.services.debug.AppLogger;
import modules.shared.android.services.image.ImageLoadingTask;
import modules.shared.android.services.image.ImageLoadingUtil;
import modules.shared.android.services.listener.AsyncCallback;
import modules.shared.android.services.listener.CallbackListener;
import modules.shared.android.services.listener.MenuItemListener;
import modules.shared.android.services.listener.ResponseListener;
import modules.shared.android.services.storage.PreferenceManager2;
import modules.shared.android.services.connectivity.NetworkUtils;
import modules.shared.android.services.ui.MessageHelper;
import modules.shared.android.services.ui.ToastUtils;
import modules.app.main.project.activity.base.BaseActivity;
import modules.app.main.project.adapter.verification.ActivityListAdapter;
import modules.app.main.project.api.ApiService;
import modules.app.main.project.api.AppConfig;
import modules.app.main.project.util.AppStrings;
import modules.app.main.project.util.FilePathUtils;
import modules.app.main.project.util.PermissionDialog;
import modules.app.main.project.util.PermissionRationale;
import modules.app.main.project.util.SessionManager;
import modules.app.main.project.model.response.ApiResponse;

import f.b0;
import f.v;
import f.w;

import i.m;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.gps_location.GPSActivity;
import in.gov.braleto.sma.app_util.AppLocationManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network results (ResponseListener), activity taps (CallbackListener), farmer picks
 * (PermissionDialog.FarmerSelectListener), location refresh (MenuItemListener.fetchLocation) and
 * the finished camera image (AsyncCallback), all on this one instance, so the public fields below
 * act as state shared between those callbacks.
 */
public class VerificationActActivityAA extends BaseActivity implements ResponseListener, CallbackListener, MenuItemListener, PermissionDialog.FarmerSelectListener, AsyncCallback {
    public AutoCompleteTextView farmerDropView;
    public RecyclerView activityRecyclerView;
    public TextView contactNumberView;

    /**
     * Activities returned for the selected farmer by the details request; handed to
     * ActivityListAdapter.
     */
    public JSONArray activityList;
    /**
     * Local image currently shown in the dialog; set from the gallery pick or the processed camera
     * image and reused to redisplay the thumbnail after upload.
     */
    public File imageFile = null;
    public ImageView activityImageView;
    /**
     * Activity being verified, parsed from the tapped activity's "activity_id"; it decides whether
     * the insurance section is shown and checked.
     */
    public int activityId;
    /**
     * Parameter definitions of the open activity; index i here matches index i in fieldEditTexts
     * because both are filled in the same loop.
     */
    public JSONArray parameterArray;
    public List<EditText> fieldEditTexts;
    public File cameraImageFile;
    public SessionManager sessionManager;
    /**
     * action comes from the intent in onResume; villageCode is the census code sent with every
     * request and must be set by the caller.
     */
    public String action = "", pickedFilePath, villageCode = "", farmerName = "";
    public JSONArray farmerJsonArray = null;
    /**
     * imageUrl stays empty until the upload response supplies "file_url"; submission is refused
     * while it is empty.
     */
    public String farmerId = "", imageUrl = "";
    public String remark = "";
    public String latitude, longitude;
    /**
     * Insurance values default to "0" and are only overwritten for the insurance activities, so
     * other activities send "0".
     */
    public String insuredCount = "0";
    public String insuredAmount = "0";
    /**
     * 1 when the Yes radio is checked, 0 otherwise; sent as "is_insured".
     */
    public int isInsured = 0;
    public AppLocationManager locationManager;
    /**
     * "0" lets a search response open the farmer picker; "1" suppresses it after a farmer has been
     * chosen.
     */
    public String farmerSearchFlag = "0";
    /**
     * "3" means nothing chosen in the asset spinner, "0" NO and "1" YES; submission is blocked
     * while it is "3".
     */
    public String assetFoundOnSite = "3";
    /**
     * One slot per generated parameter field, filled on submit only up to the first empty field.
     */
    public String[] fieldValues;
    public String imagePath;

    @Override
    public int getLayoutId() {
        // Returns the same layout that onCreate also sets directly.
        return R.layout.activity_verification_act_aa;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_act_aa);
        // Views must exist before setupConfiguration, which reads the farmer box and attaches a
        // watcher to it.
        initViews();
        setupConfiguration();
    }

    @SuppressLint("WrongViewCast")
    public final void initViews() {
        sessionManager = new SessionManager(this);
        if (M() != null) {
            M().n(0.0F);
            M().m(true);
        }
        this.farmerDropView = this.findViewById(R.id.farmerDropTextView);
        this.activityRecyclerView = this.findViewById(R.id.actRecyclerView);
        this.contactNumberView = findViewById(R.id.farmerNumberTextView);
        // Vertical, non-reversed list for the farmer's activities.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.activityRecyclerView.setLayoutManager(linearLayoutManager);

        // Keeps the keyboard hidden when the screen opens, even though the farmer box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public final void setupConfiguration() {
        Intent intent = getIntent();
        // A missing extra would make villageCode null and the next check throw, so callers must
        // pass "village_code".
        villageCode = intent.getStringExtra("village_code");
        farmerName = farmerDropView.getText().toString();
        Log.d("Rowan", "setConfiguration Farmer=" + farmerName);

        // With a village code, an initial search runs using whatever text is already in the box,
        // usually empty.
        if (!villageCode.equalsIgnoreCase("")) {
            searchFarmers(villageCode, farmerName);
        }

        b.c.a.b_2 transformBuilder = new b.c.a.b_2();
        transformBuilder.f(Color.WHITE);
        transformBuilder.g(3.0F);
        transformBuilder.j(40.0F);
        transformBuilder.k(false);
        transformBuilder.h();

        // Every change to the farmer box resets farmerSearchFlag and sends a new search, so each
        // keystroke produces its own request and the picker reappears on its response.
        farmerDropView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                farmerName = farmerDropView.getText().toString();
                Log.d("Rowan", "farmerDropTextView Farmer=" + farmerName);
                Log.d("Rowan", "farmerDropTextView Farmer s=" + s);
                Log.d("Rowan", "afterTextChanged farmerJsonArray =" + farmerJsonArray);
                farmerSearchFlag = "0";
                searchFarmers(villageCode, farmerName);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = this.getIntent();
        // action is read here; while it is still the initial empty string the options menu is
        // inflated.
        this.action = intent.getStringExtra("action");
        if (action.equalsIgnoreCase("update")) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The verified-list menu appears unless the screen was opened with action "update".
        if (!this.action.equalsIgnoreCase("update")) {
            this.getMenuInflater().inflate(R.menu.ca_view_list, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.ca_verified_list) {
            // Opens the verified list for this village, marked "act" so that screen can tell it
            // came from activity verification.
            Intent lIntent = new Intent(this, VerifiedListActivity.class);
            lIntent.putExtra("by", "act");
            lIntent.putExtra("village_code", villageCode);
            startActivity(lIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFarmerSelected(int code, String name, String contactNumber, String farmerId) {
        if (code == 1) {
            this.farmerId = farmerId;
            // setText fires afterTextChanged at once, which sets the flag to "0" and searches
            // again; setting the flag to "1" afterwards keeps that search's response from
            // reopening the picker.
            farmerDropView.setText(name);
            farmerSearchFlag = "1";
            // Loads the chosen farmer's activities (request code 2) into the list.
            fetchFarmerDetails(farmerId);
            contactNumberView.setVisibility(View.VISIBLE);
            contactNumberView.setText("Contact Number : " + contactNumber);
            // A new farmer starts with no uploaded image and no asset answer, so the next dialog
            // must collect both again.
            imageUrl = "";
            assetFoundOnSite = "3";
        }
    }

    @Override
    public void onDataReceived(int code, Object response) {
        if (code == 1) {
            JSONObject data = (JSONObject) response;
            showActivityDialog(data);
        }
    }


    @Override
    public void fetchLocation() {
        try {
            locationManager = new AppLocationManager(this);
            // Coordinates are stored as strings because they are sent as-is in the verification
            // body.
            if (locationManager.canGetLocation()) {
                if (locationManager != null) {
                    latitude = String.valueOf(locationManager.getLatitude());
                    longitude = String.valueOf(locationManager.getLongitude());
                }
            } else {
                // When no fix is possible and GPS is off, GPSActivity is started so the user can
                // turn location on; any exception is only printed.
                if (!locationManager.isGpsEnabled()) {
                    Intent intent = new Intent(this, GPSActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts census_code and farmer_name; the response comes back to onResponse with request code 1
     * and fills farmerJsonArray.
     */
    public final void searchFarmers(String villageCode, String farmerName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("census_code", villageCode);
            jsonObject.put("farmer_name", farmerName);

            b0 requestBody = ApiUtils.getInstance().toRequestBody(jsonObject.toString());
            ApiRequest api = new ApiRequest(this, AppConfig.apiBaseUrl, sessionManager.getToken(), new AppStrings(this).getHeaders(), true);
            m retrofit = api.getRetrofit();
            i.b_2 call = retrofit.d(ApiService.class).searchFarmerList(requestBody);
            api.enqueue(call, this, 1);

            // Logs the outgoing request and its body, read from the call object.
            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().toRequestString(call.x()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts farmer_id with the village census code; the response comes back under request code 2
     * and replaces the activity list. It is also called after a successful submit so the list
     * refreshes.
     */
    public final void fetchFarmerDetails(String farmerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("census_code", villageCode);

            b0 requestBody = ApiUtils.getInstance().toRequestBody(jsonObject.toString());
            ApiRequest api = new ApiRequest(this, AppConfig.apiBaseUrl, sessionManager.getToken(), new AppStrings(this).getHeaders(), true);
            m retrofit = api.getRetrofit();
            i.b_2 call = retrofit.d(ApiService.class).getFarmerDetails(requestBody);
            api.enqueue(call, this, 2);

            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().toRequestString(call.x()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the verification dialog from an activity object: reads "activity_id", "name" and the
     * "parametres" array, adds one labelled numeric field per parameter and validates all inputs
     * on submit before calling sendVerificationRequest.
     */
    public final void showActivityDialog(JSONObject jsonObject) {
        try {
            Log.d("data", jsonObject.toString());
            // "activity_id" arrives as a string and must parse as an int, or NumberFormatException
            // escapes the JSONException handler.
            activityId = Integer.parseInt(jsonObject.getString("activity_id"));
            isInsured = 0;
            insuredCount = "0";
            insuredAmount = "0";
            imageUrl = "";
            String actName = jsonObject.getString("name");
            parameterArray = ApiUtils.getInstance().getJsonArray(jsonObject, "parametres");

            Log.d("form_field", parameterArray.toString());

            // Position 0 is a placeholder, so the spinner starts in the unanswered state.
            String[] selectSpinner = {"Select", "NO", "YES"};

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be dismissed by back or outside taps; only Cancel or a successful
            // submit closes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_activity_verification);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
            final Spinner tvSelectAsset = dialog.findViewById(R.id.tvSelectAsset);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, selectSpinner);
            tvSelectAsset.setAdapter(spinnerArrayAdapter);

            dialogTitle.setText(actName);
            final EditText areaCoveredEditText = dialog.findViewById(R.id.areaCoveredEditText);

            final LinearLayout linerInsuredRadioLayout = dialog.findViewById(R.id.linerInsuredRadio);
            final LinearLayout linerInsuredLayout = dialog.findViewById(R.id.linerInsured);

            final EditText edt_no_of_goats_isured_nount = dialog.findViewById(R.id.edt_no_of_goats_insured_count);
            final EditText edt_no_of_goats_insured_amount = dialog.findViewById(R.id.edt_no_of_goats_insured_amount);
            // insurance details are only asked for activities 193 to 197
            if (activityId == 193 || activityId == 194 || activityId == 195 || activityId == 196 || activityId == 197) {
                linerInsuredRadioLayout.setVisibility(View.VISIBLE);
            } else {
                linerInsuredRadioLayout.setVisibility(View.GONE);
                linerInsuredLayout.setVisibility(View.GONE);
            }


            final RadioButton yesRadioButton = dialog.findViewById(R.id.yesRadioButton);
            final RadioButton noRadioButton = dialog.findViewById(R.id.noRadioButton);

            RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
            // Only the Yes radio reveals the count and amount fields; any other checked id hides
            // them and sets isInsured to 0.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.yesRadioButton) {
                        isInsured = 1;
                        linerInsuredLayout.setVisibility(View.VISIBLE);
                    } else {
                        isInsured = 0;
                        linerInsuredLayout.setVisibility(View.GONE);
                    }
                }
            });

            // A fresh list for each dialog, so fields from an earlier activity are never
            // submitted.
            fieldEditTexts = new ArrayList<EditText>();

            LinearLayout layoutmain = (LinearLayout) dialog.findViewById(R.id.layoutmain);
            // For each parameter, a bold label with its "name" and an EditText whose hint shows
            // its "unit" are added in order. Example: a parameter with unit "sq m" gets the hint "
            // Enter Numbers Only (sq m)".
            for (int i = 0; i < parameterArray.length(); i++) {
                TextView textView = new TextView(this);
                textView.setText(parameterArray.getJSONObject(i).getString("name"));
                final EditText myedittext = new EditText(this);
                fieldEditTexts.add(myedittext);

                textView.setTextSize(14);
                textView.setTypeface(null, Typeface.BOLD);

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(15);
                shape.setColor(Color.WHITE);
                shape.setStroke(1, 0xFF7E7E7E);
                myedittext.setBackground(shape);
                myedittext.setHint(" Enter Numbers Only (" + parameterArray.getJSONObject(i).getString("unit") + ")");
                myedittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Limits typed characters to digits and a dot, so decimals such as 12.5 can be
                // entered despite the plain number input type.
                myedittext.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                myedittext.setHeight(100);
                myedittext.setPadding(0, 5, 0, 0);
                myedittext.setTextSize(14);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                myedittext.setLayoutParams(lp);
                layoutmain.addView(textView);
                layoutmain.addView(myedittext);
            }
            int numberOfEdtfield = fieldEditTexts.size();
            // Sized to the number of generated fields; a dialog with no parameters gets an empty
            // array.
            fieldValues = new String[numberOfEdtfield];
            // Stored in a field because image callbacks outside this dialog (gallery result,
            // upload response, onAsyncFinished) draw into it.
            activityImageView = dialog.findViewById(R.id.actIView);
            final EditText remarkEditText = dialog.findViewById(R.id.remarkEditText);
            Button submitButton = dialog.findViewById(R.id.submitButton);
            Button cancelButton = dialog.findViewById(R.id.cancelButton);



            activityImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image selection only starts with a connection, since the chosen image is
                    // uploaded at once.
                    if (NetworkUtils.isConnected(VerificationActActivityAA.this)) {
                        pickImage();
                    } else {
                        MessageHelper.getInstance().showMessage(VerificationActActivityAA.this, "Please turn on your Mobile data/Wi-fi for your attendance");
                    }
                }


            });

            tvSelectAsset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the spinner text to assetFoundOnSite. Example: choosing position 2,
                    // "YES", sets "1"; position 0, "Select", sets "3".
                    String selectedItem = parent.getItemAtPosition(position).toString();
                    Log.d("Rowan111","tvSelectAsset=="+selectedItem);
                    if(selectedItem.equals("NO")){
                        assetFoundOnSite = "0";
                        Log.d("ROWAN111", "selectedItem=" + assetFoundOnSite);
                    }else if(selectedItem.equals("YES")){
                        assetFoundOnSite = "1";
                        Log.d("ROWAN111", "selectedItem=" + assetFoundOnSite);
                    }else {
                        assetFoundOnSite = "3";
                        Log.d("ROWAN111", "selectedItem=" + assetFoundOnSite);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // On submit, required parameter fields are checked first, then the photo, then the
            // asset answer, and for insurance activities also the radio and, when Yes, the count
            // and amount. Only when all pass is the request sent and the dialog closed.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("ROWAN111","onClick Submit=" + assetFoundOnSite);

                    // With three fields and the second empty, i = 1 shows the toast and breaks, so
                    // nothing is sent; the remaining checks run only when i reaches the last index
                    // with every field filled.
                    if (fieldEditTexts.size() != 0) {
                        for (int i = 0; i < fieldEditTexts.size(); i++) {
                            fieldValues[i] = fieldEditTexts.get(i).getText().toString();
                            Log.d("editFieldData", fieldValues[i]);
                            if (fieldValues[i].equalsIgnoreCase("")) {
                                ToastUtils.showToast(VerificationActActivityAA.this, "Please input all fields");
                                break;
                            } else if (i == fieldEditTexts.size() - 1) {
                                // Remark and insurance inputs are read only after all parameter
                                // fields are filled, just before the final checks.
                                remark = remarkEditText.getText().toString().trim();
                                if (activityId == 193 || activityId == 194 || activityId == 195 || activityId == 196 || activityId == 197) {
                                    insuredCount = edt_no_of_goats_isured_nount.getText().toString().trim();
                                    insuredAmount = edt_no_of_goats_insured_amount.getText().toString().trim();
                                }
                                if (imageUrl.equalsIgnoreCase("")) {
                                    ToastUtils.showToast(VerificationActActivityAA.this, "Please select technology image");
                                }

                                if(assetFoundOnSite.equals("3")){
                                    ToastUtils.showToast(VerificationActActivityAA.this, "Please Select Asset found on site ? ");
                                }


                                // For insurance activities, the radio choice and, when Yes,
                                // non-empty count and amount are required before the image and
                                // asset checks; No sends whatever the two fields hold.
                                if (activityId == 193 || activityId == 194 || activityId == 195 || activityId == 196 || activityId == 197) {
                                    if (!yesRadioButton.isChecked() && !noRadioButton.isChecked()) {
                                        ToastUtils.showToast(VerificationActActivityAA.this, "Please mark insured option");
                                    } else if (yesRadioButton.isChecked() && insuredCount.equalsIgnoreCase("")) {
                                        ToastUtils.showToast(VerificationActActivityAA.this, "Please Enter Insured Number");
                                    } else if (yesRadioButton.isChecked() && insuredAmount.equalsIgnoreCase("")) {
                                        ToastUtils.showToast(VerificationActActivityAA.this, "Please enter Insured Amount");
                                    } else if (imageUrl.equalsIgnoreCase("")) {
                                        ToastUtils.showToast(VerificationActActivityAA.this, "Please select technology image");
                                    } else if(assetFoundOnSite.equals("3")){
                                        ToastUtils.showToast(VerificationActActivityAA.this, "Please Select Asset found on site ? ");
                                    }
                                    else {
                                        sendVerificationRequest();
                                        dialog.dismiss();
                                    }
                                } else if (imageUrl.equalsIgnoreCase("")) {
                                    ToastUtils.showToast(VerificationActActivityAA.this, "Please select technology image");
                                } else if(assetFoundOnSite.equals("3")){
                                    ToastUtils.showToast(VerificationActActivityAA.this, "Please Select Asset found on site ? ");
                                }else {
                                    sendVerificationRequest();
                                    dialog.dismiss();
                                }
                            }
                        }
                    } else {
                        // With no parameter fields, only the photo and asset answer are required;
                        // insurance is not checked in this branch.
                        remark = remarkEditText.getText().toString().trim();

                        if (imageUrl.equalsIgnoreCase("")) {
                            ToastUtils.showToast(VerificationActActivityAA.this, "Please select technology image");
                        } else if(assetFoundOnSite.equals("3")){
                            ToastUtils.showToast(VerificationActActivityAA.this, "Please Select Asset found on site ? ");
                        }else {
                            sendVerificationRequest();
                            dialog.dismiss();
                        }
                    }
                }
            });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the verification with request code 4, combining the dialog's shared fields with
     * session, village, farmer and location.
     */
    public final void sendVerificationRequest() {
        try {
            JSONArray comp_parameters_JsonArray = new JSONArray();
            JSONObject jsonObject1;

            Log.d("ROWAN111","verificationApiCall="+ assetFoundOnSite);

            // With no parameter fields the array becomes null, and org.json drops a key whose
            // value is null, so "comp_parameters" is then left out of the body.
            if (fieldEditTexts.size() == 0) {
                comp_parameters_JsonArray = null;
            } else {
                // Pairs each typed value with its parameter's id, name and unit by index. Example:
                // parameter {id "5", name "Depth", unit "m"} and typed "2.5" become
                // {"id":"5","name":"Depth","value":"2.5","unit":"m"}.
                for (int j = 0; j < fieldEditTexts.size(); j++) {
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("id", parameterArray.getJSONObject(j).getString("id"));
                    jsonObject1.put("name", parameterArray.getJSONObject(j).getString("name"));
                    jsonObject1.put("value", fieldEditTexts.get(j).getText().toString());
                    jsonObject1.put("unit", parameterArray.getJSONObject(j).getString("unit"));
                    comp_parameters_JsonArray.put(jsonObject1);
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("census_code", villageCode);
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("activity_id", activityId);
            // Area is always sent as an empty string; the dialog's area field is never read.
            jsonObject.put("area_covered", "");
            jsonObject.put("asset_found_on_site", assetFoundOnSite);
            jsonObject.put("remark", remark);
            // Coordinates come from fetchLocation or onAsyncFinished; if neither ran they are null
            // and these keys are omitted.
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            // The server URL from the upload response, not a local path.
            jsonObject.put("img_path", imageUrl);
            jsonObject.put("comp_parameters", comp_parameters_JsonArray);

            jsonObject.put("is_insured", isInsured);
            jsonObject.put("insured_count", insuredCount);
            jsonObject.put("insured_amount", insuredAmount);

            b0 requestBody = ApiUtils.getInstance().toRequestBody(jsonObject.toString());
            ApiRequest api = new ApiRequest(this, AppConfig.apiBaseUrl, sessionManager.getToken(), new AppStrings(this).getHeaders(), true);
            m retrofit = api.getRetrofit();
            i.b_2 call = retrofit.d(ApiService.class).postVerification(requestBody);
            api.enqueue(call, this, 4);

            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().toRequestString(call.x()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void pickImage() {
        showImageOptions(VerificationActActivityAA.this);
    }


    /**
     * Starts the camera app writing into a new private file exposed through a FileProvider URI;
     * the result returns to onActivityResult with code 22. If the file cannot be created, nothing
     * is launched.
     */
    public final void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            cameraImageFile = createImageFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (cameraImageFile != null) {
            Uri mImgURI = FileProvider.getUriForFile(this,
                    "in.gov.braleto.sma.android.fileprovider",
                    cameraImageFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImgURI);
            startActivityForResult(takePictureIntent, 22);
            AppLogger.getInstance().log("Camera Package Name=" + takePictureIntent);
            AppLogger.getInstance().log("mImgURI=" + mImgURI);
        }
    }


    /**
     * Creates a uniquely named JPEG in the app's external pictures directory; createTempFile
     * appends a random part after the "JPEG_<yyyyMMdd_HHmmss>_" prefix, so two shots in the same
     * second still get different files.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept in a field and in default shared preferences under "image_path".
        imagePath = image.getAbsolutePath();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("image_path", imagePath);
        // commit writes synchronously, so the path is stored before the camera app starts.
        editor.commit();

        Log.e("SET Image Path", "setImagePic: " + imagePath);
        return image;
    }

    /**
     * Offers camera, gallery or cancel; each option is matched by its label text.
     */
    public final void showImageOptions(Context context) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose image upload option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    // Without camera permission it asks for it with request code 11 on API 23 and
                    // above; on older versions nothing happens in this branch.
                    if (ContextCompat.checkSelfPermission(VerificationActActivityAA.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
                        }
                    } else {
                        launchCamera();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    // The gallery pick returns with request code 2 to onActivityResult.
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(i, "Choose Image to Upload.."), 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 11 is handled here, and for it the camera is launched whether or not
        // permission was granted.
        if (requestCode == 11) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCameraAfterPermission();
                } else {
                    launchCameraAfterPermission();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void launchCameraAfterPermission() {
        launchCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Image from camera starts
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            ImageLoadingUtil aiImageLoadingUtil = new ImageLoadingUtil(this);
            ImageLoadingTask asyncTask1 = new ImageLoadingTask(aiImageLoadingUtil, cameraImageFile, this);
            asyncTask1.execute("");
        }
        //Image from camera ends

        if (requestCode == 2 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String uriString = uri.toString();
            File myFile = new File(uriString);
            String path = myFile.getAbsolutePath();
            String displayName = null;

            // For content URIs with at least one row, the file path is resolved, the image
            // uploaded and a 150x150 thumbnail shown at once, without waiting for the upload.
            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        pickedFilePath = FilePathUtils.getFilePath(uri, VerificationActActivityAA.this);
                        imageFile = FilePathUtils.getFile(uri, this);
                        Log.d("image_file", imageFile.getAbsolutePath());
                        uploadImage(pickedFilePath);

                        b.c.a.b_2 transformBuilder = new b.c.a.b_2();
                        transformBuilder.f(Color.WHITE);
                        transformBuilder.g(3.0F);
                        transformBuilder.j(40.0F);
                        transformBuilder.k(false);
                        c0 transformation = transformBuilder.h();

                        x requestCreator = t.g().j(imageFile);
                        requestCreator.i(transformation);
                        requestCreator.h(150, 150);
                        requestCreator.a();
                        requestCreator.f(activityImageView);
                    }
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                displayName = myFile.getName();
                Log.d("name", displayName);
            }
        }
    }

    public final void uploadImage(String filepath) {
        try {
            AppLogger.getInstance().log("imgName=" + filepath);
            Map<String, RequestBody> params = new HashMap<String, RequestBody>();
            String userId = String.valueOf(sessionManager.getUserId());
            String user_type = String.valueOf(sessionManager.getUserType());
            ((Map) params).put("timestamp", RequestUtils.toRequestBody(sessionManager.getTimestamp()));
            ((Map) params).put("user_id", RequestUtils.toRequestBody(userId));
            ((Map) params).put("secret", RequestUtils.toRequestBody(AppConfig.secretKey));
            // The path must point to a readable local file; any failure while building the request
            // is printed and no upload is sent.
            File file = new File(filepath);
            b0 reqFile = b0.c(v.c("image/*"), file);
            w.b_2 body = w.b_2.b("fileToUpload", file.getName(), reqFile);

            ApiRequest api = new ApiRequest(this, AppConfig.uploadBaseUrl, sessionManager.getToken(), new AppStrings(this).getHeaders(), true);
            m retrofit = api.getRetrofit();
            i.b_2 call = retrofit.d(ApiService.class).uploadFile(body, (Map<String, b0>) (Map) params);
            api.enqueue(call, this, 33);

            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().toRequestString(call.x()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response, int requestCode) {
        if (response != null) {
            ApiResponse apiResponse = new ApiResponse(response);
            if (requestCode == 1) {
                if (apiResponse.isSuccess()) {
                    farmerJsonArray = apiResponse.getData();
                    Log.d("Rowan", "onResponse farmerJsonArray =" + farmerJsonArray);
                    // The picker opens only while the flag is "0"; passing code 1 routes the
                    // chosen row back to onFarmerSelected.
                    if (farmerSearchFlag == "0") {
                        ApiUtils.getInstance().showSpinnerDialog(farmerJsonArray, 1, "Select Farmer", "name", "mobile", "id", this, this);
                    }
                } else {
                    Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == 2) {
                if (apiResponse.isSuccess()) {
                    activityList = apiResponse.getData();
                    // This activity is passed as both context and listener, so activity taps come
                    // back through onDataReceived.
                    ActivityListAdapter caActivityListAdapter = new ActivityListAdapter(this, this, activityList);
                    activityRecyclerView.setAdapter(caActivityListAdapter);
                } else {
                    Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == 33) {
                if (apiResponse.isSuccess()) {
                    JSONObject dataObj = null;
                    try {
                        // The image is accepted only once "data.file_url" is present; a
                        // JSONException leaves imageUrl unchanged, so submit stays blocked if it
                        // was empty.
                        dataObj = response.getJSONObject("data");
                        Log.d("upload_data", dataObj.toString());
                        imageUrl = dataObj.getString("file_url");
                        Log.d("file_url", imageUrl.toString());
                        if (!imageUrl.equalsIgnoreCase("")) {
                            x requestCreator = t.g().j(imageFile);
                            requestCreator.d();
                            requestCreator.f(activityImageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // After a successful submit, the farmer's activities are reloaded so the list shows
            // the new state.
            if (requestCode == 4) {
                if (apiResponse.isSuccess()) {
                    Log.d("ROWAN", "FarmerId==" + farmerId);
                    Log.d("ROWAN", "response==" + apiResponse.getMessage());
                    try {
                        Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        fetchFarmerDetails(farmerId);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onFailure(Object response, Throwable throwable, int requestCode) {

    }

    @Override
    public void onPermissionRequested() {
        if (this.checkAndRequestPermissions()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startActivityForResult(intent, 55);
        } else {
            PermissionDialog.getInstance().show(getFragmentManager(), PermissionDialog.class.getName());
        }
    }

    /**
     * Collects camera and storage read and write permissions not yet granted; if any are missing,
     * it builds a PermissionRationale, asks for them with request code 111 and returns false,
     * otherwise true.
     */
    public final boolean checkAndRequestPermissions() {
        int permission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission3 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permission2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permission3 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            new PermissionRationale(this, listPermissionsNeeded, 111);
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 111);
            return false;
        }
        return true;
    }

    @Override
    public void onAsyncFinished(Object data) {
        try {
            String asyncProcessFinish = (String) data;
            // The first photo triggers fetchLocation so coordinates are recorded at capture time;
            // later photos reuse the existing location manager for fresh readings.
            if (locationManager == null) {
                fetchLocation();
                latitude = String.valueOf(locationManager.getLatitude());
                longitude = String.valueOf(locationManager.getLongitude());
            } else {
                latitude = String.valueOf(locationManager.getLatitude());
                longitude = String.valueOf(locationManager.getLongitude());
            }
            AppLogger.getInstance().log("asyncProcessFinish=" + asyncProcessFinish);
            // Shows the processed image, then uploads it so the response can fill imageUrl.
            imageFile =  new File(asyncProcessFinish);
            x requestCreator = t.g().j(imageFile);
            requestCreator.d();
            requestCreator.f(activityImageView);
            String imgName = imageFile.getAbsolutePath();
            uploadImage(imgName);

            // The same path is also saved under "kCA_ATTENDANCE" in the app's preference store.
            PreferenceManager2.getInstance().save(VerificationActActivityAA.this, "kCA_ATTENDANCE", imgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
