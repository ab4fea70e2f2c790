/*
 * Records whether a distributed minikit was sown in a farmer's field and sends that record to the
 * server. The village, farmer name and distribution id come in through the launching intent, and
 * the user name comes from app settings. A radio group shows either the "yes" form (mobile, sowing
 * date, photo) or the "no" form (a reason picked from a server list, with free text for reason id
 * "4"). A photo from the camera or gallery is compressed, then uploaded on its own (flag 40), and
 * the returned file name and location are later packed into the final submit (flag 30). All server
 * replies come back through onResponse, which tells them apart by their flag; the reason list uses
 * flag 1.
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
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
 * Acts as the listener for its own date picker, reason list dialog, image compression task and API
 * calls, so each callback must check its request code or flag to know which action finished.
 */
public class MinikitSowingDetails extends AppBaseControllerActivity
        implements DatePickerRequestListener, AlertListEventListener, AIImgAsyncResponse, ApiCallbackCode {

    public TextView textFname, txtMinikitDropdown;

    public RadioGroup radioGroupSowing;
    public RadioButton radioSowingYes, radioSowingNo;
    public LinearLayout layoutSowingYes, layoutSowingNo;
    public Button btnSubmitSowingYes;
    public Button btnSubmitSowingNo;
    public TextView txtSowingDate;
    public EditText edtFarmerMobile;
    /**
     * Snapshots of the form inputs, taken during validation or submit rather than kept in sync
     * with the widgets.
     */
    public String strSelectedDate, strFarmerMobile, strSelectedMinikit;
    public ImageView imgViewMinikit;
    public AppSession session;

    /**
     * Read from app settings in initComponents and sent as the user name in both the photo upload
     * and the sowing submit; validateBeforeSubmitYes rejects it when null or blank.
     */
    public String username = "";
    public String village_code = "";
    public String village_name = "";
    public String farmer_name = "";
    /**
     * Taken from the launching intent and sent unchanged in the submit body to say which
     * distribution the record belongs to.
     */
    public String distribution_id = "";
    /**
     * Filled by onDateSelected in "yyyy-MM-dd 00:00:00" form alongside the shown "dd-MM-yyyy"
     * text.
     */
    public String CRTMinikitSowingDate = "";

    /**
     * Set from the session when an upload succeeds (flag 40) and sent as the photo timestamp on a
     * "yes" submit.
     */
    public String timestamp1;

    /**
     * 1 when the "yes" radio is checked and 0 when "no" is, worked out again on each submit; it
     * decides which fields go into the request.
     */
    public int sowingDone = 0;
    /**
     * Id of the reason last picked in the list dialog; "4" is the case that needs the free-text
     * reason.
     */
    public String minikitReasonId = "";
    /**
     * Starts as an empty array, so the dropdown can open before the flag 1 reply arrives, and is
     * replaced by the server's data array once that reply succeeds.
     */
    public JSONArray minikitJsonArray = new JSONArray();
    public EditText edtOtherReason;

    // camera
    public Uri photoURI;
    /**
     * Absolute path of the latest file made by createImageFile, whether for the camera or for a
     * gallery copy.
     */
    public String currentPhotoPath;
    /**
     * Target file the camera app writes into through the FileProvider URI; the camera result
     * handler compresses this same file.
     */
    public File photoFile;

    /**
     * Location read right after image compression finishes, sent with the photo on a "yes" submit.
     */
    public String lat, lng;

    /**
     * Compressed image file reported by the compression task; it is both shown in the ImageView
     * and uploaded.
     */
    public File imgFile;
    /**
     * Registered in onCreate, since activity result launchers must be registered before the
     * activity is started.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    public ActivityResultLauncher<Intent> cameraLauncher;
    public ActivityResultLauncher<Intent> galleryLauncher;

    /**
     * Sets the layout first so the later findViewById calls resolve, then wires up views and
     * listeners, and then registers the permission, camera and gallery result handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_minikit_sowing_details);

        initComponents();
        // Runs after initComponents because the action bar title is built from village_name and
        // village_code read there.
        setConfiguration();
        setOnclickEvents();

        // When the user grants the camera permission the capture starts at once; when they refuse,
        // a toast is shown and nothing else happens.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if (isGranted) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
            }
        });

        // The camera has already written into photoFile through EXTRA_OUTPUT, so on RESULT_OK that
        // file is passed to the compression task, and asyncImgProcessFinish gets the result; a
        // cancelled capture does nothing.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

            if (result.getResultCode() == Activity.RESULT_OK) {

                try {

                    AIImageLoadingUtils aiImageLoadingUtil =
                            new AIImageLoadingUtils(this);
                    new AIImageCompressionAsyncTasks(
                            aiImageLoadingUtil,
                            photoFile,
                            this
                    ).execute("");

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image capture failed", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // A picked gallery image is decoded to a Bitmap, written as a JPEG into a new app file,
        // and then sent down the same compression path as a camera photo.
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                try {

                    Uri imageUri = result.getData().getData();

                    Bitmap bitmap;

                    // ImageDecoder exists only from API 28 (P); older devices use the MediaStore
                    // getBitmap call instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        android.graphics.ImageDecoder.Source source =
                                android.graphics.ImageDecoder.createSource(getContentResolver(), imageUri);

                        bitmap = android.graphics.ImageDecoder.decodeBitmap(source);

                    } else {

                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    }

                    // Copying into a local file gives the compression task a real File path, since
                    // the picker only returns a content URI.
                    File file = createImageFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality 100 keeps the copy close to the source, because the size reduction
                    // happens later in the compression task.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    AIImageLoadingUtils aiImageLoadingUtil =
                            new AIImageLoadingUtils(this);
                    new AIImageCompressionAsyncTasks(
                            aiImageLoadingUtil,
                            file,
                            this
                    ).execute("");

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Gallery image failed", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Returns the same layout that onCreate sets, for the base activity to use.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_minikit_sowing_details;
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(village_name + " (" + village_code + ")");
        }
    }

    /**
     * Reads the intent extras, which may be null when the caller leaves them out, and binds every
     * view the other methods use; it must run before setConfiguration and setOnclickEvents.
     */
    public final void initComponents() {

        session = new AppSession(this);

        // The same key is passed as both the setting name and the default value, so an unset entry
        // yields that key text rather than null.
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
        village_code = getIntent().getStringExtra("village_code");
        village_name = getIntent().getStringExtra("village_name");
        farmer_name = getIntent().getStringExtra("farmer_name");
        distribution_id = getIntent().getStringExtra("distribution_id");

        Log.d("MAYU", "username = " + username);
        Log.d("MAYU", "village_code = " + village_code);
        Log.d("MAYU", "village_name = " + village_name);
        Log.d("MAYU", "farmer_name = " + farmer_name);

        textFname = findViewById(R.id.textFname);

        // Marathi text + farmer name
        String marathiText = " यांच्या शेतात बियाणे पेरले आहे का?";
        // The farmer name from the intent goes before a fixed Marathi question; a missing extra
        // shows up as the text "null".
        textFname.setText(farmer_name + marathiText);

        radioGroupSowing = findViewById(R.id.radioGroupSowing);
        radioSowingYes = findViewById(R.id.radioSowingYes);
        radioSowingNo = findViewById(R.id.radioSowingNo);
        edtOtherReason = findViewById(R.id.edtOtherReason);


        layoutSowingYes = findViewById(R.id.layoutSowingYes);
        layoutSowingNo = findViewById(R.id.layoutSowingNo);

        txtSowingDate = findViewById(R.id.txtSowingDate);
        btnSubmitSowingYes = findViewById(R.id.btnSubmitSowingYes);
        btnSubmitSowingNo = findViewById(R.id.btnSubmitSowingNo);
        edtFarmerMobile = findViewById(R.id.edtFarmerMobile);
        imgViewMinikit = findViewById(R.id.imgViewMinikit);
        txtMinikitDropdown = findViewById(R.id.txtMinikitDropdown);
    }

    /**
     * Attaches all the UI handlers and also starts the reason list fetch, so the list is usually
     * loaded before the user opens the dropdown.
     */
    public final void setOnclickEvents() {

        // Shows only one of the two form sections at a time, following the checked radio button.
        radioGroupSowing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radioSowingYes) {

                    layoutSowingYes.setVisibility(View.VISIBLE);
                    layoutSowingNo.setVisibility(View.GONE);

                } else if (checkedId == R.id.radioSowingNo) {

                    layoutSowingNo.setVisibility(View.VISIBLE);
                    layoutSowingYes.setVisibility(View.GONE);
                }
            }
        });

        txtSowingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateButtonAction();
            }
        });

        // Both submit buttons call the same submit method, and it re-reads the radio state to
        // decide which fields to send.
        btnSubmitSowingYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateBeforeSubmitYes()) {
                    submitCRTMinikitSowingData();
                }
            }
        });

        btnSubmitSowingNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateBeforeSubmitNo()) {
                    submitCRTMinikitSowingData();
                }
            }
        });

        // The picker opens only when Utility reports a network connection, because a chosen image
        // is uploaded right after it is processed.
        imgViewMinikit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utility.checkConnection(MinikitSowingDetails.this)) {
                    showImagePickerDialog();

                } else {
                    UIAlertView.getOurInstance().show(MinikitSowingDetails.this,
                            "Please turn on your Mobile data/Wi-fi for your attendance");
                }
            }
        });

        fetchMinikitSowingReason();
        txtMinikitDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the list is null it is fetched again; otherwise it is shown with index 1, and
                // didSelectListItem listens for that index, using "reason_name" for the label and
                // "reason_id" for the id.
                if (minikitJsonArray == null) {
                    fetchMinikitSowingReason();
                } else {
                    AppUtility.getInstance()
                            .showListDialogIndex(
                                    minikitJsonArray,
                                    1,
                                    "पेरणी न करण्याचे कारण निवडा",
                                    "reason_name",
                                    "reason_id",
                                    MinikitSowingDetails.this,
                                    MinikitSowingDetails.this
                            );
                }
            }
        });

    }

    /**
     * The toolbar up arrow just closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the date picker on a fixed date string parsed as dd-MM-yyyy, and the result comes back
     * through onDateSelected with request code 1.
     */
    public final void onDateButtonAction() {

        String strDate = "22-05-2026";

        try {
            // This android.icu SimpleDateFormat is available only from API 24 (N), so on older
            // devices no picker is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                SimpleDateFormat sdf =
                        new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                Date date = sdf.parse(strDate);

                AppUtility.getInstance()
                        .showDatePickerWithCurrentDate(
                                this,
                                date,
                                1,
                                this
                        );
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the "yes" form in order and stops at the first failure with a toast: user name,
     * village code, mobile, date, then the uploaded photo.
     */
    public final boolean validateBeforeSubmitYes() {
        try {

            strSelectedDate = txtSowingDate.getText().toString().trim();
            strFarmerMobile = edtFarmerMobile.getText().toString().trim();

            // Username check
            if (username == null || username.trim().isEmpty()) {
                UIToastMessage.show(this, "Username not found");
                return false;
            }

            // Village code check
            if (village_code == null || village_code.trim().isEmpty()) {
                UIToastMessage.show(this, "Village code not found");
                return false;
            }

            // Mobile validation
            if (strFarmerMobile.equalsIgnoreCase("") || strFarmerMobile.isEmpty()) {

                UIToastMessage.show(this, "कृपया शेतकऱ्याचा मोबाईल क्रमांक प्रविष्ट करा.");
                return false;

            } else if (!strFarmerMobile.matches("^[6-9]\\d{9}$")) {

                UIToastMessage.show(this, "कृपया वैध 10 अंकी मोबाईल क्रमांक प्रविष्ट करा.");
                return false;
            }

            // Date validation
            if (strSelectedDate.equalsIgnoreCase("पेरणी दिनांक निवडा") || strSelectedDate.isEmpty()) {
                UIToastMessage.show(this, " कृपया बियाणे पेरणी दिनांक निवडा ");
                return false;
            }

            // fileName is set only by a successful flag 40 upload reply, so choosing an image
            // whose upload has not finished or has failed still blocks submission.
            if (fileName == null) {
                UIToastMessage.show(this, " कृपया पेरणीचा फोटो काढा ");
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Validation failed");
            return false;
        }
    }

    /**
     * Only checks that a reason was picked; the free-text check for reason "4" is done later in
     * submitCRTMinikitSowingData.
     */
    public final boolean validateBeforeSubmitNo() {

        try {

            strSelectedMinikit = txtMinikitDropdown.getText().toString().trim();

            // Reason validation
            if (strSelectedMinikit.equalsIgnoreCase("पेरणी न होण्याचे कारण निवडा")
                    || strSelectedMinikit.isEmpty()) {
                UIToastMessage.show(this, " कृपया पेरणी न होण्याचे कारण निवडा ");
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            UIToastMessage.show(this, "Validation failed");
            return false;
        }
    }

    public final void showImagePickerDialog() {

        String[] options = {"Camera", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");

        // Item 0 goes through the camera permission check, and item 1 opens the gallery picker.
        builder.setItems(options, (dialog, which) -> {
            if (which == 0) {
                onImageAction();   // Camera
            } else if (which == 1) {
                openGallery();     // Gallery
            }
        });

        builder.show();
    }

    /**
     * Starts the capture straight away if the camera permission is held; if not, it asks, and the
     * permission handler starts the capture once the user grants it.
     */
    public final void onImageAction() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            dispatchTakePictureIntent();
        } else {
            permissionLauncher.launch(android.Manifest.permission.CAMERA);
        }
    }

    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(intent);
    }

    /**
     * Makes a fresh file for each capture and passes its FileProvider URI as EXTRA_OUTPUT, so the
     * full image is written to photoFile rather than returned as a thumbnail.
     */
    public final void dispatchTakePictureIntent() {

        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            photoFile = createImageFile();

            if (photoFile != null) {
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider", or getUriForFile throws and the catch shows the toast.
                photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Lets the camera app write into, and read, the content URI that this app owns.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                cameraLauncher.launch(takePictureIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CAMERA_ERROR", "Error : " + e.getMessage());
            Toast.makeText(this, "Unable to open camera", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a unique JPEG file in the app's private external pictures folder, named from the
     * current time plus a random suffix that createTempFile adds.
     */
    public final File createImageFile() throws IOException {

        String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // getExternalFilesDir can return null when storage is not available; createTempFile then
        // falls back to the system temp folder.
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * MonthOfYear arrives zero-based, so 1 is added before formatting; a day or month that
     * AppUtility says is not double-digit gets a leading zero, so day 5 and month index 2 become
     * "05" and "03".
     */
    @Override
    public void onDateSelected(int requestCode, int DayOfMonth, int MonthOfYear, int Year) {

        int monthOfYear = MonthOfYear + 1;
        String day, month;
        if (AppUtility.getInstance().isDoubleDigit(DayOfMonth)) {
            day = String.format(Locale.getDefault(), "%d", DayOfMonth);
        } else {
            day = String.format(Locale.getDefault(), "0%d", DayOfMonth);
        }

        if (AppUtility.getInstance().isDoubleDigit(monthOfYear)) {
            month = String.format(Locale.getDefault(), "%d", monthOfYear);
        } else {
            month = String.format(Locale.getDefault(), "0%d", monthOfYear);
        }

        // Keeps a server-style timestamp at midnight, while the label below shows day-month-year,
        // which the submit later converts to yyyy-MM-dd.
        CRTMinikitSowingDate = Year + "-" + month + "-" + day + " 00:00:00";

        String date = day + "-" + month + "-" + Year;
        txtSowingDate.setText(date);
    }

    /**
     * Called when image compression ends with the compressed file's path, whichever source it came
     * from. It reads the current location, shows the image and starts the upload, so lat and lng
     * match the photo.
     */
    @Override
    public void asyncImgProcessFinish(Object output) {
        try {
            String result = (String) output;
            // The location manager comes from the base activity and is created here on first use,
            // before its coordinates are read.
            if (appLocationManager == null) {
                initLocationManager();
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            } else {
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            }
            DebugLog.getInstance().d("asyncProcessFinish=" + result);
            imgFile = new File(result);
            Picasso.get().load(imgFile).fit().into(imgViewMinikit);
            String fileNames = imgFile.getAbsolutePath();
            // The upload reply arrives later on flag 40, and only that reply sets fileName and
            // timestamp1.
            uploadImageRequest(fileNames);

            Log.d("MAYU", "syncUpImageRequest=" + fileNames);
            File file = new File(fileNames);
            String fName = file.getName();
            Log.d("MAYU", "syncUpImageRequest FName=" + fName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // API call flag = 1
    public final void fetchMinikitSowingReason() {

        // Asks for the reasons that match the user's role; the reply is handled on flag 1 in
        // onResponse.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", session.getUserRoleId());

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                    this.session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();

            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).fetchMinikitSowingReason(requestBody);

            // The request runs asynchronously, so minikitJsonArray stays empty until onResponse
            // handles the reply.
            api.postRequest(responseCall, this, 1);

            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Server-side name of the uploaded photo, null until an upload succeeds, and then sent as
     * sowing_photo.
     */
    public String fileName = null;

    // API call flag = 40
    public synchronized void uploadImageRequest(String filePath) {
        // Sends the image as a multipart form with user name and folder fields; the reply comes
        // back on flag 40.
        try {

            AppSession session = new AppSession(this);

            String imgName = filePath;
            DebugLog.getInstance().d("imgName=" + imgName);
            Map<String, RequestBody> params = new HashMap<>();

            String user_id = String.valueOf(session.getUserId());

            // Text form parts sent next to the file; the folder name is a fixed value.
            params.put("username", ValvadexApi.toRequestBody(username));
            params.put("foldername", ValvadexApi.toRequestBody("Minikit_Sowing_Img"));

            Log.d("CA_Attd", "username=" + username);
            DebugLog.getInstance().d("params=" + params);

            File file = new File(imgName);

            // The body streams straight from the file, so the file must still exist when the
            // request is sent.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);

            // The server reads the image from the form field "fileToUpload", under the file's own
            // name.
            MultipartBody.Part partBody = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);

            // Uploads go to BASE_API, while the reason fetch and the submit use BASE_API_CA.
            ValvadexIncAPI api = new ValvadexIncAPI(MinikitSowingDetails.this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();

            Log.d("UPLOAD", "reqFile = " + reqFile);
            Log.d("UPLOAD", "file = " + file);

            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).uploadImagesMinikitRequest(partBody, params);

            // post submit data to server using api call
            api.postRequest(responseCall, this, 40);

            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // API call flag = 30
    public final void submitCRTMinikitSowingData() {

        // Builds one JSON body shared by both answers and adds the branch-specific fields, then
        // posts it with flag 30.
        try {

            // sowing done
            if (radioSowingYes.isChecked()) {
                // If neither radio is checked, sowingDone keeps whatever value it had before.
                sowingDone = 1;
            } else if (radioSowingNo.isChecked()) {
                sowingDone = 0;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("village_code", village_code);
            jsonObject.put("distribution_id", distribution_id);
            jsonObject.put("sowing_done", sowingDone);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("username", username);

            // Date, photo, location, timestamp and mobile are added only for the "yes" branch. The
            // photo fields come from the last successful upload response (flag 40) and from the
            // location read after image processing; validateBeforeSubmitYes requires an upload.
            if (sowingDone == 1){
                // The text is read again here, not taken from validation, and must be in
                // dd-MM-yyyy form for the parse below.
                strSelectedDate = txtSowingDate.getText().toString();
                String strFarmerMob = edtFarmerMobile.getText().toString();

                Log.d("MAYU", "submit strSelectedDate==" + strSelectedDate);
                Log.d("MAYU", "submit strFarmerMob==" + strFarmerMob);

                Log.d("MAYU", "submit sowingDone==" + sowingDone);
                String formattedDate="";
                // On devices below API 24 no conversion runs and sowing_date is sent as an empty
                // string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                     // Swaps the date parts, so the dd-MM-yyyy label text is sent as yyyy-MM-dd;
                     // text that will not parse throws a ParseException, handled at the bottom.
                     formattedDate = outputFormat.format(inputFormat.parse(strSelectedDate));
                }
                jsonObject.put("sowing_date", formattedDate);
                jsonObject.put("sowing_photo", fileName);
                jsonObject.put("sowing_photo_latitude", lat);
                jsonObject.put("sowing_photo_longitude", lng);
                jsonObject.put("sowing_photo_timestamp", timestamp1);
                jsonObject.put("farmer_mobile", strFarmerMob);
            }

            // The "no" branch sends the chosen reason id, which is still empty if no list item was
            // picked.
            if (sowingDone == 0){
                jsonObject.put("reason_id", minikitReasonId);

                Log.d("Mayu","minikitReasonId == " + minikitReasonId);


                // Reason "4" needs the free text; if it is empty the field shows an error and
                // takes focus, and the method returns before any request is made.
                if (minikitReasonId.equals("4")) {
                    String otherReason = edtOtherReason.getText().toString().trim();

                    if (otherReason.isEmpty()) {
                        edtOtherReason.setError("कृपया पेरणी न होण्याचे कारण निवडा.");
                        edtOtherReason.requestFocus();
                        return;
                    }

                    jsonObject.put("other_reason", otherReason);

                } else {

                    // For any other reason the key is removed so that other_reason is never sent.
                    jsonObject.remove("other_reason");
                }
            }

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            // The submit uses the CA base URL and the session token, like the reason fetch.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, this.session.getToken(), new AppString(this).getkMSG_WAIT(), false);
            Retrofit retrofit = api.getRetrofitInstance();

            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).submitCRTSowingMinikit(requestBody);
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
            // post submit data to server using api call
            api.postRequest(responseCall, this, 30);
            // The request is logged before and after posting; the reply is handled on flag 30.
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            // A date that will not parse is rethrown as an unchecked exception, not handled
            // silently like JSON errors.
            throw new RuntimeException(e);
        }
    }

    /**
     * Any failed call, whatever its request code, shows the same network message.
     */
    @Override
    public void onFailure(Object data, Throwable throwable, int requestCode) {
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }

    /**
     * Routes each reply by the flag it was posted with: 1 for the reason list, 30 for the submit,
     * 40 for the photo upload.
     */
    @Override
    public void onResponse(JSONObject response, int responseFlag) {

        try {
            if (responseFlag == 1) { // minikit sowing reason fetch api

                ResponseModel responseModel = new ResponseModel(response);
                if (responseModel.getStatus()) {

                    // Replaces the initial empty array, so later taps on the dropdown show the
                    // server's reasons.
                    minikitJsonArray = responseModel.getDataArray();

                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }

            }
            if (responseFlag == 30) { // server data saved

                ResponseModel responseModel = new ResponseModel(response);
                String strmsg = responseModel.getMessage();
                // On success the message appears as a toast and the success dialog is shown; on
                // failure only the toast appears.
                if (responseModel.getStatus()) {
                    UIToastMessage.show(this, responseModel.getMessage());
                    this.showSuccessDialog(strmsg);
                } else {
                    UIToastMessage.show(this, responseModel.getMessage());
                }

            }

            if (responseFlag == 40) { // image uploaded

                ResponseModel responseModel = new ResponseModel(response);

                if (responseModel.getStatus()) {
                    // The timestamp is taken when the upload succeeds, not when the photo was
                    // taken.
                    timestamp1 = session.getTimeStamp();
                    JSONObject jsonObject = responseModel.getData();
                    // This stored name is what validateBeforeSubmitYes checks and what the submit
                    // sends as sowing_photo.
                    fileName = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "file_name");

                    // The returned file URL is only logged.
                    JSONObject fileUrlObj = jsonObject.optJSONObject("file_url");
                    if (fileUrlObj != null) {
                        String url = fileUrlObj.optString("url");

                        Log.d("MAYU", "File URL = " + url);
                    }

                    Log.d("MAYU", "UploadImg40Req=" + fileName);
                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with a fixed title and message, so the OK button is
     * the only way out; it opens the minikit list for the same village.
     */
    public final void showSuccessDialog(String strMessage) {
        // Skips the dialog when the activity is already closing, as a late reply could otherwise
        // show a dialog for a finishing activity.
        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_crtplan, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();

        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        Button btnOk = dialogView.findViewById(R.id.btnOk);

        txtMessage.setText("Your Minikit Sowing Details has been submitted successfully.");
        txtTitle.setText("Minikit Sowing Details");
        btnOk.setOnClickListener(v -> {
            dialog.dismiss();


            // Passes back the village code and name that this screen was opened with.
            Intent lIntent = new Intent(MinikitSowingDetails.this, MinikitListActivity.class);
            lIntent.putExtra("village_code", village_code);
            lIntent.putExtra("village_name", village_name);
            startActivity(lIntent);

        });
    }

    /**
     * Handles choices from the reason list opened with index 1, storing its id and showing its
     * name in the dropdown.
     */
    @Override
    public void didSelectListItem(int itemIndex, String itemName, String itemId) {
        if (itemIndex == 1) {
            minikitReasonId = itemId;
            txtMinikitDropdown.setText(itemName);

            Log.d("Mayu","didSelectListItem minikitReasonId==" + minikitReasonId);
            // The free-text field is visible only for reason "4"; choosing any other reason hides
            // it and clears its text, so old input is not kept.
            if (minikitReasonId.equals("4")) {
                edtOtherReason.setVisibility(View.VISIBLE);
            } else {
                edtOtherReason.setVisibility(View.GONE);
                edtOtherReason.setText("");
            }
        }
    }
}
