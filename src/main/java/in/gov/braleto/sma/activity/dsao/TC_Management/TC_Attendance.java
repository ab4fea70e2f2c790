/*
 * Marks a technical coordinator's attendance. The screen shows the signed-in user's name and
 * subdivision from the session and offers two work types, field visit and office work. The user
 * picks a taluka, village and subtype, takes a photo, writes a remark, and then sends everything
 * with the device's coordinates as one multipart upload. Selection lists load lazily: the first
 * tap on a selector fills a JSONArray field, either from the profile or from a network reply that
 * returns through onResponse under request codes 1, 4 or 5. A later tap opens a dialog, and the
 * pick comes back through onItemSelected. Coordinates are read into the latitude and longitude
 * strings on resume when permission is held, and again when a field visit is submitted.
 */
package in.gov.braleto.sma.activity.dsao.TC_Management;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import common.toolkit.android.helpers.network.ApiRequest;
import common.toolkit.android.helpers.network.RequestBodyHelper;
import common.toolkit.android.helpers.utils.ApiUtils;
import common.toolkit.android.helpers.logging.AppLogger;
import common.toolkit.android.helpers.imaging.ImageLoadTask;
import common.toolkit.android.helpers.imaging.ImageLoadingUtil;
import common.toolkit.android.helpers.listeners.ErrorListener;
import common.toolkit.android.helpers.listeners.ImageLoadListener;
import common.toolkit.android.helpers.listeners.ItemSelectListener;
import common.toolkit.android.helpers.listeners.ResponseListener;
import common.toolkit.android.helpers.storage.PreferenceManager2;
import common.toolkit.android.helpers.connectivity.NetworkUtils;
import common.toolkit.android.helpers.messages.ToastHelper;
import common.toolkit.android.helpers.messages.ToastUtils;
import common.project.data.core.api.ApiEndpoints;
import common.project.data.core.api.AppConfig;
import common.project.data.core.session.AppStrings;
import common.project.data.core.session.SessionManager;
import common.project.data.core.models.user.UserProfileModel;
import common.project.data.core.models.response.ApiResponse;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.dashboard.TCDashboardActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for image loading, request errors, request responses and dialog
 * picks, so every asynchronous result writes straight back into the fields below, and the integer
 * request code is the only thing that tells the replies apart.
 */
public class TC_Attendance extends AppCompatActivity implements ImageLoadListener, ErrorListener, ItemSelectListener, ResponseListener {
    public TextView  tvSelectVillage, tvSelectTaluka, tvSelectFieldVisit, tvSelectOfficeWork, tvTechName, tvSubdivision;
    public ImageView techImage;
    public SessionManager session;
    public EditText remarkInput;
    /**
     * These stay null until their first load, and the show...List methods treat null as "fetch
     * first, show on the next tap", so a failed fetch leaves them null and the next tap simply
     * retries.
     */
    public JSONArray villageList, talukaList, fieldVisitSubTypes, officeWorkSubTypes;
    public UserProfileModel userDetails;
    /**
     * A selection id of 0 means nothing has been picked, which is why submit rejects values of
     * zero or less; the location code 44 is passed to requestPermissions, while
     * onRequestPermissionsResult acts on code 3 alone.
     */
    public int locationPermissionRequestCode = 44, talukaId = 0, villageId = 0, fieldVisitId = 0, officeWorkId = 0;
    public File capturedImageFile, loadedImageFile;
    /**
     * uploadedFileName holds the absolute path of the loaded photo once onImageLoaded runs, and
     * submit refuses to continue while it is null; latitude and longitude stay null until a
     * location fix arrives.
     */
    public String imagePath, uploadedFileName, techCoordId, latitude, longitude, remark;
    /**
     * The spinner listener compares these labels as text, so rewording an entry here requires
     * changing the equals check that picks the work type.
     */
    public String[] workTypes = {"Field Visit", "Office Work"};
    public ArrayAdapter<String> workTypeAdapter;
    public Spinner workTypeSpinner;
    public Button submitButton;
    public RelativeLayout villageLayout, talukaLayout, fieldVisitLayout, officeWorkLayout;
    public FusedLocationProviderClient locationClient;
    public TextView noteText;
    /**
     * "1" is field visit and "2" is office work; the default of "1" matches the spinner's first
     * entry before its listener has fired.
     */
    public String workTypeId = String.valueOf(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_attendance);

