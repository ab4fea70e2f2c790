/*
 * Drives a form that records up to three card releases for one farmer in the village passed in
 * through the launching intent. A farmer lookup (a search, then a detail fetch by correlation id)
 * fills shared fields, which unlocks crop selection and OTP verification of the farmer's mobile.
 * Each release then needs a card count, a date, an agency and a photo that is compressed, stamped
 * with location and time, and uploaded before its server file name can be saved. Every network
 * call is posted with an integer request code, and the single onResponse routes on that code and
 * writes the same fields the validators read later. activeReleasePhotoNo and currentImageView, set
 * when a photo slot is tapped, tie an asynchronous image result back to its release.
 */
package in.gov.braleto.sma.activity.ca.trichocard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import in.co.valvadex.services_api.api.ValvadexApi;
import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.image.AIImageCompressionAsyncTasks;
import in.co.valvadex.services_api.image.AIImageLoadingUtils;
import in.co.valvadex.services_api.listener.AIImgAsyncResponse;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.activity.ca.crt_adoption.crtModel.CropListModel;
import in.gov.braleto.sma.activity.ca.trichocard.model.AgencyModel;
import in.gov.braleto.sma.activity.ca.verification.VerificationActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Implements three callbacks: ApiCallbackCode receives every network result keyed by request code,
 * DatePickerRequestListener receives picked dates keyed by release number 1 to 3, and
 * AIImgAsyncResponse receives the compressed image produced by uploadOriginalImage.
 */
public class TrichocardActivity extends AppBaseControllerActivity implements ApiCallbackCode, DatePickerRequestListener, AIImgAsyncResponse {

    //    ================================================================================
    // DECLARE VIEW AND VARIABLE
//    ================================================================================
    public TextView txtFarmerName, txtMobile, txtFirstReleaseDate, txtSecondReleaseDate, txtThirdReleaseDate;
    /**
     * The three release count inputs are read as raw text and later passed to Integer.parseInt, so
     * a non-numeric entry makes the save fail with the "Failed to save release data." toast
     * instead of being sent.
     */
    public EditText etFarmerId, etCropArea, etFirstReleaseNo, etSecondReleaseNo, etThirdReleaseNo;
    public Button btnSearchFarmer, btnSave, btnFirstReleaseSave, btnSecondReleaseSave, btnThirdReleaseSave;

    /**
     * Stays hidden until the detail fetch (request code 6) succeeds, and is hidden again whenever
     * the Farmer ID text changes or either lookup fails.
     */
    public LinearLayout layoutDBTFarmerDetails;

    /**
     * currentImageView is the preview target for the next compressed image; a photo click handler
     * sets it just before the picker opens, and asyncImgProcessFinish reads it once compression
     * completes.
     */
    public ImageView imgFirstReleasePhoto, imgSecondReleasePhoto, imgThirdReleasePhoto, currentImageView;
    public ActivityResultLauncher<Intent> cameraLauncher;
    public ActivityResultLauncher<Intent> galleryLauncher;
    public ActivityResultLauncher<String> permissionLauncher;

    // ACCORDION VIEW
    public LinearLayout headerFirstRelease, headerSecondRelease, headerThirdRelease;
    public LinearLayout layoutFirstReleaseContent, layoutSecondReleaseContent, layoutThirdReleaseContent;
    public ImageView ivFirstReleaseArrow, ivSecondReleaseArrow, ivThirdReleaseArrow;

    // CROP SINGLE SELECT VIEW
    public LinearLayout layoutSelectCrop;
    public TextView tvSelectCrop;

    // AGENCY VIEW
    public LinearLayout layoutSelectAgencyFirstTC;
    public TextView tvSelectAgencyFirstTC;
    public LinearLayout layoutSelectAgencySecondTC;
    public TextView tvSelectAgencySecondTC;
    public LinearLayout layoutSelectAgencyThirdTC;
    public TextView tvSelectAgencyThirdTC;

    public Button btnSendOtp;
    public AppSession session;
    /**
     * The village fields are overwritten in initComponents by intent extras, so they are null
     * rather than empty when the caller omits those extras; both appear in the action bar title
     * and village_code is sent with each saved release.
     */
    public String village_code = "", village_name = "", username = "";

    //    API Variable
    public String farmerName = "", farmerMobile = "", agriStackFarmerId = "", strFarmerId = "", farmerId = "", lat = "0.0", lng = "0.0";
    /**
     * Default text for the not-found dialog, used when a search response carries no statusMessage
     * and when onResponse catches an exception.
     */
    public String strDialogMsg = "Farmer not found. Please check Farmer ID.";

    /**
     * Release dates held as yyyy-MM-dd for the API and set only by onDateSelected; the matching
     * TextViews show the same date as dd-MM-yyyy.
     */
    public String firstReleaseDate = "", secondReleaseDate = "", thirdReleaseDate = "";

    /**
     * Location and timestamp captured when that release's photo finishes compressing; while they
     * are empty, saveTrichocardRelease substitutes fixed fallback values.
     */
    public String release1Lat = "", release1Lng = "", release1Timestamp = "";

    public String release2Lat = "", release2Lng = "", release2Timestamp = "";

    public String release3Lat = "", release3Lng = "", release3Timestamp = "";


    // FILE VARIABLE
    public int activeReleasePhotoNo = 1;

    /**
     * Server file names taken from upload responses 101 to 103; an empty value makes
     * validateAndSaveRelease block that release.
     */
    public String firstReleaseImage = "", secondReleaseImage = "", thirdReleaseImage = "";

    /**
     * photoFile must be a field because the camera result callback gets no file back from the
     * intent and reads the capture target from here.
     */
    public File imgFile, photoFile;
    public Uri photoURI;

//    ================================================================================
// ON CREATE
//    ================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trichocard);

        // initComponents has to run first: setConfiguration reads the village fields it fills, and
        // setOnclickEvents attaches listeners to the views it looks up.
        initComponents();
        setConfiguration();
        setOnclickEvents();
        // Agencies are fetched as soon as the screen opens, while crops are loaded only after a
        // farmer lookup succeeds.
        getAgencyListApi();


