/*
 * Records a minikit distribution for one farmer in the village passed in the launch intent, then
 * submits it to the server. A typed farmer ID is looked up in two server calls: the first returns
 * a correlation id and the second returns farmer and land records. The land records of this
 * village become a multi-select survey list whose selected extents must total at least 0.40. The
 * photo and the signature document are each uploaded as soon as they are picked, and only the
 * server file names returned for them go into the final submission. Every server reply arrives in
 * onResponse, which branches on the request code the call was posted with: 1–3 for the lists, 5
 * and 6 for the farmer lookup, 40 and 50 for the uploads, and 30 for the submit.
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import in.co.valvadex.services_api.api.ValvadexApi;
import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.image.AIImageCompressionAsyncTasks;
import in.co.valvadex.services_api.image.AIImageLoadingUtils;
import in.co.valvadex.services_api.listener.AIImgAsyncResponse;
import in.co.valvadex.services_api.listener.AlertListEventListener;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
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
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * Keeps the whole form's state in public fields and receives results through its interfaces. List
 * picks arrive in didSelectListItem, dates in onDateSelected, compressed photos in
 * asyncImgProcessFinish and server replies in onResponse. Each of these updates fields that
 * validateBeforeSubmit and submitCRTMinikitData read later.
 */
public class CRTMiniKitActivity extends AppBaseControllerActivity implements OnMultiRecyclerItemClickListener, ApiCallbackCode, DatePickerRequestListener, AlertListEventListener, AIImgAsyncResponse {
    /**
     * Lower bound for the summed owner extent of the selected surveys. The comparison uses
     * compareTo, so scale is ignored: 0.4 and 0.400 pass like 0.40, and 0.39 fails.
     * applySelectedSurveys checks it only to show a note, while validateBeforeSubmit checks it
     * again and blocks the submit.
     */
    public static final BigDecimal MIN_REQUIRED_AREA_HECTARE = new BigDecimal("0.40");
    // Views
    public Button btnSearchFarmer, btnSave;
    public TextView txtMinikitDropdown, txtMinikitDropdownArea, txtMinikitDropdownSize;
    public TextView txtFarmerName, txtMobileNo, txtSelectDate, txtNotes,uploadFarmerSignDoc;
    public ImageView imgViewMinikit, imgPdfLink;
    public EditText etFarmerId;
    // DBT Farmer layout
    public LinearLayout layoutDBTFarmerDetails;
    // Land Details new layout
    public LinearLayout layoutLandDetails, layoutSelectedSurveyInfo;
    public TextView txtSearchedFarmerId, txtSurveyDropdown, txtSurveyNote;
    public TextView txtFarmIdValue, txtOwnerExtentValue, txtAreaUnitValue;
    /**
     * Session timestamps captured when the photo upload (code 40) and the document upload (code
     * 50) report success. They are sent with the submission as the photo and signature timestamps.
     */
    public String timestamp1, timestamp2;
    // Objects
    public AppSession session;
    // Variables
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * All four launchers are registered in onCreate and are used only after the activity is
     * running. Camera and gallery results lead to compression and the photo upload, while pdf and
     * signGallery results lead to the document upload.
     */
    public ActivityResultLauncher<Intent> galleryLauncher, pdfLauncher, cameraLauncher, signGalleryLauncher;
    public File imgFile;
    /**
     * Content URI for photoFile that is handed to the camera app through EXTRA_OUTPUT, so the
     * camera writes straight into that file.
     */
    public Uri photoURI;
    public String currentPhotoPath;
    /**
     * Server-side file names returned by responses 40 and 50, not local paths. Each stays null
     * until its upload reports success, and validateBeforeSubmit refuses to pass while either one
     * is null.
     */
    public String fileName = null, fileName2 = null;
    /**
     * Set by dispatchTakePictureIntent just before the camera starts. The camera callback reads
     * the captured image from this field instead of from the result intent.
     */
    public File photoFile;
    /**
     * Absolute path of the last document copied into local storage, whether a gallery image or a
     * PDF. That path is what uploadPDFRequest sends.
     */
    public String fileNames = "";
    /**
     * Trimmed copies of the intent extras, or empty strings when an extra is absent.
     * getCurrentVillageCode may refresh village_code from the intent again.
     */
    public String village_code = "", village_name = "";
    public String username;
    /**
     * Ids picked in the three list dialogs, stored by didSelectListItem under request codes 1, 2
     * and 3. They are sent as minikit_master_id, minikit_area_id and minikit_size_id.
     */
    public String minikitId = "", minikitArea = "", minikitSize = "";

    /**
     * Filled from the farmer-data response (code 6) and emptied by the farmer ID text watcher. The
     * submit reads the matching text views instead of these fields.
     */
    public String farmerName = "", farmerMobile = "";
    /**
     * Village LGD code that the farmer record reports. It is compared, ignoring case, with the
     * intent's village code to reject farmers from other villages.
     */
    public String farmerVillageLgdCode = "";
    // Survey
    public JSONArray surveyJsonArray = new JSONArray();
    /**
     * Parallel to surveyJsonArray: index i is true when option i is currently selected. It is
     * resized to the option count on every population and written only by applySelectedSurveys.
     */
    public boolean[] selectedSurveyFlags = new boolean[0];
    /**
     * Sum of the selected options' owner_extent as computed by the last applySelectedSurveys call.
     * It is reset to zero whenever the survey list is cleared.
     */
    public BigDecimal totalSelectedOwnerExtent = BigDecimal.ZERO;
    public String strSelectedDate;
    /**
     * Text of the farmer ID field as it was last read by the search button or by validation.
     */
    public String strFarmerId = "";
    /**
     * Set by onDateSelected to the form yyyy-MM-dd 00:00:00. The submit derives its date from the
     * date text view instead.
     */
    public String CRTMinikitDate = "";
    /**
     * Each list starts empty and is replaced by the data array of responses 1, 2 and 3. A dropdown
     * opened before its response arrives shows an empty list.
     */
    public JSONArray minikitJsonArray = new JSONArray();
    public JSONArray minikitAreaJsonArray = new JSONArray();
    public JSONArray minikitSizeJsonArray = new JSONArray();
    /**
     * Trimmed text of the three dropdown views, refreshed by validateBeforeSubmit each time it
     * runs.
     */
    public String strSelectedMinikit;
    public String strSelectedMinikitArea;
    public String strSelectedMinikitSize;
    /**
     * farmer_id as returned by the farmer-data response. validateBeforeSubmit requires the typed
     * ID to equal this value ignoring case, so editing the ID after a search blocks the submit
     * until the ID is searched again.
     */
    public String farmerId;
    /**
     * Read from the location manager when the compressed photo is ready. The same pair is sent as
     * both the photo and the signature coordinates.
     */
    public String lat, lng;
    /**
     * Alert text shown when onResponse hits an exception that its own branches do not catch.
     */
    public String strDialogMsg = "Farmer not found. Please check Farmer ID.";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The order of these calls matters. setConfiguration creates session before
        // setOnclickEvents, and setOnclickEvents immediately fires three list requests that read
        // session.getUserRoleId() and session.getToken().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crtmini_kit);

        initComponents();
        setConfiguration();
        setOnclickEvents();