        // Must run before any view field is touched below, since those fields are null until
        // findViewById fills them.
        bindViews();

        session = new SessionManager(this);

        userDetails = session.getUserProfile();
        // Joined in first, last, middle order, separated by single spaces.
        String name = userDetails.getFirstName()+" "+userDetails.getLastName()+" "+userDetails.getMiddleName();
        tvTechName.setText(name);

        String subdivisionName = userDetails.getSubdivision();
        tvSubdivision.setText(subdivisionName);


        // Kept as a string because it is sent as the tech_coord_id text part of the upload.
        techCoordId = String.valueOf(userDetails.getTechCoordId());

        Log.d("Zeno111","techCordId=="+techCoordId);
        Log.d("Zeno111","villageID=="+villageId);

        workTypeAdapter = new ArrayAdapter<String>(TC_Attendance.this,
                android.R.layout.simple_spinner_dropdown_item, workTypes);
        workTypeSpinner.setAdapter(workTypeAdapter);

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        workTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // The choice is made by the item's text, so any entry other than "Field Visit" is
                // handled as office work.
                String tvSelect = parent.getItemAtPosition(position).toString();
                Log.d("Zeno111","tvSelect=="+tvSelect);

                // Field visit shows the taluka, village and field-visit selectors and hides the
                // office-work one; the else branch does the reverse, so only the selectors
                // relevant to the chosen type are visible.
                if (tvSelect.equals("Field Visit")) {
                    workTypeId = String.valueOf(1);
                    talukaLayout.setVisibility(View.VISIBLE);
                    villageLayout.setVisibility(View.VISIBLE);
                    fieldVisitLayout.setVisibility(View.VISIBLE);
                    officeWorkLayout.setVisibility(View.GONE);
                    noteText.setText(R.string.select_field_visit);
                } else {
                    workTypeId = String.valueOf(2);
                    talukaLayout.setVisibility(View.GONE);
                    villageLayout.setVisibility(View.GONE);
                    fieldVisitLayout.setVisibility(View.GONE);
                    officeWorkLayout.setVisibility(View.VISIBLE);
                    noteText.setText(R.string.select_office_visit);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each selector opens its list through a show...List method, which fetches on the first
        // tap and shows the dialog on later taps.
        tvSelectTaluka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTalukaList();
            }
        });

        tvSelectVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVillageList();
            }
        });

        tvSelectFieldVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFieldVisitList();
            }
        });

        tvSelectOfficeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOfficeWorkList();
            }
        });

        techImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera opens only when a network is available, so no photo is taken while
                // offline.
                if (NetworkUtils.isNetworkAvailable(TC_Attendance.this))
                    checkCameraPermission();
                else
                    ToastHelper.getInstance().showMessage(TC_Attendance.this, "Please turn on your Mobile data/Wi-fi for your attendance");
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure, which is shown as a
                // toast; nothing is sent until every check for the chosen work type passes.
                if (NetworkUtils.isNetworkAvailable(TC_Attendance.this)) {
                    String strRemark = remarkInput.getText().toString();
                    Log.d("Zeno111", "btnSubmitTcAttendance=" + villageId);
                    // For a field visit the order is village, remark, photo, subtype, then
                    // location, so an empty remark is reported before a missing photo.
                    if (workTypeId.equalsIgnoreCase("1")) {

                        if (villageId <= 0) {
                            Toast.makeText(TC_Attendance.this, "Please Select Village ", Toast.LENGTH_SHORT).show();
                        } else if (strRemark.equalsIgnoreCase(""))
                            Toast.makeText(TC_Attendance.this, "Please write remark ", Toast.LENGTH_SHORT).show();
                        else if (uploadedFileName == null)
                            Toast.makeText(TC_Attendance.this, "Please take photo to mark attendance", Toast.LENGTH_SHORT).show();
                        else if (fieldVisitId <= 0)
                            Toast.makeText(TC_Attendance.this, "Please Select Field Visit Subtype ", Toast.LENGTH_SHORT).show();
                        else if (latitude == null) {
                            // No fix has arrived yet: the lookup is asked for again and nothing is
                            // sent without the visit's coordinates.
                            fetchLocation();
                            Toast.makeText(TC_Attendance.this, "GPS is not able to capture your location. Please start again and make high accuracy", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // getLastLocation completes asynchronously, so this refreshes the
                            // coordinates for later while the upload below sends the values
                            // already stored.
                            fetchLocation();

                            submitAttendance(uploadedFileName, workTypeId, villageId);
                        }
                    } else{
                        // Office work has no village, so the id is reset to 0 here;
                        // submitAttendance reads this field for the village_id part.
                        villageId = 0;
                        if (strRemark.equalsIgnoreCase(""))
                            Toast.makeText(TC_Attendance.this, "Please write remark ", Toast.LENGTH_SHORT).show();
                        else if (uploadedFileName == null)
                            Toast.makeText(TC_Attendance.this, "Please take photo to mark attendance", Toast.LENGTH_SHORT).show();
                            else if (officeWorkId <= 0)
                            Toast.makeText(TC_Attendance.this, "Please Select Office Work Subtype ", Toast.LENGTH_SHORT).show();

                        else {

                            submitAttendance(uploadedFileName, workTypeId, villageId);
                        }
                    }

                } else
                    ToastHelper.getInstance().showMessage(TC_Attendance.this, "Please turn on your Mobile data/Wi-fi for your attendance");
            }
        });

    }

    /**
     * Also turns on the toolbar's home button when an action bar exists, which is what delivers
     * android.R.id.home to onOptionsItemSelected.
     */
    public final void bindViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().m(true);
        }

        tvTechName = findViewById(R.id.TC_Name);
        tvSubdivision = findViewById(R.id.TC_Subdiv);
        workTypeSpinner = findViewById(R.id.tvSelect);
        tvSelectVillage = findViewById(R.id.tvSelectVillage);
        tvSelectTaluka = findViewById(R.id.tvSelectTaluka);
        tvSelectFieldVisit = findViewById(R.id.tvSelectFieldVisit);
        tvSelectOfficeWork = findViewById(R.id.tvSelectOfficeWork);
        villageLayout = findViewById(R.id.relativeLayout_Village);
        talukaLayout = findViewById(R.id.relativeLayout_Taluka);
        fieldVisitLayout = findViewById(R.id.relativeLayout_FieldVisit);
        officeWorkLayout = findViewById(R.id.relativeLayout_OfficeWork);
        techImage = findViewById(R.id.techImage);
        remarkInput = findViewById(R.id.Remark);
        submitButton = findViewById(R.id.btnSubmitTcAttendance);
        noteText = findViewById(R.id.textNote);
    }

    /**
     * The taluka id is appended to the villages URL, so taluka 7 gives VILLAGES_URL followed by
     * "7"; request code 1 routes the reply to the village branch of onResponse.
     */
    public final void fetchVillages(int TalukaID) {
        String url = AppConfig.VILLAGES_URL + TalukaID;
        Log.d("Zeno111","URL==="+url);
        ApiRequest request = new ApiRequest(this, AppConfig.BASE_URL, new SessionManager(this).getToken(), new AppStrings(this).getAppKey(), true);
        request.request(url, this, 1);
        AppLogger.getInstance().log(url);
    }

    /**
     * Request code 4 routes the reply into fieldVisitSubTypes.
     */
    public final void fetchFieldVisitSubTypes() {
        String url = AppConfig.FIELD_VISIT_SUBTYPES_URL;
        Log.d("Zeno111","URL==="+url);
        ApiRequest request = new ApiRequest(this, AppConfig.BASE_URL, new SessionManager(this).getToken(), new AppStrings(this).getAppKey(), true);
        request.request(url, this, 4);
        AppLogger.getInstance().log(url);
    }

    /**
     * Request code 5 routes the reply into officeWorkSubTypes.
     */
    public final void fetchOfficeWorkSubTypes() {
        String url = AppConfig.OFFICE_WORK_SUBTYPES_URL ;
        Log.d("Zeno111","URL==="+url);
        ApiRequest request = new ApiRequest(this, AppConfig.BASE_URL, new SessionManager(this).getToken(), new AppStrings(this).getAppKey(), true);
        request.request(url, this, 5);
        AppLogger.getInstance().log(url);
    }

    /**
     * Every request code gets the same generic toast, and no list field is set, so a failed list
     * fetch is retried on the next tap.
     */
    @Override
    public void onError(Throwable error, int requestCode) {
        Toast.makeText(TC_Attendance.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(Object body, Throwable error, int requestCode) {
        Toast.makeText(TC_Attendance.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            if (requestCode == 1) {

                if (response != null) {
                    AppLogger.getInstance().log("onResponse=" + response);

                    ApiResponse apiResponse = new ApiResponse(response);

                    if (apiResponse.isSuccess()) {

                        // The array is only stored here; the dialog opens when the user taps the
                        // village selector again.
                        villageList = apiResponse.getDataArray();

                        for (int i = 0; i < villageList.length(); i++) {
                            villageList.getJSONObject(i);
                        }

                    } else
                        ToastUtils.showToast(this, apiResponse.getMessage());
                }
            }
            // Code 3 is the attendance upload; on success the server's message is shown and the
            // dashboard is started.
            if (requestCode == 3) {
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    JSONObject dataObject = apiResponse.getDataObject();
                    // The file_name from the server replaces the local photo path held in this
                    // field.
                    uploadedFileName = ApiUtils.getInstance().getString(dataObject, "file_name");
                    Log.d("Zeno111","response 3=="+uploadedFileName);
                    Toast.makeText(TC_Attendance.this,""+apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, TCDashboardActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(TC_Attendance.this,""+apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            if (requestCode == 4) {
                if (response != null) {
                    AppLogger.getInstance().log("onResponse=" + response);

                    ApiResponse apiResponse = new ApiResponse(response);

                    if (apiResponse.isSuccess()) {

                        // Stored for the field-visit dialog, which reads each entry's "name" as
                        // label and "id" as value.
                        fieldVisitSubTypes = apiResponse.getDataArray();

                        for (int i = 0; i < fieldVisitSubTypes.length(); i++) {
                            fieldVisitSubTypes.getJSONObject(i);
                        }

                    } else
                        ToastUtils.showToast(this, apiResponse.getMessage());
                }
            }

            if (requestCode == 5) {
                if (response != null) {
                    AppLogger.getInstance().log("onResponse=" + response);

                    ApiResponse apiResponse = new ApiResponse(response);

                    if (apiResponse.isSuccess()) {

                        // Stored for the office-work dialog, which uses the same "name" and "id"
                        // keys.
                        officeWorkSubTypes = apiResponse.getDataArray();

                        for (int i = 0; i < officeWorkSubTypes.length(); i++) {
                            officeWorkSubTypes.getJSONObject(i);
                        }

                    } else
                        ToastUtils.showToast(this, apiResponse.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * If no taluka has been picked yet, talukaId is still 0 and the villages for id 0 are
     * requested; the dialog reports picks under code 1.
     */
    public void showVillageList() {
        if (villageList == null) fetchVillages(talukaId);
        else
            ApiUtils.getInstance().showSelectionDialog(villageList, 1, getString(R.string.TcVillage), "name", "id", this, this);
    }

    /**
     * Talukas come from the user profile rather than the network, yet the first tap only loads
     * them and the dialog appears on the second tap; picks come back under code 2.
     */
    public void showTalukaList() {
        if (talukaList == null) talukaList = userDetails.getTalukas();
        else
            ApiUtils.getInstance().showSelectionDialog(talukaList,2,getString(R.string.TcTaluka),"name","id",this,this);
    }


    /**
     * Code 4 is used for both the fetch and the dialog, so onResponse and onItemSelected both
     * route it to the field-visit fields.
     */
    public void showFieldVisitList() {
        if (fieldVisitSubTypes == null) fetchFieldVisitSubTypes();
        else
            ApiUtils.getInstance().showSelectionDialog(fieldVisitSubTypes,4,getString(R.string.TcSubType),"name","id",this,this);
    }

    /**
     * Code 5 plays the same double role for office-work subtypes.
     */
    public void showOfficeWorkList() {
        if (officeWorkSubTypes == null) fetchOfficeWorkSubTypes();
        else
            ApiUtils.getInstance().showSelectionDialog(officeWorkSubTypes,5,getString(R.string.TcSubType),"name","id",this,this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns to the dashboard when the screen was opened with coming_from equal to
        // "data_synced", ignoring case, and otherwise just finishes this activity.
        switch (item.getItemId()) {
            case android.R.id.home:

                if (getIntent().getStringExtra("coming_from") != null) {

                    if (getIntent().getStringExtra("coming_from").equalsIgnoreCase("data_synced")) {

                        Intent nextScreen = new Intent(this, TCDashboardActivity.class);
                        startActivity(nextScreen);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

                return true;

            // Returning true consumes the click, so the info and refresh items do nothing and are
            // not passed to the superclass.
            case R.id.action_info:
                // info icon in the toolbar is pressed
                return true;

            case R.id.action_refresh:
                // refresh
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemSelected(int requestCode, String itemName, String itemId) {
        if (requestCode == 1) {
            villageId = Integer.parseInt(itemId);
            tvSelectVillage.setText(itemName);
            Log.d("Zeno111","villageID==="+villageId);
            Log.d("Zeno111","txtSelectVillage==="+itemName);
        }

        if (requestCode == 2) {
            talukaId = Integer.parseInt(itemId);
            tvSelectTaluka.setText(itemName);
            Log.d("Zeno111","talukaID==="+talukaId);
            Log.d("Zeno111","txtSelectTaluka==="+itemName);
            // Changing the taluka reloads villages and clears the village pick, so a village from
            // the previous taluka cannot be submitted; the new list replaces villageList when its
            // reply arrives.
            fetchVillages(talukaId);
            villageId = 0;
            tvSelectVillage.setText("-- Select Village --");
        }

        if (requestCode == 4) {
            fieldVisitId = Integer.parseInt(itemId);
            tvSelectFieldVisit.setText(itemName);
            Log.d("Zeno111","fieldVisitID==="+fieldVisitId);
            Log.d("Zeno111","txtSelectFieldVisit==="+itemName);
        }

        if (requestCode == 5) {
            officeWorkId = Integer.parseInt(itemId);
            tvSelectOfficeWork.setText(itemName);
            Log.d("Zeno111","officeWorkID==="+officeWorkId);
            Log.d("Zeno111","txtSelectOfficeWork==="+itemName);
        }

    }

    /**
     * Permission code 3 is separate from network request code 3, because permission results arrive
     * in onRequestPermissionsResult and not in onResponse.
     */
    public final void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA")
                != PackageManager.PERMISSION_GRANTED) {


            // Permission is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new java.lang.String[]{android.Manifest.permission.CAMERA},
                        3);
        } else {
            onCameraPermissionGranted();
        }
    }

    public final void onCameraPermissionGranted() {
        dispatchCameraIntent();
    }

    /**
     * The output file is created before the camera starts, so the full-size image is written to it
     * rather than returned as a thumbnail; result code 22 is matched in onActivityResult.
     */
    public final void dispatchCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // If creation throws, the exception is printed, and the intent is sent only when
            // capturedImageFile is non-null.
            capturedImageFile = createImageFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Continue only if the File was successfully created
        if (capturedImageFile != null) {

            // FileProvider requires this authority to match a provider declared in the manifest,
            // otherwise getUriForFile throws.
            Uri mImgURI = FileProvider.getUriForFile(this, "in.gov.braleto.sma.android.fileprovider", capturedImageFile);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImgURI);

            startActivityForResult(takePictureIntent, 22);


            AppLogger.getInstance().log("Camera Package Name=" + takePictureIntent);
            AppLogger.getInstance().log("mImgURI=" + mImgURI);
        }
    }

    /**
     * The name is JPEG_ plus a yyyyMMdd_HHmmss timestamp, and createTempFile inserts random
     * characters before ".jpg", so two captures within the same second still get separate files in
     * the app's external Pictures directory.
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

        // Prefs
        imagePath = image.getAbsolutePath();

        // commit writes the path to the default preferences synchronously, under the key
        // "image_path".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("image_path", imagePath);
        editor.commit();

        Log.e("SET Image Path", "setImagePic: " + imagePath);

        return image;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only a successful capture with code 22 is processed; a cancelled capture leaves any
        // earlier photo and uploadedFileName unchanged.
        if (requestCode == 22 &&
                resultCode == RESULT_OK) {

            ImageLoadingUtil imageLoadingUtil = new ImageLoadingUtil(TC_Attendance.this);
            // The task works on capturedImageFile and reports back through onImageLoaded with a
            // file path.
            ImageLoadTask imageLoadTask = new ImageLoadTask(imageLoadingUtil, capturedImageFile, TC_Attendance.this);
            imageLoadTask.execute("");

        }
    }


    @Override
    public void onImageLoaded(Object object) {

        // The loaded object is expected to be the path string; this cast is outside the try block.
        String filePath = (String) object;
        try {
            loadedImageFile = new File(filePath);

            RequestCreator picassoInstance = Picasso.get().load(loadedImageFile);
            picassoInstance.d();
            // The photo replaces the image on the view the user tapped to open the camera.
            picassoInstance.into(techImage);
            // Setting this path is what lets the submit checks pass the photo step; it is also
            // saved under "kTC_ATTENDANCE".
            uploadedFileName = loadedImageFile.getAbsolutePath();

            Log.d("Zeno111","filename==="+uploadedFileName);
            PreferenceManager2.getInstance().saveString(TC_Attendance.this, "kTC_ATTENDANCE", uploadedFileName);

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The upload is sent as text parts plus one image part; the village_id part is read from the
     * villageId field.
     */
    public void submitAttendance(String ImageString, String WorkTypeId, int villageId) {
        try {
            String userId = String.valueOf(session.getUserId());
            Log.d("Zeno111","userId=="+userId);
            SessionManager session = new SessionManager(this);

            remark = remarkInput.getText().toString();
            Log.d("Zeno111","Remark=="+remark);

            AppLogger.getInstance().log("imgName=" + ImageString);

            Map<String, RequestBody> params = new HashMap<>();

            // Every value goes through String.valueOf, so unselected ids are sent as "0".
            params.put("tech_coord_id", RequestBodyHelper.createTextBody(techCoordId));
            params.put("work_type", RequestBodyHelper.createTextBody(String.valueOf(WorkTypeId)));
            params.put("village_id", RequestBodyHelper.createTextBody(String.valueOf(this.villageId)));
            params.put("field_visit_subtype", RequestBodyHelper.createTextBody(String.valueOf(fieldVisitId)));
            params.put("office_visit_subtype", RequestBodyHelper.createTextBody(String.valueOf(officeWorkId)));
            params.put("remark", RequestBodyHelper.createTextBody(String.valueOf(remark)));
            params.put("lat", RequestBodyHelper.createTextBody(String.valueOf(latitude)));
            params.put("long", RequestBodyHelper.createTextBody(String.valueOf(longitude)));
            AppLogger.getInstance().log("params=" + params);


            File imgFile = new File(ImageString);

            // Get Encoded Part
            RequestBody requestFile = RequestBody.create(MediaType.c("image/*"), imgFile);

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part imgPart = MultipartBody.Part.createFormData("photo", imgFile.getName(), requestFile);

            Log.d("Zeno11111","tech_coord_id=="+techCoordId);
            Log.d("Zeno11111","work_type=="+WorkTypeId);
            Log.d("Zeno11111","village_id=="+villageId);
            Log.d("Zeno11111","fieldVisitID=="+fieldVisitId);
            Log.d("Zeno11111","officeWorkID=="+officeWorkId);
            Log.d("Zeno11111","remark=="+remark);
            Log.d("Zeno11111","lat=="+latitude);
            Log.d("Zeno11111","long=="+longitude);
            Log.d("Zeno11111","photo=="+imgFile.getName());


            // Request code 3 routes the server reply to the upload branch of onResponse and
            // failures to onError.
            ApiRequest request = new ApiRequest(this, AppConfig.BASE_URL, session.getToken(), new AppStrings(this).getAppKey(), true);
            Retrofit retrofit = request.getRetrofit();
            Call call = retrofit.create(ApiEndpoints.class).uploadAttendance(imgPart, params);
            // The call is queued before the logging lines below run, so an exception thrown while
            // logging is printed after the request has already gone out.
            request.enqueue(call, this, 3);
            Log.v("param submitTCAtd", call.x().i().toString());

            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().requestToString(call.x()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * It works in three stages: permission, then an enabled location provider, then the last known
     * fix. When no provider is on, it opens the location settings screen, and onResume tries again
     * on return.
     */
    @SuppressLint("MissingPermission")
    public final void fetchLocation() {

        if (hasLocationPermission()) {
            if (isLocationEnabled()) {
                locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A null result means the provider has no cached fix, so live updates are
                        // requested instead.
                        Location location = task.getResult();
                        if (location == null) {
                            requestLocationUpdates();
                        } else {
                            // Stored as decimal text, so a latitude of 18.5 becomes "18.5", ready
                            // to be sent as a text part.
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());
                            Log.d("Zeno112", "" + latitude);
                            Log.d("Zeno112", "" + longitude);
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestLocationPermission();
        }
    }

    @SuppressLint("MissingPermission")
    public final void requestLocationUpdates() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.j(100);
        mLocationRequest.f(5);
        mLocationRequest.d(0);
        mLocationRequest.i(1);

        // locationClient is replaced by a new client, and locationCallback is registered on the
        // calling thread's looper.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.c();


        }
    };

    /**
     * Both the coarse and fine permissions must be granted; either one alone counts as no
     * permission.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestLocationPermission() {
        // Both permissions are asked for together under code 44, and the result arrives
        // asynchronously.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera code 3 is handled; other permission results reach no code here.
        switch (requestCode) {
            case 3: {
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted
                        onCameraPermissionGranted();
                    } else {
                        onCameraPermissionGranted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    @Override
    public void onResume() {
        // Location is refreshed each time the screen comes to the foreground, such as after
        // returning from the settings screen or the camera, but only when permission is already
        // held, so no permission prompt appears from here.
        super.onResume();
        if (hasLocationPermission()) {
            fetchLocation();
        }
    }

    public final boolean isLocationEnabled() {
        // The GPS provider or the network provider alone is enough to count as enabled.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

}