        // All three launchers are registered inside onCreate because AndroidX requires
        // registration before the activity reaches STARTED; registering one later, for example in
        // a click handler, throws IllegalStateException.
        permissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(),
                        isGranted -> {
                            // A granted permission continues straight into the camera, so the user
                            // does not have to tap the photo slot again.
                            if (isGranted) {
                                dispatchTakePictureIntent();
                            } else {
                                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();

                            }
                        }
                );


        cameraLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {

                            if (result.getResultCode() == RESULT_OK) {

                                // dispatchTakePictureIntent created photoFile and passed it as
                                // EXTRA_OUTPUT, so the camera writes the full image there and the
                                // result intent itself is not read.
                                if (photoFile != null && photoFile.exists()) {
                                    uploadOriginalImage(photoFile);
                                } else {
                                    Toast.makeText(this, "Captured image not found", Toast.LENGTH_SHORT).show();
                                }


                            }
                        }
                );

        // The picked content URI is copied into a new app-private temp file because
        // uploadOriginalImage works on a File, and a content URI has no file path.
        galleryLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            try {
                                if (result.getResultCode() == RESULT_OK
                                        && result.getData() != null
                                        && result.getData().getData() != null) {
                                    Uri imageUri = result.getData().getData();
                                    // createImageFile returns null on failure; opening a
                                    // FileOutputStream on null throws, which lands in the catch
                                    // below and shows "Gallery image failed".
                                    File galleryImageFile = createImageFile();
                                    try (InputStream inputStream = getContentResolver().openInputStream(imageUri);
                                         OutputStream outputStream = new FileOutputStream(galleryImageFile)) {
                                        // openInputStream can return null, and throwing here sends
                                        // that case to the same catch and toast as other read
                                        // errors.
                                        if (inputStream == null) {
                                            throw new IOException("Unable to read selected image");
                                        }
                                        // Copies in 8 KB chunks until read returns -1 at end of
                                        // stream.
                                        byte[] buffer = new byte[8192];
                                        int length;
                                        while ((length = inputStream.read(buffer)) != -1) {
                                            outputStream.write(buffer, 0, length);
                                        }
                                        outputStream.flush();
                                    }
                                    // Runs only after try-with-resources has closed both streams,
                                    // so the copied file is complete on disk before compression
                                    // starts.
                                    uploadOriginalImage(galleryImageFile);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "Gallery image failed", Toast.LENGTH_SHORT).show();

                            }
                        }
                );
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_trichocard;
    }

    public final void initComponents() {
        session = new AppSession(this);
//        Intent variables
        village_code = getIntent().getStringExtra("village_code");
        village_name = getIntent().getStringExtra("village_name");

        // The username read here goes into the OTP send, image upload and release save requests.
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");

        etFarmerId = findViewById(R.id.etFarmerId);
        btnSearchFarmer = findViewById(R.id.btnSearchFarmer);
        txtFarmerName = findViewById(R.id.txtFarmerName);
        txtMobile = findViewById(R.id.txtMobile);
        layoutDBTFarmerDetails = findViewById(R.id.layoutDBTFarmerDetails);
        // Farmer details start hidden and are shown only by a successful detail fetch in
        // onResponse.
        layoutDBTFarmerDetails.setVisibility(LinearLayout.GONE);

        etCropArea = findViewById(R.id.etCropArea);
        // The crop area is fixed text. saveTrichocardRelease sends crop_area 1 for release 1
        // without reading this field.
        etCropArea.setText("1 (एक एकर) ");
        // Disabling the field and removing both focus modes keeps the keyboard from opening on it.
        etCropArea.setEnabled(false);
        etCropArea.setFocusable(false);
        etCropArea.setFocusableInTouchMode(false);

        etFirstReleaseNo = findViewById(R.id.etFirstReleaseNo);
        etSecondReleaseNo = findViewById(R.id.etSecondReleaseNo);
        etThirdReleaseNo = findViewById(R.id.etThirdReleaseNo);

        txtFirstReleaseDate = findViewById(R.id.txtFirstReleaseDate);
        txtSecondReleaseDate = findViewById(R.id.txtSecondReleaseDate);
        txtThirdReleaseDate = findViewById(R.id.txtThirdReleaseDate);

        imgFirstReleasePhoto = findViewById(R.id.imgFirstReleasePhoto);
        imgSecondReleasePhoto = findViewById(R.id.imgSecondReleasePhoto);
        imgThirdReleasePhoto = findViewById(R.id.imgThirdReleasePhoto);

        btnFirstReleaseSave = findViewById(R.id.btnFirstReleaseSave);
        btnSecondReleaseSave = findViewById(R.id.btnSecondReleaseSave);
        btnThirdReleaseSave = findViewById(R.id.btnThirdReleaseSave);

        // ACCORDION VIEW
        headerFirstRelease = findViewById(R.id.headerFirstRelease);
        headerSecondRelease = findViewById(R.id.headerSecondRelease);
        headerThirdRelease = findViewById(R.id.headerThirdRelease);

        layoutFirstReleaseContent = findViewById(R.id.layoutFirstReleaseContent);
        layoutSecondReleaseContent = findViewById(R.id.layoutSecondReleaseContent);
        layoutThirdReleaseContent = findViewById(R.id.layoutThirdReleaseContent);

        ivFirstReleaseArrow = findViewById(R.id.ivFirstReleaseArrow);
        ivSecondReleaseArrow = findViewById(R.id.ivSecondReleaseArrow);
        ivThirdReleaseArrow = findViewById(R.id.ivThirdReleaseArrow);

        // CROP SINGLE SELECT
        layoutSelectCrop = findViewById(R.id.layoutSelectCrop);
        tvSelectCrop = findViewById(R.id.tvSelectCrop);

        // AGENCY
        layoutSelectAgencyFirstTC = findViewById(R.id.layoutSelectAgencyFirstTC);
        tvSelectAgencyFirstTC = findViewById(R.id.tvSelectAgencyFirstTC);

        layoutSelectAgencySecondTC = findViewById(R.id.layoutSelectAgencySecondTC);
        tvSelectAgencySecondTC = findViewById(R.id.tvSelectAgencySecondTC);

        layoutSelectAgencyThirdTC = findViewById(R.id.layoutSelectAgencyThirdTC);
        tvSelectAgencyThirdTC = findViewById(R.id.tvSelectAgencyThirdTC);

        btnSendOtp = findViewById(R.id.btnSendOtp);

        btnSave = findViewById(R.id.btnSave);
    }

    /**
     * The title is built as "village_name - ( village_code )"; string concatenation prints "null"
     * for a missing extra.
     */
    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(village_name + " - ( " + village_code + " )");
        }
    }

    public final void setOnclickEvents() {

        // The trimmed ID is stored in strFarmerId before the search; an empty ID stops here with a
        // toast and sends no request.
        btnSearchFarmer.setOnClickListener(v -> {

            strFarmerId =
                    etFarmerId.getText().toString().trim();

            if (strFarmerId.isEmpty()) {

                UIToastMessage.show(
                        this,
                        "Please enter Farmer ID"
                );

                return;
            }

            searchFarmerAgriStack(strFarmerId);
        });

//        edit text watcher
        etFarmerId.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit to the Farmer ID clears every farmer field and resets the OTP state and
                // button, so a verification done for one farmer never carries over to another ID.
                layoutDBTFarmerDetails.setVisibility(View.GONE);

                farmerName = "";
                farmerMobile = "";
                farmerId = "";
                strFarmerId = "";
                agriStackFarmerId = "";

                txtFarmerName.setText("");
                txtMobile.setText("");
                isOtpVerified = false;
                btnSendOtp.setText("Send OTP");
                btnSendOtp.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The number passed here (1 to 3) returns as request_code in onDateSelected and picks
        // which release date is written.
        txtFirstReleaseDate.setOnClickListener(view -> {

            onDateButtonAction(1);
        });

        txtSecondReleaseDate.setOnClickListener(view -> {

            onDateButtonAction(2);
        });

        txtThirdReleaseDate.setOnClickListener(view -> {

            onDateButtonAction(3);
        });

        // The target view and release number are set before the picker opens, because the image
        // result arrives asynchronously and asyncImgProcessFinish routes it by these two fields.
        imgFirstReleasePhoto.setOnClickListener(view -> {
            currentImageView = imgFirstReleasePhoto;
            activeReleasePhotoNo = 1;
            checkCameraPermissionAndPick();
        });

        imgSecondReleasePhoto.setOnClickListener(view -> {

            currentImageView = imgSecondReleasePhoto;
            activeReleasePhotoNo = 2;

            checkCameraPermissionAndPick();
        });

        imgThirdReleasePhoto.setOnClickListener(view -> {

            currentImageView = imgThirdReleasePhoto;
            activeReleasePhotoNo = 3;

            checkCameraPermissionAndPick();
        });

        // Each header toggles only its own section and arrow, so several sections can be open at
        // once.
        headerFirstRelease.setOnClickListener(v ->
                toggleReleaseSection(layoutFirstReleaseContent, ivFirstReleaseArrow)
        );

        headerSecondRelease.setOnClickListener(v ->
                toggleReleaseSection(layoutSecondReleaseContent, ivSecondReleaseArrow)
        );

        headerThirdRelease.setOnClickListener(v ->
                toggleReleaseSection(layoutThirdReleaseContent, ivThirdReleaseArrow)
        );

        // Crop selection needs both a typed ID and a farmerName, and farmerName is set only by a
        // successful detail fetch.
        layoutSelectCrop.setOnClickListener(v -> {

            String farmerIdText = etFarmerId.getText().toString().trim();

            if (farmerIdText.isEmpty() || farmerName == null || farmerName.trim().isEmpty()) {
                UIToastMessage.show(this, "Please search farmer first");
                etFarmerId.requestFocus();
                return;
            }

            // With no crops loaded, this starts a fetch and returns; the user has to tap again
            // once the code-2 response has filled cropList.
            if (cropList.isEmpty()) {
                UIToastMessage.show(this, "Crop list not available");
                getCropListCRT();
                return;
            }

            showCropSelectionDialog();
        });

        // Each agency selector passes its release number into the dialog, so a pick only ever
        // writes that release's agency id and label.
        layoutSelectAgencyFirstTC.setOnClickListener(v -> showAgencySelectionDialog(1));

        layoutSelectAgencySecondTC.setOnClickListener(v -> showAgencySelectionDialog(2));

        layoutSelectAgencyThirdTC.setOnClickListener(v -> showAgencySelectionDialog(3));

        // Sends an OTP to the mobile shown on screen, and only after a farmer has been found and
        // while the number is not yet verified.
        btnSendOtp.setOnClickListener(
                v -> {
                    String mobile = txtMobile.getText().toString().trim();
                    // A mobile text of "-" is treated the same as a missing number.
                    if (farmerName == null || farmerName.trim().isEmpty() || mobile.isEmpty() || mobile.equals("-")) {
                        UIToastMessage.show(this, "Please search farmer first");
                        return;
                    }
                    if (isOtpVerified) {
                        UIToastMessage.show(this, "Farmer mobile number is already verified.");
                        return;
                    }
                    sendOtpApi(mobile);
                }
        );

        // Each release saves independently through the same validator, keyed by release number.
        btnFirstReleaseSave.setOnClickListener(v -> validateAndSaveRelease(1));
        btnSecondReleaseSave.setOnClickListener(v -> validateAndSaveRelease(2));
        btnThirdReleaseSave.setOnClickListener(v -> validateAndSaveRelease(3));
        // This button sends nothing to the server; it opens the list screen with the same village
        // extras.
        btnSave.setOnClickListener(
                v -> {
                    Intent mIntent = new Intent(this, TrichoCardListActivity.class);
                    mIntent.putExtra("village_code", village_code);
                    mIntent.putExtra("village_name", village_name);
                    startActivity(mIntent);


                }
        );
    }

    /**
     * Posts a fixed role_id and routes the response to request code 30, where parseAgencyList
     * fills agencyList. Errors here are only logged, so the user first notices an empty list when
     * opening an agency dialog.
     */
    public final void getAgencyListApi() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("role_id", "22");
            RequestBody params = AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true
            );
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> crtActivityTrichocardAgencies = retrofitInstance
                    .create(APIRequest.class)
                    .crtActivityTrichocardAgencies(params);
            aPIHelperInstance.postRequest(crtActivityTrichocardAgencies, this, 30);
            DebugLog.getInstance().d("param=" + crtActivityTrichocardAgencies.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(crtActivityTrichocardAgencies.request()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TrichocardActivity", "getAgencyListApi error", e);
        }
    }

    /**
     * Clears first so each fetch replaces the previous list. A missing data array leaves the list
     * empty, and a malformed item ends the loop in the catch, keeping only the agencies parsed
     * before it.
     */
    public final void parseAgencyList(JSONObject rootJson) {
        try {
            agencyList.clear();
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray == null) return;
            Gson gson = new Gson();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                AgencyModel agencyModel = gson.fromJson(obj.toString(), AgencyModel.class);
                agencyList.add(agencyModel);
            }
            Log.d("TrichocardActivity", "Agency count = " + agencyList.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TrichocardActivity", "parseAgencyList error", e);
        }
    }

    /**
     * Shows a searchable agency list built from plain views. When no agencies are loaded it starts
     * a new fetch and returns, so the user has to open the dialog again after the response.
     */
    public final void showAgencySelectionDialog(int releaseNo) {
        if (agencyList.isEmpty()) {
            UIToastMessage.show(this, "Agency list not available");
            getAgencyListApi();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Agency (पुरवठादार संस्था निवडा)");
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(20, 10, 20, 10);

        EditText etSearchAgency = new EditText(this);
        etSearchAgency.setHint("Search agency");
        etSearchAgency.setSingleLine(true);
        etSearchAgency.setTextSize(14);
        mainLayout.addView(
                etSearchAgency,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );

        ScrollView scrollView = new ScrollView(this);
        LinearLayout agencyLayout = new LinearLayout(this);
        agencyLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(agencyLayout);
        // A height of 0 with weight 1 lets the scroll area take the space left under the search
        // box, so long lists scroll instead of pushing the search box away.
        LinearLayout.LayoutParams scrollParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                );

        scrollParams.topMargin = 10;

        mainLayout.addView(scrollView, scrollParams);


        builder.setView(mainLayout);
        builder.setNegativeButton("CANCEL", null);
        AlertDialog dialog = builder.create();

        // Rebuilds the rows on every keystroke. Both sides are lowercased, so typing "AGRO"
        // matches a name containing "agro", and an empty search matches every agency because
        // contains("") is true.
        Runnable showFilteredAgencies = () -> {
            agencyLayout.removeAllViews();
            String searchText = etSearchAgency.getText().toString().trim().toLowerCase(Locale.getDefault());

            for (AgencyModel agency : agencyList) {
                String name = agency.getName() == null ? "" : agency.getName().toLowerCase(Locale.getDefault());
                // A null agency name becomes "", which matches only an empty search.
                if (!name.contains(searchText)) continue;
                TextView tvAgencyItem = new TextView(this);
                tvAgencyItem.setText(agency.getName());
                tvAgencyItem.setTextSize(16);
                tvAgencyItem.setPadding(20, 25, 20, 25);
                tvAgencyItem.setTextColor(getResources().getColor(android.R.color.black));

                // Each row captures its own agency and the dialog's releaseNo, then dismisses the
                // dialog after writing that release's id and label.
                tvAgencyItem.setOnClickListener(v -> {
                    if (releaseNo == 1) {
                        selectedAgencyIdFirst = agency.getAgency_id();
                        tvSelectAgencyFirstTC.setText(agency.getName());
                    } else if (releaseNo == 2) {
                        selectedAgencyIdSecond = agency.getAgency_id();
                        tvSelectAgencySecondTC.setText(agency.getName());
                    } else if (releaseNo == 3) {
                        selectedAgencyIdThird = agency.getAgency_id();
                        tvSelectAgencyThirdTC.setText(agency.getName());
                    }
                    dialog.dismiss();
                });
                agencyLayout.addView(tvAgencyItem);
            }

            // When nothing matches, a grey placeholder row without a click listener is shown
            // instead of an empty area.
            if (agencyLayout.getChildCount() == 0) {
                TextView tvNoAgencies = new TextView(this);
                tvNoAgencies.setText("No agencies found");
                tvNoAgencies.setTextSize(14);
                tvNoAgencies.setTextColor(Color.GRAY);
                tvNoAgencies.setGravity(Gravity.CENTER);
                tvNoAgencies.setPadding(5, 20, 5, 20);
                agencyLayout.addView(tvNoAgencies);
            }
        };

        // Runs once before the watcher is attached so the dialog opens with the full list.
        showFilteredAgencies.run();
        etSearchAgency.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s,
                            int start,
                            int count,
                            int after
                    ) {
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence s,
                            int start,
                            int before,
                            int count
                    ) {
                        showFilteredAgencies.run();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );

        dialog.show();
    }

    /**
     * farmer_id is the id returned by the detail fetch, not the typed text. The response comes
     * back as request code 20, and on success the OTP dialog opens with the server's resend delay.
     */
    public final void sendOtpApi(String mobile) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("farmer_id", agriStackFarmerId);
            jSONObject.put("farmer_mobile", mobile);
            jSONObject.put("role_id", session.getUserRoleId());
            jSONObject.put("user_id", session.getUserId());
            jSONObject.put("username", username);
            RequestBody params = AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true
            );
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> sendCrtFarmerOtp = retrofitInstance
                    .create(APIRequest.class)
                    .sendCrtFarmerOtp(params);
            aPIHelperInstance.postRequest(sendCrtFarmerOtp, this, 20);
            DebugLog.getInstance().d("param=" + sendCrtFarmerOtp.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(sendCrtFarmerOtp.request()));
        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Failed to send OTP.");
        }
    }

    /**
     * Sends the farmerMobile field set by the detail fetch, not the text view. The result comes
     * back as request code 21, which marks the farmer verified on success.
     */
    public final void verifyOtpApi(String otp) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("farmer_id", agriStackFarmerId);
            jSONObject.put("farmer_mobile", farmerMobile);
            jSONObject.put("otp", otp);
            RequestBody params = AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true
            );
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> verifyCrtFarmerOtp = retrofitInstance
                    .create(APIRequest.class)
                    .verifyCrtFarmerOtp(params);
            aPIHelperInstance.postRequest(verifyCrtFarmerOtp, this, 21);
            DebugLog.getInstance().d("param=" + verifyCrtFarmerOtp.request().toString());
        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Failed to verify OTP.");
        }
    }

    /**
     * The result comes back as request code 22, and on success the countdown restarts inside the
     * dialog that is already open.
     */
    public final void resendOtpApi() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("farmer_id", agriStackFarmerId);
            jSONObject.put("farmer_mobile", farmerMobile);
            RequestBody params = AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true
            );
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> resendCrtFarmerOtp = retrofitInstance
                    .create(APIRequest.class)
                    .resendCrtFarmerOtp(params);
            aPIHelperInstance.postRequest(
                    resendCrtFarmerOtp,
                    this,
                    22
            );
            DebugLog.getInstance().d("param=" + resendCrtFarmerOtp.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(resendCrtFarmerOtp.request()));

        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Failed to resend OTP.");
        }
    }

    /**
     * Kept as a field so a successful verify response can dismiss it, and so a new showOtpDialog
     * call can close the previous one.
     */
    public AlertDialog otpDialog;

    public TextView tvOtpTimer, tvResendOtp;
    public CountDownTimer countDownTimer;
    /**
     * Set to true only by a successful code-21 response and reset by any Farmer ID edit; the send
     * button and validateAndSaveRelease both check it.
     */
    public boolean isOtpVerified = false;
    public final void showOtpDialog(int resendAfterSecs) {

        // Closing the old dialog first keeps a single OTP dialog open, so tvOtpTimer and
        // tvResendOtp always refer to the visible one.
        if (otpDialog != null && otpDialog.isShowing()) {
            otpDialog.dismiss();
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_opt_send_verify, null);

        LinearLayout layoutOtpInput = view.findViewById(R.id.layoutOtpInput);
        TextView tvOtpVerified = view.findViewById(R.id.tvOtpVerified);

        Button btnVerifyOtp = view.findViewById(R.id.btnVerifyOtp);

        // Stored in fields rather than locals because startOtpTimer and the code-22 response
        // update them after this method has returned.
        tvOtpTimer = view.findViewById(R.id.tvOtpTimer);
        tvResendOtp = view.findViewById(R.id.tvResendOtp);

        // Four boxes fix the OTP length at four digits; setupOtpInputs limits each box to one
        // character.
        EditText[] otpBoxes = {

                view.findViewById(R.id.otpBox1),
                view.findViewById(R.id.otpBox2),
                view.findViewById(R.id.otpBox3),
                view.findViewById(R.id.otpBox4)
        };

        otpDialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();

        // INITIAL VIEW

        layoutOtpInput.setVisibility(View.VISIBLE);
        // Every new dialog starts in input mode with the verified text hidden.
        tvOtpVerified.setVisibility(View.GONE);

        // OTP AUTO MOVE

        setupOtpInputs(otpBoxes);

        // START TIMER

        startOtpTimer(
                resendAfterSecs > 0
                        ? resendAfterSecs
                        : 30
        );

        // RESEND OTP

        tvResendOtp.setOnClickListener(v -> resendOtpApi());

        // VERIFY OTP

        btnVerifyOtp.setOnClickListener(v -> {

            StringBuilder otpBuilder =
                    new StringBuilder();

            // Joins the boxes in order. For boxes holding "4", "7", "" and "1", the third box gets
            // an error and focus and no request is sent.
            for (EditText editText : otpBoxes) {
                String text = editText.getText().toString().trim();

                if (text.isEmpty()) {
                    editText.setError("Enter digit");
                    editText.requestFocus();
                    return;
                }

                otpBuilder.append(text);
            }

            String otp =
                    otpBuilder.toString();

            // The dialog stays open during verification; only the code-21 success response
            // dismisses it.
            verifyOtpApi(otp);
        });

        otpDialog.show();

        // Focus goes to the first box after show() so typing starts at digit one.
        otpBoxes[0].requestFocus();
    }

    /**
     * Cancels any running timer first so a resend never leaves two countdowns writing to the same
     * label. The resend link stays hidden until the countdown finishes.
     */
    public final void startOtpTimer(int seconds) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        tvResendOtp.setVisibility(
                View.GONE
        );

        tvOtpTimer.setVisibility(
                View.VISIBLE
        );

        // The 1000L literal makes the multiplication long. With 30 seconds the timer runs for
        // 30,000 ms and ticks about once a second; a tick at 29,400 ms left shows "Resend OTP in
        // 29s" because the division truncates.
        countDownTimer =
                new CountDownTimer(
                        seconds * 1000L,
                        1000
                ) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        long sec =
                                millisUntilFinished / 1000;

                        tvOtpTimer.setText(
                                "Resend OTP in "
                                        + sec
                                        + "s"
                        );
                    }

                    // Only when the countdown ends is the resend link shown, so resendOtpApi
                    // cannot be triggered earlier from the dialog.
                    @Override
                    public void onFinish() {

                        tvOtpTimer.setVisibility(
                                View.GONE
                        );

                        tvResendOtp.setVisibility(
                                View.VISIBLE
                        );
                    }
                };

        countDownTimer.start();
    }

    /**
     * Cancelling the timer here stops onTick and onFinish from updating dialog views after the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Checks network connectivity only, since the chosen photo is uploaded right after
     * compression. The camera permission is checked later, in onImageAction.
     */
    public final void checkCameraPermissionAndPick() {

        if (Utility.checkConnection(this)) {

            showImagePickerDialog();

        } else {

            UIAlertView.getOurInstance().show(
                    this,
                    "Please turn on your Mobile data/Wi-fi"
            );

        }
    }

    /**
     * Sends the image as the multipart part "fileToUpload" with username and foldername as text
     * parts. The response returns as 100 plus the release number, and onResponse stores its
     * file_name for that release.
     */
    public final void uploadImageToServer(File file, int releaseNo) {

        try {

            // Other Fields
            Map<String, RequestBody> params = new HashMap<>();
            params.put("username", ValvadexApi.toRequestBody(username));
            params.put("foldername", ValvadexApi.toRequestBody("Trichocard_Release_Img"));

            // Image Part
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The file's own name is used as the multipart filename.
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileToUpload", file.getName(), requestFile);

            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> uploadTrichoCardImage = retrofitInstance.create(APIRequest.class).uploadTrichoCardImage(body, params);
            // Request codes 101-103 identify the release the photo belongs to
            aPIHelperInstance.postRequest(uploadTrichoCardImage, this, 100 + releaseNo);

            DebugLog.getInstance().d("param=" + uploadTrichoCardImage.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(uploadTrichoCardImage.request()));

        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Image upload failed");

        }
    }

    /**
     * obj is expected to be the path string of the compressed image; any other type throws
     * ClassCastException, which the catch only prints, so no preview or upload happens.
     */
    @Override
    public void asyncImgProcessFinish(Object obj) {
        try {
            String img_url = (String) obj;

            // The location manager is created lazily on the first photo; if it is still null
            // afterwards, the coordinates fall back to "0.0".
            if (appLocationManager == null)
                initLocationManager();

            if (appLocationManager != null) {
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            } else {
                lat = "0.0";
                lng = "0.0";
            }

            String timeStamp = session.getTimeStamp();

            // The release that gets this location and time is the one in activeReleasePhotoNo when
            // compression finishes, which is not necessarily the slot tapped first if another slot
            // was tapped in between.
            if (activeReleasePhotoNo == 1) {
                release1Lat = lat;
                release1Lng = lng;
                release1Timestamp = timeStamp;
            } else if (activeReleasePhotoNo == 2) {
                release2Lat = lat;
                release2Lng = lng;
                release2Timestamp = timeStamp;

            } else if (activeReleasePhotoNo == 3) {
                release3Lat = lat;
                release3Lng = lng;
                release3Timestamp = timeStamp;
            }

            imgFile = new File(img_url);

            // The preview appears before the upload result is known, so a failed upload still
            // leaves a picture on screen while that release's image name stays empty and its save
            // remains blocked.
            if (currentImageView != null) {
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(currentImageView);
            }

            uploadImageToServer(imgFile, activeReleasePhotoNo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    ================================================================================
// COMMON ORIGINAL IMAGE UPLOAD
//    ================================================================================

    public final void uploadOriginalImage(File file) {
        // File.createTempFile creates an empty file, so a camera that returns OK without writing
        // leaves a file that exists but has zero length; the length check catches that case.
        if (file == null || !file.exists() || file.length() == 0) {
            Toast.makeText(this, "Image file is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        AIImageLoadingUtils mImageLoader = new AIImageLoadingUtils(this);
        AIImageCompressionAsyncTasks mImageTask = new AIImageCompressionAsyncTasks(mImageLoader, file, this);
        // Compression runs asynchronously, and its result arrives in asyncImgProcessFinish with
        // this activity as the listener.
        mImageTask.execute("");
    }

    /**
     * Expands or collapses a section; the arrow turns 180 degrees while its content is visible and
     * back to 0 when hidden.
     */
    public final void toggleReleaseSection(
            LinearLayout contentLayout,
            ImageView arrowImageView
    ) {

        if (contentLayout.getVisibility() == LinearLayout.VISIBLE) {

            contentLayout.setVisibility(LinearLayout.GONE);
            arrowImageView.setRotation(0);

        } else {

            contentLayout.setVisibility(LinearLayout.VISIBLE);
            arrowImageView.setRotation(180);
        }
    }

    /**
     * Uses the BASE_API_DBT base with an empty token and a key argument. The response arrives as
     * request code 5, and a 200 with a correlationId leads on to fetchFarmerData.
     */
    public final void searchFarmerAgriStack(String farmerId) {

        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("FarmerID", farmerId);
            RequestBody params = AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(this, APIServices.BASE_API_DBT, "", new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> searchFarmerAgriStack = retrofitInstance.create(APIRequest.class).searchFarmerAgriStack("YOUR_DBT_API_KEY", params);
            aPIHelperInstance.postRequest(searchFarmerAgriStack, this, 5);
            DebugLog.getInstance().d("param=" + searchFarmerAgriStack.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(searchFarmerAgriStack.request()));
        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Unable to search Farmer.");
        }
    }

    /**
     * Second step of the lookup: the correlation id from the search is exchanged for the farmer
     * record, which returns as request code 6.
     */
    public final void fetchFarmerData(String correlationId) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("CorrelationId", correlationId);
            RequestBody params =
                    AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API_DBT,
                    "",
                    new AppString(this).getkMSG_WAIT(), true
            );
            Retrofit retrofitInstance =
                    aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> fetchFarmerData = retrofitInstance
                    .create(APIRequest.class)
                    .fetchFarmerData("YOUR_DBT_API_KEY", params);
            aPIHelperInstance.postRequest(fetchFarmerData, this, 6);
            DebugLog.getInstance().d("param=" + fetchFarmerData.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(fetchFarmerData.request()));
        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Unable to fetch Farmer details.");
        }
    }

    /**
     * cropList is refilled by parseCropList; selectedCropId 0 means no crop chosen, which blocks
     * every release save.
     */
    public final ArrayList<CropListModel> cropList = new ArrayList<>();
    public int selectedCropId = 0;
    public final ArrayList<AgencyModel> agencyList = new ArrayList<>();
    /**
     * An agency id of 0 means none chosen for that release, and validateAndSaveRelease rejects it.
     */
    public int selectedAgencyIdFirst = 0, selectedAgencyIdSecond = 0, selectedAgencyIdThird = 0;
    /**
     * Called after a successful farmer fetch and again from the crop selector when the list is
     * empty; the result is routed as request code 2.
     */
    public final void getCropListCRT() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("role_id", session.getUserRoleId());
            RequestBody params = AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true
            );
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> trichocardCrops = retrofitInstance
                    .create(APIRequest.class)
                    .trichocardCrops(params);
            aPIHelperInstance.postRequest(trichocardCrops, this, 2);
            DebugLog.getInstance().d("param=" + trichocardCrops.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(trichocardCrops.request()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TrichocardActivity", "getCropListCRT error", e);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns without a
     * request. For release 2 with a count of 50 and a date set but no agency, the user sees the
     * agency message even if the photo is also missing.
     */
    public final void validateAndSaveRelease(int releaseNo) {

        // Both the flag and the button label must show verification; the label leaves "Send OTP"
        // only after a successful code-21 response.
        if (!isOtpVerified || "Send OTP".equalsIgnoreCase(btnSendOtp.getText().toString().trim())) {

            UIToastMessage.show(this, "Please verify Farmer mobile number");

            btnSendOtp.requestFocus();

            return;
        }

        strFarmerId =
                etFarmerId.getText().toString().trim();

        if (strFarmerId.isEmpty()) {

            UIToastMessage.show(
                    this,
                    "Please enter Farmer ID"
            );

            etFarmerId.requestFocus();
            return;
        }

        // farmerName is reloaded from the text view, which holds whatever the detail fetch
        // displayed.
        farmerName =
                txtFarmerName.getText().toString().trim();

        if (farmerName.isEmpty()) {

            UIToastMessage.show(
                    this,
                    "Farmer details not found. Please search Farmer ID."
            );

            etFarmerId.requestFocus();
            return;
        }
        if (selectedCropId == 0) {
            UIToastMessage.show(this, "Please select a crop");
            return;
        }

        String totalCards = "";
        String releaseDate = "";
        String releaseImage = "";
        int selectedAgencyId = 0;

        // A releaseNo outside 1 to 3 leaves every local empty or zero, so a later check stops the
        // save.
        if (releaseNo == 1) {
            totalCards = etFirstReleaseNo.getText().toString().trim();
            releaseDate = firstReleaseDate;
            releaseImage = firstReleaseImage;
            selectedAgencyId = selectedAgencyIdFirst;
        } else if (releaseNo == 2) {
            totalCards = etSecondReleaseNo.getText().toString().trim();
            releaseDate = secondReleaseDate;
            releaseImage = secondReleaseImage;
            selectedAgencyId = selectedAgencyIdSecond;
        } else if (releaseNo == 3) {
            totalCards = etThirdReleaseNo.getText().toString().trim();
            releaseDate = thirdReleaseDate;
            releaseImage = thirdReleaseImage;
            selectedAgencyId = selectedAgencyIdThird;
        }
        // agriStackFarmerId is set only by a successful detail fetch and cleared by any Farmer ID
        // edit.
        if (agriStackFarmerId.isEmpty()) {
            UIToastMessage.show(this, "Please search and select a farmer first");
            return;
        }
        if (totalCards.isEmpty()) {
            UIToastMessage.show(this, "Please enter total cards");
            return;
        }
        // releaseDate comes from onDateSelected as yyyy-MM-dd or stays empty; the "Select Date"
        // comparison also rejects a placeholder label.
        if (releaseDate.isEmpty() || releaseDate.equals("Select Date")) {
            UIToastMessage.show(this, "Please select release date");
            return;
        }
        if (selectedAgencyId == 0) {
            UIToastMessage.show(this, "Please select supplier agency (पुरवठादार संस्था निवडा)");
            return;
        }

        if (releaseImage.isEmpty()) {
            UIToastMessage.show(this, "Please capture or upload release photo");
            return;
        }

        saveTrichocardRelease(releaseNo, totalCards, releaseDate, releaseImage, selectedAgencyId);
    }

    /**
     * Builds and posts the release record with request code 10 + releaseNo. crop_id and crop_area
     * are sent only for release 1, while crop_name is read from the crop label every time.
     */
    public final void saveTrichocardRelease(int releaseNo, String totalCards, String releaseDate, String releaseImage, int selectedAgencyId) {
        try {
            String strCropName = tvSelectCrop.getText().toString();
            // Any releaseNo other than 1 or 2 uses the third release's values.
            String latitude = releaseNo == 1 ? release1Lat : (releaseNo == 2 ? release2Lat : release3Lat);
            String longitude = releaseNo == 1 ? release1Lng : (releaseNo == 2 ? release2Lng : release3Lng);
            String timestamp = releaseNo == 1 ? release1Timestamp : (releaseNo == 2 ? release2Timestamp : release3Timestamp);
            // Fixed fallback coordinates are sent whenever no location was captured with that
            // release's photo.
            if (latitude == null || latitude.isEmpty()) latitude = "19.0760";
            if (longitude == null || longitude.isEmpty()) longitude = "72.8777";
            // With no captured timestamp, the release date is combined with a fixed time, so a
            // yyyy-MM-dd date becomes "yyyy-MM-dd 10:00:00".
            if (timestamp == null || timestamp.isEmpty()) timestamp = releaseDate + " 10:00:00";
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("role_id", session.getUserRoleId());
            jSONObject.put("village_code", village_code);
            jSONObject.put("user_id", session.getUserId());
            jSONObject.put("username", username);
            jSONObject.put("farmer_id", agriStackFarmerId);
            jSONObject.put("farmer_name", farmerName);
            jSONObject.put("farmer_mobile", farmerMobile);
            // crop_id and crop_area are attached only to release 1.
            if (releaseNo == 1) {
                jSONObject.put("crop_id", selectedCropId);
                jSONObject.put("crop_area", 1);
            }
            jSONObject.put("crop_name", strCropName);
            jSONObject.put("release_no", releaseNo);
            // parseInt throws on text such as "1,000" or an empty string; the catch below turns
            // that into the "Failed to save release data." toast.
            jSONObject.put("total_cards", Integer.parseInt(totalCards));
            jSONObject.put("release_date", releaseDate);
            jSONObject.put("release_image", releaseImage);
            jSONObject.put("agency_id", selectedAgencyId);
            jSONObject.put("release_image_latitude", latitude);
            jSONObject.put("release_image_longitude", longitude);
            jSONObject.put("release_image_timestamp", timestamp);
            // is_filled is always sent as 1.
            jSONObject.put("is_filled", 1);
            RequestBody params = AppUtility.getInstance().getRequestBody(jSONObject.toString());
            ValvadexIncAPI aPIHelperInstance = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true
            );
            Retrofit retrofitInstance = aPIHelperInstance.getRetrofitInstance();
            Call<JsonObject> call = retrofitInstance
                    .create(APIRequest.class)
                    .saveTrichocardRelease(params);

            // Request codes 11-13 identify the saved release
            aPIHelperInstance.postRequest(call, this, 10 + releaseNo);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Failed to save release data.");
        }
    }
//    ================================================================================
// EVENT ONBACK PRESSED
//    ================================================================================

    @Override
    public void onBackPressed() {
        // Back opens VerificationActivity with the original village extras and finishes this
        // screen, so it does not simply return to the previous back-stack entry.
        Intent intent = new Intent(TrichocardActivity.this, VerificationActivity.class);
        intent.putExtra("village_code", getIntent().getStringExtra("village_code"));
        intent.putExtra("village_name", getIntent().getStringExtra("village_name"));
        startActivity(intent);
        finish();
    }
    //    ================================================================================
// API CALLBACK
//    ================================================================================

    @Override
    public void onFailure(Object obj, Throwable t, int requestCode) {
        // A failed search or detail fetch (codes 5 and 6) also hides the farmer details; every
        // failure shows the same generic toast.
        if (requestCode == 5 || requestCode == 6) {
            layoutDBTFarmerDetails.setVisibility(LinearLayout.GONE);
        }
        UIToastMessage.show(this, "Unable to process request.");
    }

    /**
     * Posts to the UI thread and checks isFinishing and isDestroyed so a late response does not
     * try to show a dialog on a window that is gone. The dialog can only be closed with OK, which
     * returns focus to the Farmer ID field.
     */
    public final void showFarmerNotFoundDialog(String message) {
        runOnUiThread(() -> {
            // isDestroyed needs API 17 or later.
            if (!isFinishing() && !isDestroyed()) {

                new AlertDialog.Builder(this)
                        .setTitle("Alert")
                        .setMessage(message)
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            etFarmerId.requestFocus();
                        }).show();
            }
        });
    }


    @Override
    public void onResponse(JSONObject result, int requestCode) {
        // A null result is ignored silently; each branch below returns after handling its code,
        // and codes with no branch do nothing.
        if (result == null) return;
        try {
            // The crop (2) and upload/save responses are judged by ResponseModel, while the agency
            // and OTP responses are judged by a numeric "status" of 200.
            if (requestCode == 2) {
                ResponseModel responseModel = new ResponseModel(result);
                if (responseModel.getStatus()) {
                    parseCropList(result);
                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
                return;
            }
            // The agency response counts as successful only when status is exactly 200; any other
            // value, including a missing field read as 0, shows the failure toast.
            if (requestCode == 30) {
                int status = result.optInt("status", 0);
                if (status == 200) {
                    parseAgencyList(result);
                } else {
                    UIToastMessage.show(this, "Failed to fetch agency list");
                }
                return;
            }
            // The search response uses statusCode, statusMessage and correlationId; a 200 without
            // a correlationId still counts as a failure.
            if (requestCode == 5) {
                int statusCode = result.optInt("statusCode", 0);
                String statusMessage = result.optString("statusMessage", "");
                String correlationId = result.optString("correlationId", "");
                // A 200 with a correlationId starts the detail fetch; the farmer panel stays
                // hidden until that fetch succeeds.
                if (statusCode == 200) {
                    // Farmer found, fetch details
                    if (!correlationId.isEmpty()) {
                        fetchFarmerData(correlationId);
                    } else {
                        layoutDBTFarmerDetails.setVisibility(LinearLayout.GONE);
                        UIToastMessage.show(this, "Correlation ID not found.");
                    }
                } else {
                    layoutDBTFarmerDetails.setVisibility(LinearLayout.GONE);
                    // The server's statusMessage is preferred, with strDialogMsg used when it is
                    // empty.
                    String msg = !statusMessage.isEmpty() ? statusMessage : strDialogMsg;
                    showFarmerNotFoundDialog(msg);
                }
                return;
            }
            if (requestCode == 6) {
                int statusCode = result.optInt("statusCode");
                JSONObject farmerData = result.optJSONObject("onSeekFarmerData");
                // Success needs statusCode 200 and a non-empty onSeekFarmerData object. The
                // farmer_id stored here is what the OTP and save requests send, and the crop list
                // is loaded only at this point.
                if (statusCode == 200 && farmerData != null && farmerData.length() > 0) {
                    agriStackFarmerId = farmerData.optString("farmer_id");
                    farmerName = farmerData.optString("farmer_name");
                    farmerMobile = farmerData.optString("mobile_no");
                    txtFarmerName.setText(farmerName);
                    txtMobile.setText(farmerMobile);
                    layoutDBTFarmerDetails.setVisibility(LinearLayout.VISIBLE);
                    getCropListCRT();
                } else {
                    layoutDBTFarmerDetails.setVisibility(LinearLayout.GONE);
                    showFarmerNotFoundDialog("Invalid Farmer ID. Please try again.");
                }
                return;
            }
            // On success the toast shows the server message, which can be empty, and then opens
            // the OTP dialog.
            if (requestCode == 20) {
                int status = result.optInt("status", 0);
                String message = result.optString("message", "");
                if (status == 200) {
                    JSONObject data = result.optJSONObject("data");
                    // resend_after_secs falls back to 30 when data or the key is missing, and
                    // showOtpDialog also replaces a zero or negative value with 30.
                    int resendAfterSecs = 30;
                    if (data != null) {
                        resendAfterSecs = data.optInt("resend_after_secs", 30);
                    }
                    UIToastMessage.show(this, message);
                    showOtpDialog(resendAfterSecs);

                } else {
                    UIToastMessage.show(this, message.isEmpty() ? "Failed to send OTP" : message);
                }
                return;
            }
            // Setting the label to "Verified" and disabling the button both satisfy the second
            // check in validateAndSaveRelease.
            if (requestCode == 21) {
                int status = result.optInt("status", 0);
                String message = result.optString("message", "");
                if (status == 200) {
                    isOtpVerified = true;
                    btnSendOtp.setText("Verified");
                    btnSendOtp.setEnabled(false);
                    UIToastMessage.show(this, message);
                    if (otpDialog != null && otpDialog.isShowing())
                        otpDialog.dismiss();
                } else {
                    UIToastMessage.show(this, message.isEmpty() ? "Invalid OTP" : message);
                }
                return;
            }
            // On success only the timer restarts; the dialog and any digits already typed stay as
            // they are.
            if (requestCode == 22) {
                int status = result.optInt("status", 0);
                String message = result.optString("message", "");
                if (status == 200) {
                    JSONObject data = result.optJSONObject("data");
                    int resendAfterSecs = 30;
                    if (data != null) {
                        resendAfterSecs = data.optInt("resend_after_secs", 30);
                    }
                    UIToastMessage.show(this, message);
                    startOtpTimer(resendAfterSecs);
                } else {
                    UIToastMessage.show(this, message.isEmpty() ? "Failed to resend OTP" : message);
                }
                return;
            }
            // The request code alone identifies the release, so a photo uploaded for release 2
            // fills secondReleaseImage no matter which slot is active when the response arrives.
            if (requestCode == 101 || requestCode == 102 || requestCode == 103) {
                ResponseModel model = new ResponseModel(result);
                if (model.getStatus()) {
                    JSONObject data = result.optJSONObject("data");
                    // A successful status with no data object stores nothing and shows no toast,
                    // so that release's image name stays empty.
                    if (data != null) {

                        String fileName = data.optString("file_name");

                        if (requestCode == 101) {
                            firstReleaseImage = fileName;

                        } else if (requestCode == 102) {
                            secondReleaseImage = fileName;
                        } else if (requestCode == 103) {
                            thirdReleaseImage = fileName;
                        }
                        UIToastMessage.show(this, "Photo uploaded successfully");
                    }
                } else {
                    UIToastMessage.show(
                            this,
                            "Image upload failed: " + model.getResponse()
                    );
                }
                return;
            }
            // Both outcomes are shown in a dialog; when the response has no message, the fallback
            // text depends on whether the status was successful.
            if (requestCode == 11 || requestCode == 12 || requestCode == 13) {
                ResponseModel response = new ResponseModel(result);

                if (response.getStatus()) {
                    String message = result.optString("message", "Release saved successfully");
                    new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();

                    }).setCancelable(false).show();

                } else {
                    String message = result.optString("message", "Already save release data");
                    new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).show();
                }
                return;
            }
        } catch (Exception e) {
            // An exception in any branch, not only the farmer lookups, hides the farmer panel and
            // shows the not-found dialog.
            e.printStackTrace();
            layoutDBTFarmerDetails.setVisibility(LinearLayout.GONE);
            showFarmerNotFoundDialog(strDialogMsg);
        }
    }


    /**
     * Clears before parsing so each fetch replaces the list; a missing data array leaves it empty,
     * and a bad item ends the loop with only the crops parsed before it.
     */
    public final void parseCropList(JSONObject rootJson) {
        try {
            cropList.clear();
            JSONArray dataArray = rootJson.optJSONArray("data");
            if (dataArray == null) return;
            Gson gson = new Gson();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject cropJson = dataArray.getJSONObject(i);
                CropListModel crop = gson.fromJson(cropJson.toString(), CropListModel.class);
                // Each parsed crop has these four fields overwritten, so values sent by the server
                // for them are not kept.
                crop.setCrop_detail_id(0);
                crop.setArea("");
                crop.setIs_deleted(false);
                crop.setIs_selected(false);
                cropList.add(crop);
            }
            Log.d("TrichocardActivity", "Master crop count = " + cropList.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TrichocardActivity", "parseCropList error", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The list menu item opens the same screen as btnSave, with the same village extras.
        if (item.getItemId() == R.id.ca_verified_list) {
            Intent lIntent = new Intent(this, TrichoCardListActivity.class);
            lIntent.putExtra("village_code", village_code);
            lIntent.putExtra("village_name", village_name);
            startActivity(lIntent);
            return true;
        }
        // The toolbar up arrow follows the same path as onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(
                    TrichocardActivity.this,
                    VerificationActivity.class
            );

            intent.putExtra(
                    "village_code",
                    getIntent().getStringExtra("village_code")
            );

            intent.putExtra(
                    "village_name",
                    getIntent().getStringExtra("village_name")
            );

            startActivity(intent);

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //    ================================================================================
// OPTION MENU
//    ================================================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ca_view_list, menu);
        return true;
    }

    /**
     * Parses a fixed dd-MM-yyyy string as the date the picker starts on. The picker opens only on
     * API 24 or later, so on older devices tapping a date does nothing.
     */
    public final void onDateButtonAction(int request_code) {
        String strDate = "22-05-2026";
        try {
            // A parse failure is only printed, and no picker opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = sdf.parse(strDate);
                AppUtility.getInstance().showDatePickerWithCurrentDate(this, date, request_code, this);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSelected(int request_code, int day, int month, int year) {
        // The picker reports a zero-based month, so one is added before formatting.
        month = month + 1;
        // When isDoubleDigit returns false a leading 0 is added; for day 5 and picker month 2 the
        // parts become "05" and "03".
        String strDay = AppUtility.getInstance().isDoubleDigit(day) ? String.format(Locale.getDefault(), "%d", day) : String.format(Locale.getDefault(), "0%d", day);
        String strMonth = AppUtility.getInstance().isDoubleDigit(month) ? String.format(Locale.getDefault(), "%d", month) : String.format(Locale.getDefault(), "0%d", month);
        String strYear = String.valueOf(year);
        // With those parts the stored value reads year-03-05, while the label set below reads
        // 05-03-year.
        String first_date = strYear + "-" + strMonth + "-" + strDay;
        if (request_code == 1) {
            firstReleaseDate = first_date;
            txtFirstReleaseDate.setText(strDay + "-" + strMonth + "-" + strYear);
        } else if (request_code == 2) {
            secondReleaseDate = first_date;
            txtSecondReleaseDate.setText(strDay + "-" + strMonth + "-" + strYear);
        } else if (request_code == 3) {
            thirdReleaseDate = first_date;
            txtThirdReleaseDate.setText(strDay + "-" + strMonth + "-" + strYear);
        }
    }

    //    AlertDialog 2 Selection
    public final void showImagePickerDialog() {

        // The option index decides the path: 0 goes through the camera permission check, 1 opens
        // the gallery.
        String[] options = {
                "Camera",
                "Gallery"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");

        builder.setItems(
                options,
                (dialog, which) -> {

                    if (which == 0) {
                        onImageAction();
                    } else if (which == 1) {
                        openGallery();
                    }
                }
        );

        builder.show();
    }

    public final void onImageAction() {

        // With the permission already granted the camera opens at once; otherwise
        // permissionLauncher asks, and its callback opens the camera on grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            dispatchTakePictureIntent();

        } else {

            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    public final void dispatchTakePictureIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = createImageFile();
            if (photoFile != null) {
                // The authority packageName + ".fileprovider" must match a FileProvider declared
                // in the manifest, or getUriForFile throws and the catch only logs it.
                photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If createImageFile returned null, nothing is launched and the user gets no
                // message.
                cameraLauncher.launch(takePictureIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CAMERA_ERROR", "Error : " + e.getMessage());
        }
    }

    /**
     * Returns an empty, uniquely named .jpg, or null on any error.
     */
    public final File createImageFile() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            // Files go in the app-specific external Pictures directory, which needs no storage
            // permission; the directory is created if missing.
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (storageDir != null && !storageDir.exists()) {
                storageDir.mkdirs();
            }
            // createTempFile adds a generated part between the prefix and suffix, so two photos in
            // the same second still get different files; a null directory makes it use the system
            // temp directory.
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ACTION_PICK on the external images collection; the chosen item's URI arrives in
     * galleryLauncher.
     */
    public final void openGallery() {
        Intent intent =
                new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );

        galleryLauncher.launch(intent);
    }

    /**
     * Works like the agency dialog, except that search matches getName or getName_mr and a row
     * click stores the crop id and refreshes the crop label.
     */
    public final void showCropSelectionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Crop");

        LinearLayout mainLayout =
                new LinearLayout(this);

        mainLayout.setOrientation(
                LinearLayout.VERTICAL
        );

        mainLayout.setPadding(
                20,
                10,
                20,
                10
        );

        EditText etSearchCrop =
                new EditText(this);

        etSearchCrop.setHint(
                "Search crop"
        );

        etSearchCrop.setSingleLine(
                true
        );

        etSearchCrop.setTextSize(
                14
        );

        mainLayout.addView(
                etSearchCrop,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );

        ScrollView scrollView =
                new ScrollView(this);

        LinearLayout cropLayout =
                new LinearLayout(this);

        cropLayout.setOrientation(
                LinearLayout.VERTICAL
        );

        scrollView.addView(
                cropLayout
        );

        LinearLayout.LayoutParams scrollParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                );

        scrollParams.topMargin = 10;

        mainLayout.addView(
                scrollView,
                scrollParams
        );

        builder.setView(mainLayout);

        builder.setNegativeButton(
                "CANCEL",
                null
        );

        AlertDialog dialog =
                builder.create();

        Runnable showFilteredCrops =
                () -> {

                    cropLayout.removeAllViews();

                    String searchText =
                            etSearchCrop
                                    .getText()
                                    .toString()
                                    .trim()
                                    .toLowerCase(
                                            Locale.getDefault()
                                    );

                    // Every keystroke rebuilds the rows from cropList.
                    for (CropListModel masterCrop : cropList) {

                        String englishName =
                                masterCrop.getName() == null
                                        ? ""
                                        : masterCrop.getName().toLowerCase(
                                        Locale.getDefault()
                                );

                        String marathiName =
                                masterCrop.getName_mr() == null
                                        ? ""
                                        : masterCrop.getName_mr().toLowerCase(
                                        Locale.getDefault()
                                );

                        // A crop is kept if either name contains the search text; an empty search
                        // keeps all crops.
                        if (!englishName.contains(
                                searchText
                        ) && !marathiName.contains(
                                searchText
                        )) {
                            continue;
                        }

                        String displayName;

                        // getName_mr is shown when it is non-blank; otherwise getName is shown,
                        // which may be null.
                        if (masterCrop.getName_mr() != null && !masterCrop.getName_mr().trim().isEmpty()) {

                            displayName = masterCrop.getName_mr();

                        } else {

                            displayName = masterCrop.getName();
                        }

                        TextView tvCropItem =
                                new TextView(this);

                        tvCropItem.setText(
                                displayName
                        );

                        tvCropItem.setTextSize(
                                16
                        );

                        tvCropItem.setPadding(
                                20,
                                25,
                                20,
                                25
                        );

                        tvCropItem.setTextColor(
                                getResources().getColor(
                                        android.R.color.black
                                )
                        );

                        tvCropItem.setOnClickListener(
                                v -> {

                                    // Only the id is stored; updateSelectedCropCount then looks it
                                    // up again in cropList to set the label.
                                    selectedCropId =
                                            masterCrop.getId();

                                    updateSelectedCropCount();

                                    dialog.dismiss();
                                }
                        );

                        cropLayout.addView(
                                tvCropItem
                        );
                    }

                    // When nothing matches, a grey placeholder row without a click listener is
                    // shown.
                    if (cropLayout.getChildCount() == 0) {

                        TextView tvNoCrops =
                                new TextView(this);

                        tvNoCrops.setText(
                                "No crops found"
                        );

                        tvNoCrops.setTextSize(
                                14
                        );

                        tvNoCrops.setTextColor(
                                Color.GRAY
                        );

                        tvNoCrops.setGravity(
                                Gravity.CENTER
                        );

                        tvNoCrops.setPadding(
                                5,
                                20,
                                5,
                                20
                        );

                        cropLayout.addView(
                                tvNoCrops
                        );
                    }
                };

        // Fills the list before the watcher is attached so the dialog opens with all crops.
        showFilteredCrops.run();

        etSearchCrop.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(
                            CharSequence s,
                            int start,
                            int count,
                            int after
                    ) {
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence s,
                            int start,
                            int before,
                            int count
                    ) {

                        showFilteredCrops.run();
                    }

                    @Override
                    public void afterTextChanged(
                            Editable s
                    ) {
                    }
                }
        );

        dialog.show();
    }

    /**
     * Sets the crop label from selectedCropId: 0 shows "Select Crop", an id found in cropList
     * shows its name, and an id not in the list leaves the label unchanged.
     */
    public final void updateSelectedCropCount() {

        if (selectedCropId == 0) {

            tvSelectCrop.setText("Select Crop");
            return;
        }

        for (
                CropListModel masterCrop : cropList
        ) {

            if (masterCrop.getId() == selectedCropId) {

                // Unlike the dialog, this check does not trim, so a name_mr made only of spaces is
                // still used here.
                String cropName =
                        masterCrop.getName_mr() != null
                                && !masterCrop.getName_mr().isEmpty()
                                ? masterCrop.getName_mr()
                                : masterCrop.getName();

                tvSelectCrop.setText(cropName);

                break;
            }
        }
    }

    /**
     * Sets up the OTP boxes as number inputs that hold one character each, move focus forward when
     * a digit is entered, and move back on delete from an empty box.
     */
    public final void setupOtpInputs(EditText[] otpBoxes) {

        for (
                int i = 0;
                i < otpBoxes.length;
                i++
        ) {

            final int position = i;

            // Number input brings up a numeric keyboard; each box is still limited to one
            // character by afterTextChanged.
            otpBoxes[i].setInputType(
                    InputType.TYPE_CLASS_NUMBER
            );

            otpBoxes[i].addTextChangedListener(
                    new TextWatcher() {

                        @Override
                        public void beforeTextChanged(
                                CharSequence s,
                                int start,
                                int count,
                                int after
                        ) {
                        }

                        @Override
                        public void onTextChanged(
                                CharSequence s,
                                int start,
                                int before,
                                int count
                        ) {
                        }

                        @Override
                        public void afterTextChanged(
                                Editable s
                        ) {

                            // Extra characters are cut to the first one, so pasting "123" into a
                            // box leaves "1"; the delete call triggers this watcher again, which
                            // then sees length 1.
                            if (s.length() > 1) {
                                s.delete(
                                        1,
                                        s.length()
                                );
                            }

                            // After one digit, focus moves to the next box; the last box keeps
                            // focus.
                            if (s.length() == 1) {

                                if (position < otpBoxes.length - 1) {

                                    otpBoxes[position + 1]
                                            .requestFocus();
                                }
                            }
                        }
                    }
            );

            otpBoxes[i].setOnKeyListener(
                    (
                            v,
                            keyCode,
                            event
                    ) -> {

                        // Delete on an already empty box moves focus to the previous box and
                        // consumes the event, so in an empty third box one press only moves to the
                        // second box and a second press is needed to clear it.
                        if (
                                keyCode == KeyEvent.KEYCODE_DEL
                                        && event.getAction() == KeyEvent.ACTION_DOWN
                                        && otpBoxes[position].getText().length() == 0
                                        && position > 0
                        ) {

                            otpBoxes[position - 1]
                                    .requestFocus();

                            return true;
                        }

                        return false;
                    }
            );
        }
    }
}