        // Permission launcher
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // When permission is granted the capture starts straight away, so the user
                    // does not have to tap again.
                    if (isGranted) dispatchTakePictureIntent();
                    else Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
                });

        // Camera launcher
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // With EXTRA_OUTPUT the image lands in photoFile, so the check is on that
                        // file. A cancelled capture never reaches this point because of the
                        // RESULT_OK check above.
                        if (photoFile != null && photoFile.exists()) {
                            uploadOriginalImage(photoFile);
                        } else {
                            Toast.makeText(this, "Captured image not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // PDF launcher
        pdfLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Cancelled picks and results without an intent are ignored silently.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        handlePdfResult(result.getData());
                    }
                });

        // Gallery launcher
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK
                            && result.getData() != null
                            && result.getData().getData() != null) {

                        // The picked content is copied into a new file under the app's pictures
                        // directory, so compression and upload work on a real File rather than on
                        // a content URI.
                        Uri imageUri = result.getData().getData();

                        try {
                            File imageFile = createImageFile();

                            // Try-with-resources closes both streams even when the copy fails. A
                            // null input stream is turned into an IOException so it takes the same
                            // toast path as any other failure.
                            try (InputStream inputStream =
                                         getContentResolver().openInputStream(imageUri);
                                 FileOutputStream outputStream =
                                         new FileOutputStream(imageFile)) {

                                if (inputStream == null) {
                                    throw new IOException("Unable to read selected image");
                                }

                                // The copy runs in 8 KB chunks until read returns -1 at end of
                                // stream.
                                byte[] buffer = new byte[8192];
                                int len;

                                while ((len = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }

                                outputStream.flush();
                            }

                            // Hands the copy to the same compression and upload path that the
                            // camera uses.
                            uploadOriginalImage(imageFile);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this,
                                    "Gallery image failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Unlike the photo gallery path, the signature image keeps its display name.
        // resolveCacheFile copies it into the cache directory, the name is shown on the upload
        // field, and the file is uploaded at once with request code 50.
        signGalleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK
                            && result.getData() != null
                            && result.getData().getData() != null) {

                        Uri imageUri = result.getData().getData();

                        try {
                            String originalFileName = getFileNameFromUri(imageUri);

                            File selectedImageFile =
                                    resolveCacheFile(originalFileName);

                            try (InputStream inputStream =
                                         getContentResolver().openInputStream(imageUri);
                                 FileOutputStream outputStream =
                                         new FileOutputStream(selectedImageFile)) {

                                if (inputStream == null) {
                                    throw new IOException("Unable to read selected image");
                                }

                                byte[] buffer = new byte[8192];
                                int len;

                                while ((len = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }

                                outputStream.flush();
                            }

                            // The absolute path is kept in fileNames so it is the same path that
                            // uploadPDFRequest sends.
                            fileNames = selectedImageFile.getAbsolutePath();
                            uploadFarmerSignDoc.setText(originalFileName);
                            uploadPDFRequest(fileNames);

                            // This toast appears as soon as the request is posted, before response
                            // 50 arrives. fileName2 is set only when that response reports
                            // success.
                            Toast.makeText(this,
                                    "Gallery image uploaded successfully",
                                    Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this,
                                    "Gallery image selection failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_crtmini_kit;
    }

    /**
     * Reads the user name from app settings and the village extras, binds every view and wires the
     * save and date fields. The DBT farmer card starts hidden and is shown only after a successful
     * farmer lookup.
     */
    public final void initComponents() {
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");

        String extraVillageCode = getIntent().getStringExtra("village_code");
        String extraVillageName = getIntent().getStringExtra("village_name");

        // Trimming here means a code with stray spaces still matches the land records'
        // village_lgd_code, which is also compared after trimming.
        village_code = extraVillageCode != null ? extraVillageCode.trim() : "";
        village_name = extraVillageName != null ? extraVillageName.trim() : "";

        btnSearchFarmer = findViewById(R.id.btnSearchFarmer);
        txtMinikitDropdown = findViewById(R.id.txtMinikitDropdown);
        txtMinikitDropdownArea = findViewById(R.id.txtMinikitDropdownArea);
        txtMinikitDropdownSize = findViewById(R.id.txtMinikitDropdownSize);
        btnSave = findViewById(R.id.btnSave);
        txtFarmerName = findViewById(R.id.txtFarmerName);
        txtMobileNo = findViewById(R.id.txtMobile);
        txtSelectDate = findViewById(R.id.txtSelectDate);
        txtNotes = findViewById(R.id.txtNotes);
        imgViewMinikit = findViewById(R.id.imgViewMinikit);
        uploadFarmerSignDoc = findViewById(R.id.uploadFarmerSignDoc);
        imgPdfLink = findViewById(R.id.imgPdfLink);
        etFarmerId = findViewById(R.id.etFarmerId);
        // DBT Farmer
        layoutDBTFarmerDetails = findViewById(R.id.layoutDBTFarmerDetails);
        layoutDBTFarmerDetails.setVisibility(View.GONE);
        // Land Details
        layoutLandDetails = findViewById(R.id.layoutLandDetails);
        layoutSelectedSurveyInfo = findViewById(R.id.layoutSelectedSurveyInfo);
        txtSearchedFarmerId = findViewById(R.id.txtSearchedFarmerId);
        txtSurveyDropdown = findViewById(R.id.txtSurveyDropdown);
        txtSurveyNote = findViewById(R.id.txtSurveyNote);
        txtFarmIdValue = findViewById(R.id.txtFarmIdValue);
        txtOwnerExtentValue = findViewById(R.id.txtOwnerExtentValue);
        txtAreaUnitValue = findViewById(R.id.txtAreaUnitValue);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit runs only when every check passes. Each failing check shows its own
                // message and stops the chain.
                if (validateBeforeSubmit()) {
                    submitCRTMinikitData();
                }
            }
        });


        txtSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateButtonAction();

            }
        });
    }

    /**
     * Null-guarded like hideSurveyNote so that clearSurveyDropdownAndDetails can call it before
     * the views are bound.
     */
    public final void showSurveyNote(String message) {
        if (txtSurveyNote == null) return;
        txtSurveyNote.setText("👉 " + message);
        txtSurveyNote.setVisibility(View.VISIBLE);
    }

    public final void hideSurveyNote() {
        if (txtSurveyNote == null) return;
        txtSurveyNote.setText("");
        txtSurveyNote.setVisibility(View.GONE);
    }

    /**
     * Resets the survey model to empty and hides every land-detail view. It runs before each
     * repopulation, on every failed lookup and on any edit of the farmer ID, so surveys from an
     * earlier search never stay selectable.
     */
    public final void clearSurveyDropdownAndDetails() {
        surveyJsonArray = new JSONArray();
        selectedSurveyFlags = new boolean[0];
        totalSelectedOwnerExtent = BigDecimal.ZERO;

        hideSurveyNote();

        if (txtSurveyDropdown != null) {
            txtSurveyDropdown.setText("");
        }

        if (txtSearchedFarmerId != null) {
            txtSearchedFarmerId.setText("");
        }

        if (layoutSelectedSurveyInfo != null) {
            layoutSelectedSurveyInfo.setVisibility(View.GONE);
        }

        if (txtFarmIdValue != null) {
            txtFarmIdValue.setText("");
        }

        if (txtOwnerExtentValue != null) {
            txtOwnerExtentValue.setText("");
        }

        if (txtAreaUnitValue != null) {
            txtAreaUnitValue.setText("");
        }

        if (layoutLandDetails != null) {
            layoutLandDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the intent extra on every call. A non-blank extra overwrites village_code, and
     * otherwise the stored value is kept. The result is always trimmed and never null, so callers
     * may test isEmpty directly.
     */
    public final String getCurrentVillageCode() {
        String intentCode = getIntent().getStringExtra("village_code");

        if (intentCode != null && !intentCode.trim().isEmpty()) {
            village_code = intentCode.trim();
        }

        return village_code != null ? village_code.trim() : "";
    }

    /**
     * Rebuilds the survey options from the land records returned by the farmer-data call. Only
     * records whose village_lgd_code matches the current village, ignoring case, become options.
     * If no record matches, or the array is missing or empty, the user sees a toast and an alert
     * and the land card stays hidden.
     */
    public final void populateSurveyDropdownData(String searchedFarmerIdValue, JSONArray onSeekLandArray) {
        clearSurveyDropdownAndDetails();

        // Without these views there is nowhere to show options, so it returns after the clear and
        // leaves the model empty.
        if (layoutLandDetails == null || txtSurveyDropdown == null) return;

        String intentVillageCode = getCurrentVillageCode();

        if (intentVillageCode.isEmpty()) {
            UIToastMessage.show(CRTMiniKitActivity.this, "Village code not found.");
            return;
        }

        if (onSeekLandArray == null || onSeekLandArray.length() == 0) {
            UIToastMessage.show(
                    CRTMiniKitActivity.this,
                    "शोधलेला फार्मर आयडी या गावाचा नाही. कृपया फार्मर आयडी तपासा."
            );
            showFarmerNotFoundDialog("शोधलेला फार्मर आयडी या गावाचा नाही. कृपया फार्मर आयडी तपासा.");
            return;
        }

        boolean hasMatchingVillageSurvey = false;

        // Records without a JSON object at the index are skipped, and records from other villages
        // are dropped without a message.
        for (int i = 0; i < onSeekLandArray.length(); i++) {
            JSONObject landObj = onSeekLandArray.optJSONObject(i);
            if (landObj == null) continue;

            String villageLgdCode = landObj.optString("village_lgd_code", "").trim();

            if (!intentVillageCode.equalsIgnoreCase(villageLgdCode)) {
                continue;
            }

            hasMatchingVillageSurvey = true;

            // The "-" default applies only when a key is absent. An empty value is shown as "-" in
            // the label but stored empty. For example, survey "12" with sub-survey "" gives the
            // label "12 / -".
            String surveyNumber = landObj.optString("survey_number", "-").trim();
            String subSurveyNumber = landObj.optString("sub_survey_number", "-").trim();

            String surveyDisplay = (surveyNumber.isEmpty() ? "-" : surveyNumber)
                    + " / "
                    + (subSurveyNumber.isEmpty() ? "-" : subSurveyNumber);

            try {
                JSONObject optionObj = new JSONObject();
                // The id is the option's own index, which is the same index used by
                // selectedSurveyFlags and by the dialog checkboxes.
                optionObj.put("id", String.valueOf(surveyJsonArray.length()));
                optionObj.put("name", surveyDisplay);
                optionObj.put("survey_number", surveyNumber);
                optionObj.put("sub_survey_number", subSurveyNumber);
                optionObj.put("farm_id", landObj.optString("farm_id", ""));
                optionObj.put("owner_extent", landObj.optString("owner_extent", ""));
                optionObj.put("area_unit", landObj.optString("area_unit", ""));
                optionObj.put("village_lgd_code", villageLgdCode);

                surveyJsonArray.put(optionObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A fresh all-false array, so nothing is preselected after a new search.
        selectedSurveyFlags = new boolean[surveyJsonArray.length()];
        // Both conditions are checked because a record can match the village yet fail to be added
        // when put throws, which leaves no options at all.
        if (!hasMatchingVillageSurvey || surveyJsonArray.length() == 0) {
            clearSurveyDropdownAndDetails();

            UIToastMessage.show(
                    CRTMiniKitActivity.this,
                    "शोधलेला फार्मर आयडी या गावाचा नाही. कृपया फार्मर आयडी तपासा."
            );

            showFarmerNotFoundDialog("शोधलेला फार्मर आयडी या गावाचा नाही. कृपया फार्मर आयडी तपासा.");
            return;
        }

        txtSearchedFarmerId.setText("Searched Farmer ID: " + searchedFarmerIdValue);
        layoutLandDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one checkbox per survey option. The checkboxes work on a copy of the current
     * selection, so Cancel leaves the previous selection and totals untouched.
     */
    public final void showMultiSelectSurveyDialog() {
        if (surveyJsonArray == null || surveyJsonArray.length() == 0) {
            UIToastMessage.show(CRTMiniKitActivity.this, "Please check farmer ID... No survey number available");
            return;
        }

        int size = surveyJsonArray.length();
        String[] displayItems = new String[size];
        boolean[] tempChecked = new boolean[size];

        for (int i = 0; i < size; i++) {
            JSONObject obj = surveyJsonArray.optJSONObject(i);

            String name = obj != null ? obj.optString("name", "-") : "-";
            String ownerExtent = obj != null ? obj.optString("owner_extent", "0").trim() : "0";
            String areaUnit = obj != null ? obj.optString("area_unit", "").trim() : "";

            // Each label is the option name followed by its extent and unit in brackets. For
            // example, "12 / 3" with extent 0.25 and an empty unit shows as "12 / 3 (0.25)". A
            // missing extent shows as 0.
            displayItems[i] = name
                    + " ("
                    + (ownerExtent.isEmpty() ? "0" : ownerExtent)
                    + (areaUnit.isEmpty() ? "" : " " + areaUnit)
                    + ")";

            // The bounds check keeps a flags array shorter than the option list from throwing.
            // Options without a flag start unchecked.
            tempChecked[i] = i < selectedSurveyFlags.length && selectedSurveyFlags[i];
        }

        new AlertDialog.Builder(CRTMiniKitActivity.this)
                .setTitle("Select Survey Number")
                .setMultiChoiceItems(displayItems, tempChecked, (dialog, which, isChecked) -> {
                    tempChecked[which] = isChecked;
                })
                .setPositiveButton("OK", (dialog, which) -> {
                    applySelectedSurveys(tempChecked);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Stores the dialog's checked state into selectedSurveyFlags and recomputes the total extent,
     * the distinct farm ids and the distinct units for the summary card. An option whose extent
     * does not parse still counts as selected but adds nothing to the total.
     */
    public final void applySelectedSurveys(boolean[] checkedItems) {
        List<String> selectedNames = new ArrayList<>();
        List<String> farmIds = new ArrayList<>();
        List<String> areaUnits = new ArrayList<>();
        BigDecimal totalOwnerExtent = BigDecimal.ZERO;
        int selectedCount = 0;

        for (int i = 0; i < surveyJsonArray.length(); i++) {
            boolean selected = i < checkedItems.length && checkedItems[i];

            if (i < selectedSurveyFlags.length) {
                selectedSurveyFlags[i] = selected;
            }

            if (selected) {
                selectedCount++;

                JSONObject obj = surveyJsonArray.optJSONObject(i);
                if (obj != null) {
                    String name = obj.optString("name", "").trim();
                    if (!name.isEmpty()) {
                        selectedNames.add(name);
                    }

                    String farmId = obj.optString("farm_id", "").trim();
                    // Each farm id is listed once, in first-seen order. Two survey lines of the
                    // same farm therefore show a single id.
                    if (!farmId.isEmpty() && !farmId.equals("-") && !farmIds.contains(farmId)) {
                        farmIds.add(farmId);
                    }

                    String areaUnit = obj.optString("area_unit", "").trim();
                    if (!areaUnit.isEmpty() && !areaUnit.equals("-") && !areaUnits.contains(areaUnit)) {
                        areaUnits.add(areaUnit);
                    }

                    // BigDecimal keeps the sum exact. For example, 0.25 + 0.15 gives exactly 0.40,
                    // which meets the minimum, whereas a double sum could round just below it.
                    String ownerExtentString = obj.optString("owner_extent", "0").trim();
                    if (!ownerExtentString.isEmpty() && !ownerExtentString.equals("-")) {
                        try {
                            BigDecimal ownerExtent = new BigDecimal(ownerExtentString);
                            totalOwnerExtent = totalOwnerExtent.add(ownerExtent);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Stored before the empty check below, so clearing every box resets the total to zero.
        totalSelectedOwnerExtent = totalOwnerExtent;

        // With nothing selected, the summary card and any area note are hidden.
        if (selectedCount == 0) {
            txtSurveyDropdown.setText("");
            layoutSelectedSurveyInfo.setVisibility(View.GONE);

            txtFarmIdValue.setText("");
            txtOwnerExtentValue.setText("");
            txtAreaUnitValue.setText("");

            hideSurveyNote();
            return;
        }

        txtSurveyDropdown.setText(TextUtils.join(", ", selectedNames));
        layoutSelectedSurveyInfo.setVisibility(View.VISIBLE);

        String farmIdDisplay = farmIds.isEmpty()
                ? "-"
                : TextUtils.join(", ", farmIds);

        String areaUnitDisplay = areaUnits.isEmpty()
                ? "-"
                : TextUtils.join(", ", areaUnits);

        // stripTrailingZeros plus toPlainString shortens the number without switching to exponent
        // form. For example, 0.450 shows as 0.45 and 1.00 shows as 1.
        String ownerExtentDisplay = totalOwnerExtent
                .stripTrailingZeros()
                .toPlainString();

        txtFarmIdValue.setText("Farm Id : " + farmIdDisplay);
        txtOwnerExtentValue.setText("Area (Total): " + ownerExtentDisplay + " Hectare");
        txtAreaUnitValue.setText("area_unit: " + areaUnitDisplay);

        // For example, 0.25 + 0.10 = 0.35 is below 0.40 and shows the note. 0.20 + 0.20 = 0.40
        // compares equal and hides it.
        if (totalOwnerExtent.compareTo(MIN_REQUIRED_AREA_HECTARE) < 0) {
            showSurveyNote("\u0936\u0947\u0924\u0915\u0931\u094d\u092f\u093e\u0938 \u0926\u093f\u0932\u0947\u0932\u0947 \u092e\u093f\u0928\u0940\u0915\u093f\u091f \u0967 \u090f\u0915\u0930 \u0915\u094d\u0937\u0947\u0924\u094d\u0930\u093e\u0938\u093e\u0920\u0940 \u0906\u0939\u0947, \u0924\u0930\u0940 \u0906\u0923\u0916\u0940 \u0938\u0930\u094d\u0935\u094d\u0939\u0947 \u0928\u0902. \u091c\u094b\u0921\u093e\u0935\u0947. \u090f\u0915\u0942\u0923 \u0915\u094d\u0937\u0947\u0924\u094d\u0930 \u0966.\u096a\u0966 \u0939\u0947\u0915\u094d\u091f\u0930\u0936\u0940 \u091c\u0941\u0933\u0923\u0947 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947.");
        } else {
            hideSurveyNote();
        }
    }

    /**
     * Builds the farms array sent with the submission, one object per selected option. It carries
     * the farm id, the survey and sub-survey numbers, and farm_area_ha as a number when the extent
     * parses. validateBeforeSubmit also uses the array's length to require at least one selection.
     */
    public final JSONArray buildSelectedFarmsJsonArray() {
        JSONArray farmsArray = new JSONArray();

        if (surveyJsonArray == null || selectedSurveyFlags == null) {
            return farmsArray;
        }

        for (int i = 0; i < surveyJsonArray.length(); i++) {
            boolean isSelected = i < selectedSurveyFlags.length && selectedSurveyFlags[i];

            if (!isSelected) {
                continue;
            }

            JSONObject obj = surveyJsonArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            String farmId = obj.optString("farm_id", "").trim();
            String ownerExtentString = obj.optString("owner_extent", "0").trim();
            String surveyNumber = obj.optString("survey_number", "").trim();
            String subSurveyNumber = obj.optString("sub_survey_number", "").trim();

            try {
                JSONObject farmObj = new JSONObject();
                farmObj.put("farm_id", farmId);

                // An empty or "-" extent is sent as 0.0. "0.25" becomes the number 0.25. A value
                // that does not parse is sent unchanged as a string.
                if (ownerExtentString.isEmpty() || ownerExtentString.equals("-")) {
                    farmObj.put("farm_area_ha", 0.0);
                } else {
                    try {
                        farmObj.put("farm_area_ha", Double.parseDouble(ownerExtentString));
                    } catch (NumberFormatException e) {
                        farmObj.put("farm_area_ha", ownerExtentString);
                    }
                }

                farmObj.put("survey_number", surveyNumber);
                farmObj.put("sub_survey_number", subSurveyNumber);

                farmsArray.put(farmObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return farmsArray;
    }


    // ============================
// CONFIGURATION
// ============================
    public final void setConfiguration() {
        // Creates the session that every request reads its role id, user id and token from. It
        // must run before the list requests started in setOnclickEvents.
        session = new AppSession(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * Checks run in a fixed order and the first failure shows its message and returns false. The
     * order is: user name, village code, farmer ID typed and matching the searched farmer, at
     * least one survey with a total of at least 0.40, date, crop, area, size, uploaded photo and
     * uploaded document. As a side effect it refreshes the strSelected* fields and strFarmerId
     * from the views.
     */
    public final boolean validateBeforeSubmit() {

        try {

            strSelectedDate = txtSelectDate.getText().toString().trim();
            strSelectedMinikit = txtMinikitDropdown.getText().toString().trim();
            strSelectedMinikitArea = txtMinikitDropdownArea.getText().toString().trim();
            strSelectedMinikitSize = txtMinikitDropdownSize.getText().toString().trim();
            strFarmerId = etFarmerId.getText().toString().trim();

            // Username check
            if (username == null || username.trim().isEmpty()) {
                UIToastMessage.show(this, "Username not found");
                return false;
            }

            // Village code check
            if (getCurrentVillageCode().isEmpty()) {
                UIToastMessage.show(this, "Village code not found");
                return false;
            }

            // Farmer ID check
            if (strFarmerId.equalsIgnoreCase("") || strFarmerId.isEmpty()) {
                UIToastMessage.show(this, "Please Enter Farmer ID and Search");
                return false;
            }

            // Farmer search validation
            if (!strFarmerId.equalsIgnoreCase(farmerId)) {
                UIToastMessage.show(this, "Please check Farmer ID and Search");
                return false;
            }

            // Survey validation
            JSONArray selectedFarmsArray = buildSelectedFarmsJsonArray();
            if (selectedFarmsArray.length() == 0) {
                UIToastMessage.show(this, "Please select at least one Survey Number");
                return false;
            }

            // Minimum area validation 0.40 hectare
            if (totalSelectedOwnerExtent.compareTo(MIN_REQUIRED_AREA_HECTARE) < 0) {
                showSurveyNote("\u0936\u0947\u0924\u0915\u0931\u094d\u092f\u093e\u0938 \u0926\u093f\u0932\u0947\u0932\u0947 \u092e\u093f\u0928\u0940\u0915\u093f\u091f \u0967 \u090f\u0915\u0930 \u0915\u094d\u0937\u0947\u0924\u094d\u0930\u093e\u0938\u093e\u0920\u0940 \u0906\u0939\u0947, \u0924\u0930\u0940 \u0906\u0923\u0916\u0940 \u0938\u0930\u094d\u0935\u094d\u0939\u0947 \u0928\u0902. \u091c\u094b\u0921\u093e\u0935\u0947. \u090f\u0915\u0942\u0923 \u0915\u094d\u0937\u0947\u0924\u094d\u0930 \u0966.\u096a\u0966 \u0939\u0947\u0915\u094d\u091f\u0930\u0936\u0940 \u091c\u0941\u0933\u0923\u0947 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947.");
                UIToastMessage.show(
                        this,
                        "\u0936\u0947\u0924\u0915\u0931\u094d\u092f\u093e\u0938 \u0926\u093f\u0932\u0947\u0932\u0947 \u092e\u093f\u0928\u0940\u0915\u093f\u091f \u0967 \u090f\u0915\u0930 \u0915\u094d\u0937\u0947\u0924\u094d\u0930\u093e\u0938\u093e\u0920\u0940 \u0906\u0939\u0947, \u0924\u0930\u0940 \u0906\u0923\u0916\u0940 \u0938\u0930\u094d\u0935\u094d\u0939\u0947 \u0928\u0902. \u091c\u094b\u0921\u093e\u0935\u0947. \u090f\u0915\u0942\u0923 \u0915\u094d\u0937\u0947\u0924\u094d\u0930 \u0966.\u096a\u0966 \u0939\u0947\u0915\u094d\u091f\u0930\u0936\u0940 \u091c\u0941\u0933\u0923\u0947 \u0906\u0935\u0936\u094d\u092f\u0915 \u0906\u0939\u0947."
                );

                return false;
            }

            // Minikit date validation
            if (strSelectedDate.equalsIgnoreCase("मिनिकीट बियाणे वाटप दिनांक") || strSelectedDate.isEmpty()) {
                UIToastMessage.show(this," मिनिकीट बियाणे वाटप दिनांक निवडा ");
                return false;
            }

            // Minikit validation
            if (strSelectedMinikit.equalsIgnoreCase("पिकाचे नाव निवडा") || strSelectedMinikit.isEmpty()) {
                UIToastMessage.show(this," पिकाचे नाव निवडा");
                return false;
            }

            // Minikit area validation
            if (strSelectedMinikitArea.equalsIgnoreCase("मिनिकीट पेरणी क्षेत्र निवडा") || strSelectedMinikitArea.isEmpty()) {
                UIToastMessage.show(this," मिनिकीट पेरणी क्षेत्र निवडा ");
                return false;
            }

            // Minikit size validation
            if (strSelectedMinikitSize.equalsIgnoreCase("प्रति लाभार्थी बियाणे प्रमाण निवडा") || strSelectedMinikitSize.isEmpty()) {
                UIToastMessage.show(this,"प्रति लाभार्थी बियाणे प्रमाण निवडा");
                return false;
            }

            // Minikit image validation
            if (fileName == null) {
                UIToastMessage.show(this, "Please take photo");
                return false;
            }

            // PDF validation
            if (fileName2 == null) {
                UIToastMessage.show(this, "Please select pdf");
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Validation failed");
            return false;
        }

    }

    // ============================
// SET CLICK EVENTS
// ============================
    public final void setOnclickEvents() {
        // Farmer Search by ID
        btnSearchFarmer.setOnClickListener(v -> {
            strFarmerId = etFarmerId.getText().toString().trim();
            if (strFarmerId.isEmpty()) {
                UIToastMessage.show(this, "Please enter Farmer ID");
                return;
            }
            searchFarmerAgriStack(strFarmerId);
        });
        // Farmer ID text watcher
        etFarmerId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                layoutDBTFarmerDetails.setVisibility(View.GONE);
                clearSurveyDropdownAndDetails();

                farmerVillageLgdCode = "";
                txtSelectDate.setText("मिनिकीट बियाणे वाटप दिनांक");
                strSelectedDate = "";

                farmerName = "";
                farmerMobile = "";
                farmerId = "";
                strFarmerId = "";

                txtFarmerName.setText("");
                txtMobileNo.setText("");
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        //Select Survey Number
        txtSurveyDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiSelectSurveyDialog();
            }
        });

        //Select Minikit Name
        fetchMinikitList();
        txtMinikitDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (minikitJsonArray == null) {
                    fetchMinikitList();
                } else {
                    // The request code passed here (1, 2 or 3) comes back in didSelectListItem and
                    // tells which dropdown was picked from.
                    AppUtility.getInstance().showListDialogIndex(minikitJsonArray, 1, "पिकाचे नाव निवडा", "name", "id", CRTMiniKitActivity.this, CRTMiniKitActivity.this);
                }
            }
        });


        //Select Minikit Area
        fetchMinikitArea();
        txtMinikitDropdownArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (minikitAreaJsonArray == null) {
                    fetchMinikitArea();
                } else {
                    AppUtility.getInstance().showListDialogIndex(minikitAreaJsonArray, 2, "मिनिकीट पेरणी क्षेत्र निवडा", "name", "id", CRTMiniKitActivity.this, CRTMiniKitActivity.this);
                }
            }
        });
        // Select Minikit Size
        fetchMinikitSize();
        txtMinikitDropdownSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (minikitSizeJsonArray == null) {
                    fetchMinikitSize();
                } else {
                    AppUtility.getInstance().showListDialogIndex(minikitSizeJsonArray, 3, "प्रति लाभार्थी बियाणे प्रमाण निवडा", "name", "id", CRTMiniKitActivity.this, CRTMiniKitActivity.this);
                }
            }
        });


        // Capture Photo
        imgViewMinikit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A connection is required before picking because the photo is uploaded right
                // after it is compressed.
                if (Utility.checkConnection(CRTMiniKitActivity.this)) {
                 showImagePickerDialog();
                } else {
                    UIAlertView.getOurInstance().show(CRTMiniKitActivity.this, "Please turn on your Mobile data/Wi-fi for your attendance");
                }
            }
        });

        // Upload Documents (Gallery Photo/Upload PDF)
        uploadFarmerSignDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document is also uploaded immediately after it is picked, hence the same
                // connection check.
                if (Utility.checkConnection(CRTMiniKitActivity.this)) {
                    showSignDocPickerDialog();
                } else {
                    UIAlertView.getOurInstance().show(CRTMiniKitActivity.this, "Please turn on your Mobile data/Wi-fi");
                }
            }
        });


        // Open the full image screen
        imgPdfLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CRTMiniKitActivity.this, CRTFullImageActivity.class);
                startActivity(intent);
            }
        });
    }

    // ============================
// DATE PICKER
// ============================
    public final void onDateButtonAction() {
        String strDate="01-10-2026";
        try {
            Date date;

            // android.icu.text.SimpleDateFormat exists only from API 24. On older devices this
            // method shows no picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                date = sdf.parse(strDate);
                int requestCode = 1;
                AppUtility.getInstance().showDatePickerWithCurrentDate(this, date, requestCode, this);
            }
        }catch (ParseException e){
            e.printStackTrace();
        }

    }

    // ============================
// IMAGE ACTION (CAMERA)
// ============================
    public final void onImageAction() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            dispatchTakePictureIntent();
        } else {
            permissionLauncher.launch(android.Manifest.permission.CAMERA);
        }
    }
    /**
     * Creates the target file, wraps it in a FileProvider URI and launches the camera with that
     * URI as EXTRA_OUTPUT. Any failure, including a FileProvider authority that no declared
     * provider matches, ends in the catch with the "Unable to open camera" toast.
     */
    public final void dispatchTakePictureIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            photoFile = createImageFile();

            if (photoFile != null) {
                // The authority is the package name plus ".fileprovider". getUriForFile throws
                // when no provider with that authority covers the file's directory.
                photoURI = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileprovider",
                        photoFile
                );

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );

                // Grant URI access to every app that can handle the capture intent
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                // Each app that can handle the capture intent is granted read and write access to
                // the URI, so whichever camera the user picks can write the image.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(
                            packageName,
                            photoURI,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    );
                }

                // The result comes back to cameraLauncher, which reads photoFile.
                cameraLauncher.launch(takePictureIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CAMERA_ERROR", "Error : " + e.getMessage());
            Toast.makeText(this, "Unable to open camera", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Creates an empty, uniquely named .jpg in the app's external pictures directory and records
     * its path in currentPhotoPath. createTempFile adds random characters between the prefix and
     * the suffix, so two captures in the same second still get different files.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new java.text.SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
        ).format(new Date());

        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // The directory is created when missing. If external storage is unavailable and storageDir
        // is null, createTempFile falls back to the default temp directory.
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        currentPhotoPath = image.getAbsolutePath();

        return image;
    }

    // ============================
// PDF SELECTION
// ============================
    public final void openPdfPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        pdfLauncher.launch(Intent.createChooser(intent, "Select PDF"));
    }
    /**
     * Copies the picked PDF into the cache under its display name, shows that name on the upload
     * field and posts the upload with code 50. Any failure, such as an unreadable URI or a
     * rejected name, shows the selection-failed toast.
     */
    public final void handlePdfResult(Intent data) {
        try {
            Uri pdfUri = data.getData();

            if (pdfUri == null) return;

            String originalFileName = getFileNameFromUri(pdfUri);
            File uploadPdfFile = copyUriToFile(pdfUri, originalFileName);

            fileNames = uploadPdfFile.getAbsolutePath();
            uploadFarmerSignDoc.setText(originalFileName);
            uploadPDFRequest(fileNames);

            Toast.makeText(this, "PDF uploaded successfully", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "PDF selection failed", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * For content URIs this takes the DISPLAY_NAME column from the provider. When that fails, or
     * the scheme is not content, it falls back to the URI's last path segment. The cursor is
     * closed in finally even if reading the column throws.
     */
    public final String getFileNameFromUri(Uri uri) {
        String result = null;

        if (uri.getScheme().equals("content")) {

            Cursor cursor = getContentResolver().query(
                    uri,
                    null,
                    null,
                    null,
                    null
            );

            try {
                if (cursor != null && cursor.moveToFirst()) {

                    int index = cursor.getColumnIndex(
                            OpenableColumns.DISPLAY_NAME
                    );

                    // getColumnIndex returns -1 when the provider has no such column, so the
                    // fallback below is used in that case.
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getLastPathSegment();
        }

        return result;
    }

    /**
     * Keeps only the last component of the given name and requires the canonical file to sit
     * directly inside the canonical cache directory. For example, "docs/sign.jpg" becomes
     * cache/sign.jpg, and ".." resolves outside the cache, so it throws "Invalid file name".
     */
    private File resolveCacheFile(String name) throws IOException {
        File baseDir = getCacheDir().getCanonicalFile();
        File file = new File(baseDir, new File(name).getName()).getCanonicalFile();
        if (!baseDir.equals(file.getParentFile())) {
            throw new IOException("Invalid file name");
        }
        return file;
    }

    /**
     * Streams the URI's content into a cache file named by resolveCacheFile, in 4 KB chunks.
     * Picking two files with the same display name overwrites the earlier copy.
     */
    public final File copyUriToFile(Uri uri, String fileName) throws IOException {
        File file = resolveCacheFile(fileName);
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(file)) {

            byte[] buffer = new byte[4096];
            int read;

            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }

        return file;
    }



    // ============================
// FETCH MINIKIT LIST
// ============================
    public final void fetchMinikitList() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("role_id", session.getUserRoleId());


            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = caller.getRetrofitInstance();

            APIRequest apiRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiRequest.fetchCRTMinikit(body);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            caller.postRequest(call, this, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as fetchMinikitList. The reply comes back as request code 2 and fills
     * minikitAreaJsonArray.
     */
    public final void fetchMinikitArea() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("role_id", session.getUserRoleId());


            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = caller.getRetrofitInstance();

            APIRequest apiRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiRequest.fetchCRTMinikitArea(body);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            caller.postRequest(call, this, 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape again. The reply comes back as request code 3 and fills
     * minikitSizeJsonArray.
     */
    public final void fetchMinikitSize() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", session.getUserRoleId());
            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = caller.getRetrofitInstance();

            APIRequest apiRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiRequest.fetchCRTMinikitSize(body);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            caller.postRequest(call, this, 3);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //  Agristack Search and fetch data
    public final void searchFarmerAgriStack(String farmerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FarmerID", farmerId);

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API_DBT, "", new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = caller.getRetrofitInstance();
            APIRequest apiRequest = retrofit.create(APIRequest.class);

            Call<JsonObject> call = apiRequest.searchFarmerAgriStack("YOUR_X_APP_KEY", body);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            caller.postRequest(call, this, 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the lookup, keyed by the correlation id from step one. The reply, code 6,
     * carries onSeekFarmerData and onSeekLandData.
     */
    public final void fetchFarmerData(String correlationId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CorrelationId", correlationId);

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API_DBT, "", new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = caller.getRetrofitInstance();
            APIRequest apiRequest = retrofit.create(APIRequest.class);

            Call<JsonObject> call = apiRequest.fetchFarmerData("YOUR_X_APP_KEY", body);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            caller.postRequest(call, this, 6);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {

    }

    /**
     * Stores the picked id and shows the picked name for the dropdown that the request code names.
     * For a crop pick (code 1) it also looks up that entry's notes and shows them under the
     * dropdown.
     */
    @Override
    public void didSelectListItem(int requestCode, String name, String selectedId) {

        if (requestCode == 1) {
            minikitId = selectedId;
            txtMinikitDropdown.setText(name);
            try {
                for (int i = 0; i < minikitJsonArray.length(); i++) {
                    JSONObject obj = minikitJsonArray.getJSONObject(i);
                    String id = obj.getString("id");
                    if (id.equals(selectedId)) {
                        // getString throws when an entry has no notes. The exception is caught
                        // below and the notes view keeps whatever text it showed before.
                        String notes = obj.getString("notes");
                        txtNotes.setText("👉 " + notes);
                        txtNotes.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (requestCode == 2) {
            minikitArea = selectedId;
            txtMinikitDropdownArea.setText(name);
        }
        if (requestCode == 3) {
            minikitSize = selectedId;
            txtMinikitDropdownSize.setText(name);
        }
    }


    /**
     * Receives the compressed image's path from the compression task. It reads the current
     * location, shows the image in the preview and uploads it with request code 40. The local
     * names fileNames and fileName shadow the fields of the same names, so the fileName field is
     * set only by response 40.
     */
    @Override
    public void asyncImgProcessFinish(Object object) {
        try {
            String fileNames = (String) object;
            // When the base class has no location manager yet, initLocationManager is called first
            // so that the reads below have something to read from.
            if (appLocationManager == null) {
                initLocationManager();
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            } else {
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            }
            imgFile = new File(fileNames);
            // fit() scales the image to the preview's bounds.
            Picasso.get().load(imgFile).fit().into(imgViewMinikit);
            String fileName = imgFile.getAbsolutePath();
            uploadImageRequest(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showImagePickerDialog() {
        String[] options = {"Camera", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Image");

        builder.setItems(options, (dialog, which) -> {
            // The index of the picked option decides the source: 0 for camera, 1 for gallery.
            if (which == 0) {
                onImageAction(); // Camera
            } else if (which == 1) {
                openGallery(); // Gallery
            }
        });

        builder.show();
    }
    public final void showSignDocPickerDialog() {
        String[] options = {"Gallery Photo", "Upload PDF"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Document / Image");

        builder.setItems(options, (dialog, which) -> {

            // Index 0 picks a gallery image and index 1 picks a PDF. Both end in uploadPDFRequest.
            if (which == 0) {
                openSignGallery();
            } else if (which == 1) {
                openPdfPicker();
            }

        });

        builder.show();
    }

    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        galleryLauncher.launch(Intent.createChooser(intent, "Select Picture"));
    }
    public final void openSignGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        signGalleryLauncher.launch(Intent.createChooser(intent, "Select Picture"));
    }
    public final void uploadOriginalImage(File selectedFile) {

        // A missing or zero-length file is rejected, since a cancelled or failed copy can leave an
        // empty file behind.
        if (selectedFile == null || !selectedFile.exists() || selectedFile.length() == 0) {
            Toast.makeText(this, "Image file is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        AIImageLoadingUtils aiImageLoadingUtil =
                new AIImageLoadingUtils(this);

        // This activity is passed as the listener, so the compressed result comes back through
        // asyncImgProcessFinish.
        new AIImageCompressionAsyncTasks(
                aiImageLoadingUtil,
                selectedFile,
                this
        ).execute("");
    }

    /**
     * Builds the display date dd-MM-yyyy and CRTMinikitDate from the picker's values. The month
     * arrives zero-based, which is why one is added. A value for which isDoubleDigit reports false
     * gets a leading zero. For example, day 5 with month index 8 gives 05-09-<year>.
     */
    @Override
    public void onDateSelected(int requestCode, int date, int month, int year) {
        month += 1;
        String dd = "";
        String MM = "";
        if (AppUtility.getInstance().isDoubleDigit(date))
            dd = String.format(Locale.getDefault(), "%d", date);
        else
            dd = String.format(Locale.getDefault(), "0%d", date);
        if (AppUtility.getInstance().isDoubleDigit(month))
            MM = String.format(Locale.getDefault(), "%d", month);
        else MM = String.format(Locale.getDefault(), "0%d", month);

        CRTMinikitDate  = year + "-" + MM + "-" + dd+ " 00:00:00";
        String strDate = dd + "-" + MM + "-" + year;

        // submitCRTMinikitData later parses this exact dd-MM-yyyy text back into a date.
        txtSelectDate.setText(strDate);

    }


    @Override
    public void onFailure(Object tag, Throwable throwable, int requestCode) {
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }

    /**
     * Single entry point for every server reply, branched on request code. Codes 1–3 fill the
     * dropdown lists, 40 and 50 record uploaded file names, 30 handles the submit, and 5 and 6 run
     * the two-step farmer lookup. Any exception not caught inside a branch clears the farmer card
     * and shows strDialogMsg.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {

        try {

            if (requestCode == 1) {
                ResponseModel responseModel = new ResponseModel(jsonObject);
                // On a failed status the stored array keeps its previous contents and the server's
                // response text is shown as a toast.
                if (responseModel.getStatus()) {
                    minikitJsonArray = responseModel.getDataArray();
                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }

            }
            if (requestCode == 2) {
                ResponseModel responseModel = new ResponseModel(jsonObject);
                if (responseModel.getStatus()) {
                    minikitAreaJsonArray = responseModel.getDataArray();
                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }

            if (requestCode == 3) {
                ResponseModel responseModel = new ResponseModel(jsonObject);
                if (responseModel.getStatus()) {
                    minikitSizeJsonArray = responseModel.getDataArray();
                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }
            if (requestCode == 40)
            {
                ResponseModel responseModel = new ResponseModel(jsonObject);
                if(responseModel.getStatus())
                {
                    // The timestamp and the server-side file name are stored only on success.
                    // These two values are what the submission sends for the photo.
                    timestamp1 = session.getTimeStamp();
                    JSONObject object = responseModel.getData();
                    fileName = AppUtility.getInstance().sanitizeJSONObj(object, "file_name");
                }else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }
            if (requestCode == 50)
            {
                ResponseModel responseModel = new ResponseModel(jsonObject);
                if(responseModel.getStatus())
                {
                    JSONObject object = responseModel.getData();
                    timestamp2 = session.getTimeStamp();
                    // The same handling for the signature document: fileName2 becomes non-null
                    // only here.
                    fileName2 = AppUtility.getInstance().sanitizeJSONObj(object, "file_name");

                }else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }

            if (requestCode == 30) {

                ResponseModel responseModel = new ResponseModel(jsonObject);

                String strmsg = responseModel.getMessage();

                // Success shows a toast and a dialog that leads on to the list screen. Failure
                // shows the server message in an alert and keeps the form as it is.
                if (responseModel.getStatus()) {
                    UIToastMessage.show(this, responseModel.getMessage());
                   showSuccessDialog(strmsg);
                } else {
                    showFarmerNotFoundDialog(strmsg);
                }
            }


            // Search Farmer Agristack API - 1st Step
            if (jsonObject != null && requestCode == 5) {

                int statusCode = jsonObject.optInt("statusCode", 0);
                String statusMessage = jsonObject.optString("statusMessage", "");
                String correlationId = jsonObject.optString("correlationId", "");

                // Only status 200 with a non-empty correlationId moves on to step two. Every other
                // outcome hides the farmer card and clears the surveys.
                if (statusCode == 200) {

                    // Correlation ID मिळाला की 2nd step farmer data fetch करेल
                    if (!correlationId.isEmpty()) {
                        fetchFarmerData(correlationId);
                    } else {
                        layoutDBTFarmerDetails.setVisibility(View.GONE);
                        clearSurveyDropdownAndDetails();
                        UIToastMessage.show(CRTMiniKitActivity.this, "Correlation ID not found.");
                    }

                } else {
                    // Success cards hide
                    layoutDBTFarmerDetails.setVisibility(View.GONE);
                    clearSurveyDropdownAndDetails();

                    // A '+' in the status message is replaced with a space. For example,
                    // "Farmer+not+found" is shown as "Farmer not found".
                    String message = !statusMessage.isEmpty()
                            ? statusMessage.replace("+", " ")
                            : "Farmer not found.";

                    UIToastMessage.show(CRTMiniKitActivity.this, message);
                }

                // Returns so that the code 6 handling below never runs for a code 5 reply.
                return;
            }
            // Reached when no earlier branch returned or threw. A null reply here hides the farmer
            // card and clears the surveys.
            if (jsonObject == null) {

                layoutDBTFarmerDetails.setVisibility(View.GONE);
                clearSurveyDropdownAndDetails();

                UIToastMessage.show(CRTMiniKitActivity.this, "Agristack Server Down .... No response received.");

                return;
            }

            // Fetch Farmer Data API - 2nd Step
            if (requestCode == 6) {
                try {
                    int statusCode = jsonObject.optInt("statusCode");
                    JSONObject onSeekFarmerData = jsonObject.optJSONObject("onSeekFarmerData");

                    // YES condition
                    if (statusCode == 200 && onSeekFarmerData != null && onSeekFarmerData.length() > 0) {

                        String intentVillageCode = getCurrentVillageCode();

                        farmerId = onSeekFarmerData.optString("farmer_id");
                        farmerName = onSeekFarmerData.optString("farmer_name");
                        farmerMobile = onSeekFarmerData.optString("mobile_no");

                        farmerVillageLgdCode = onSeekFarmerData.optString("village_lgd_code", "").trim();

                        // Rejects the farmer only when both codes are present and differ. A farmer
                        // record without a village code is let through, and the land records are
                        // then filtered one by one in populateSurveyDropdownData.
                        if (!farmerVillageLgdCode.isEmpty()
                                && !intentVillageCode.isEmpty()
                                && !intentVillageCode.equalsIgnoreCase(farmerVillageLgdCode)) {

                            layoutDBTFarmerDetails.setVisibility(View.GONE);
                            clearSurveyDropdownAndDetails();

                            UIToastMessage.show(
                                    CRTMiniKitActivity.this,
                                    "शोधलेला फार्मर आयडी या गावाचा नाही. कृपया फार्मर आयडी तपासा."
                            );

                            showFarmerNotFoundDialog("शोधलेला फार्मर आयडी या गावाचा नाही. कृपया फार्मर आयडी तपासा.");
                            return;
                        }

                        txtFarmerName.setText(farmerName);
                        txtMobileNo.setText(farmerMobile);
                        layoutDBTFarmerDetails.setVisibility(View.VISIBLE);

                        // Land Details card and survey dropdown
                        String searchedNumber = !strFarmerId.isEmpty() ? strFarmerId : farmerId;

                        JSONArray onSeekLandArray = jsonObject.optJSONArray("onSeekLandData");

                        populateSurveyDropdownData(searchedNumber, onSeekLandArray);

                    } else {
                        // NO condition
                        layoutDBTFarmerDetails.setVisibility(View.GONE);
                        clearSurveyDropdownAndDetails();
                        showFarmerNotFoundDialog("Invalid Farmer ID. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    layoutDBTFarmerDetails.setVisibility(View.GONE);
                    clearSurveyDropdownAndDetails();
                    showFarmerNotFoundDialog("Something went wrong");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            layoutDBTFarmerDetails.setVisibility(View.GONE);
            clearSurveyDropdownAndDetails();

            showFarmerNotFoundDialog(strDialogMsg);
        }

    }


    /**
     * Posts to the UI thread and does nothing when the activity is finishing or destroyed, because
     * showing a dialog on a dead window fails. The dialog cannot be cancelled, and OK returns
     * focus to the farmer ID field so the user can correct it.
     */
    public final void showFarmerNotFoundDialog(String msg) {
        runOnUiThread(() -> {

            if (isFinishing() || isDestroyed()) {
                return;
            }

            new AlertDialog.Builder(CRTMiniKitActivity.this)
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ca_view_list, menu);
        return true;
    }

    /**
     * Up goes to VerificationActivity with the village code and name and closes this screen. The
     * list item opens MinikitListActivity for the same village and keeps this screen on the back
     * stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, VerificationActivity.class);
                intent.putExtra("village_code", getCurrentVillageCode());
                intent.putExtra("village_name", getIntent().getStringExtra("village_name"));
                startActivity(intent);
                finish();
                return true;
            case R.id.ca_verified_list:
                Intent lIntent = new Intent(this, MinikitListActivity.class);
                lIntent.putExtra("village_code", getCurrentVillageCode());
                lIntent.putExtra("village_name", village_name);
                startActivity(lIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Upload minikit photo to server
    public synchronized void uploadImageRequest(String path) {
        try {
            AppSession session = new AppSession(this);
            Map<String, RequestBody> params = new HashMap<>();
            params.put("username", ValvadexApi.toRequestBody(username));
            params.put("foldername", ValvadexApi.toRequestBody("MiniKit_Seed_Distribution_Img"));

            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileToUpload", file.getName(), requestFile);
            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = caller.getRetrofitInstance();

            APIRequest apiRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiRequest.uploadImagesMinikitRequest(body, params);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            caller.postRequest(call, this, 40);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Upload farmer sign document to server
    public synchronized void uploadPDFRequest(String path) {
        try {
            AppSession session = new AppSession(this);
            Map<String, RequestBody> params = new HashMap<>();
            params.put("username", ValvadexApi.toRequestBody(username));
            params.put("foldername", ValvadexApi.toRequestBody("Minikit_Farmer_Sign_Document"));

            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileToUpload", file.getName(), requestFile);
            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = caller.getRetrofitInstance();
            APIRequest apiRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiRequest.uploadImagesMinikitRequest(body, params);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            caller.postRequest(call, this, 50);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the submission JSON from the form's fields and views and posts it with request code
     * 30. This should be called only after validateBeforeSubmit returns true, which guarantees a
     * picked date, the uploaded file names, the ids and at least one farm.
     */
    public final void submitCRTMinikitData() {
        try {
            strSelectedDate = txtSelectDate.getText().toString();
            String strFarmerName = txtFarmerName.getText().toString();
            String strFarmerMob = txtMobileNo.getText().toString();

            String crtMinikitDate = "";

            // The dd-MM-yyyy text is turned into yyyy-MM-dd. For example, 05-09-<year> becomes
            // <year>-09-05. On devices below API 24 minikit_date is sent as an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = inputFormat.parse(strSelectedDate);
                crtMinikitDate = outputFormat.format(date);
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("username", username);
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("user_id", session.getUserId());

            jsonObject.put("village_code", getCurrentVillageCode());

            jsonObject.put("minikit_master_id", minikitId);
            jsonObject.put("minikit_area_id", minikitArea);
            jsonObject.put("minikit_size_id", minikitSize);

            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("farmer_name", strFarmerName);
            jsonObject.put("farmer_mobile", strFarmerMob);

            jsonObject.put("minikit_date", crtMinikitDate);

            jsonObject.put("minikit_image", fileName);
            // The photo's coordinates are reused for the signature fields, because lat and lng are
            // captured only when a photo is processed.
            jsonObject.put("minikit_image_latitude", lat);
            jsonObject.put("minikit_image_longitude", lng);
            jsonObject.put("minikit_image_timestamp", timestamp1);

            jsonObject.put("farmer_signature", fileName2);
            jsonObject.put("farmer_signature_latitude", lat);
            jsonObject.put("farmer_signature_longitude", lng);
            jsonObject.put("farmer_signature_timestamp", timestamp2);

            // The array is rebuilt from the current flags, so it matches what validation just
            // counted.
            jsonObject.put("farms", buildSelectedFarmsJsonArray());

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI caller = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), false);

            Retrofit retrofit = caller.getRetrofitInstance();
            APIRequest apiRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiRequest.submitCRTMinikitData(body);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            caller.postRequest(call, this, 30);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Back starts VerificationActivity with the current village code and name. super is not called
     * here.
     */
    @Override
    public void onBackPressed() {


        Intent intent = new Intent(this, VerificationActivity.class);

        intent.putExtra("village_code", getCurrentVillageCode());

        intent.putExtra("village_name", getIntent().getStringExtra("village_name"));

        startActivity(intent);
        finish();
    }

    /**
     * Shows a non-cancellable success dialog from a custom layout, with the server's message. OK
     * opens MinikitListActivity for this village and closes this screen, so a second submit from
     * the same form cannot follow. Nothing is shown while the activity is finishing.
     */
    public final void showSuccessDialog(String strMessage) {
        if (isFinishing()) return;

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        View view = getLayoutInflater()
                .inflate(R.layout.dialog_crtplan, null);

        builder.setView(view);
        builder.setCancelable(false);


        AlertDialog dialog = builder.create();

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }

        dialog.show();

// Views
        TextView txtMessage =
                view.findViewById(R.id.txtMessage);

        // The views come from the already-inflated layout, so looking them up after show() still
        // works.
        TextView txtTitle =
                view.findViewById(R.id.txtTitle);

        Button btnOk =
                view.findViewById(R.id.btnOk);
        // Dynamic Message
        txtMessage.setText(strMessage);
        txtTitle.setText("Minikit Added Successfully");
        btnOk.setOnClickListener(v -> {
            dialog.dismiss();
            Intent lIntent = new Intent(this, MinikitListActivity.class);
            lIntent.putExtra("village_code", getCurrentVillageCode());
            lIntent.putExtra("village_name", village_name);
            startActivity(lIntent);
            finish();

        });
    }
}
