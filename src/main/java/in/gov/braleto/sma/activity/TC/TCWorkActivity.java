/*
 * Records a staff member's work entry, either a field visit or office work, with a remark, a
 * camera photo and the device location, and posts it to the server in two steps. Picking the work
 * type in the spinner fetches the subtype list, and the taluka, village and subtype pickers fill
 * integer ids through didSelectListItem. A photo goes from the camera to a file, is compressed,
 * and its local path is kept in fileNames. Submit first uploads the photo as multipart (request
 * code 3); only a successful upload response triggers the JSON details post (request code 7). All
 * API replies arrive in onResponse and are routed by request code.
 */
package in.gov.braleto.sma.activity.TC;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import in.co.valvadex.services_api.listener.ApiJSONObjCallback;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.dashboard.TCDashboardActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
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
 * Acts as the callback for API responses, list-picker selections and image compression results, so
 * one instance ties together every asynchronous step of the entry flow.
 */
public class TCWorkActivity extends AppCompatActivity implements ApiJSONObjCallback, AlertListEventListener, AIImgAsyncResponse, ApiCallbackCode {

    /**
     * Lists backing the picker dialogs; each stays null until its data is loaded, and the show
     * methods use null to decide whether to fetch or display.
     */
    private JSONArray mTalukaArray, mVillageArray, mFieldVisitArray, mOfficeWorkArray;
    private TextView txtTCName, txtTCSubdiv, txtSelectVillage, txtSelectTaluka, txtSelectFieldVisit, txtSelectOfficeWork, textNote;
    private ImageView technologyImage;
    private EditText edtRemark;
    private RelativeLayout relativeLayoutVillage, relativeLayoutTaluka, relativeLayoutFieldVisit, relativeLayoutOfficeWork;
    /**
     * fileNames is null until a compressed photo exists, then holds its local path. strLatitude
     * and strLongitude are filled asynchronously by the location callbacks.
     */
    private String username, fileNames = null, strRemark, techCordId, strLatitude, strLongitude;
    private AppSession session;
    private ProfileModel profileModel;
    private Button btnSubmitTcAttendance;

    //Local Data
    private int villageID = 0, talukaID = 0, fieldVisitID = 0, officeWorkID = 0;
    private File imgFile, photoFile;
    /**
     * The spinner compares the selected text to "Field Visit" exactly, so these labels and that
     * check must stay in step.
     */
    private String[] selectSpinner = {"Field Visit", "Office Work"};
    Spinner tvSelect;
    private ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult has no case for
     * it, so it lands in the default branch.
     */
    private int PERMISSION_ID = 44;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * "1" marks a field visit and "2" office work; it decides which validation branch submit runs
     * and is sent as work_type.
     */
    private String workTypeFlag = String.valueOf(1);
    private String currentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_work);
        // Views must be bound before the profile text and listeners below touch them.
        initComponant();

        session = new AppSession(this);
        profileModel = session.getProfileModel();

        // Each part of the name is concatenated as returned, so a missing middle name leaves a
        // double space.
        String name = profileModel.getFirst_name() + " " + profileModel.getMiddle_name() + " " + profileModel.getLast_name();
        txtTCName.setText(name);

        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
        Log.d("WorkLog111", "username==" + username);

        String subdiv = profileModel.getSubdivision_name();
        txtTCSubdiv.setText(subdiv);

        // techCordId is only logged; the submissions send username and the session user id
        // instead.
        techCordId = String.valueOf(profileModel.getId());
        Log.d("WorkLog111", "techCordId==" + techCordId);
        Log.d("WorkLog111", "villageID==" + villageID);

        spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, selectSpinner);
        tvSelect.setAdapter(spinnerArrayAdapter);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // A Spinner also reports its initial selection once laid out, so the "Field Visit" branch
        // runs at startup and the field-visit subtypes are fetched without any user action.
        tvSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectItem = parent.getItemAtPosition(position).toString();
                Log.d("WorkLog111", "tvSelect==" + selectItem);
                if (selectItem.equals("Field Visit")) {
                    workTypeFlag = "1";

                    relativeLayoutTaluka.setVisibility(View.VISIBLE);
                    relativeLayoutVillage.setVisibility(View.VISIBLE);
                    relativeLayoutFieldVisit.setVisibility(View.VISIBLE);
                    relativeLayoutOfficeWork.setVisibility(View.GONE);

                    // Role 85 gets its own field-visit note; every other role sees the generic
                    // one.
                    if (session.getUserRoleId() == 85) {
                        textNote.setText(R.string.select_field_visit_NRMCO);
                    } else {
                        textNote.setText(R.string.select_field_visit);
                    }

                    // Taluka data comes from the stored profile, not the server, and is loaded
                    // only once.
                    if (mTalukaArray == null) {
                        mTalukaArray = profileModel.getTalukaJSONArray();
                    }

                    fetchFieldVisit();

                } else {
                    // Switching to office work only hides the taluka, village and field-visit
                    // rows; the ids picked there remain set until submit clears villageID.
                    workTypeFlag = "2";

                    relativeLayoutTaluka.setVisibility(View.GONE);
                    relativeLayoutVillage.setVisibility(View.GONE);
                    relativeLayoutFieldVisit.setVisibility(View.GONE);
                    relativeLayoutOfficeWork.setVisibility(View.VISIBLE);
                    textNote.setText(R.string.select_office_visit);
                    fetchOfficeWork();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtSelectTaluka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTaluka();
            }
        });

        txtSelectVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVillage();
            }
        });

        txtSelectFieldVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFieldVisit();
            }
        });

        txtSelectOfficeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOfficeWork();
            }
        });

        technologyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera is only offered with a network connection, because the photo is
                // uploaded as part of the same attendance flow.
                if (Utility.checkConnection(TCWorkActivity.this)) {
                    onImageAction();
                } else {
                    UIAlertView.getOurInstance().show(TCWorkActivity.this, "Please turn on your Mobile data/Wi-fi for your attendance");
                }
            }
        });


        btnSubmitTcAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.checkConnection(TCWorkActivity.this)) {
                    String strRemark = edtRemark.getText().toString();
                    Log.d("WorkLog111", "btnSubmitTcAttendance=" + villageID);

                    // Checks run in a fixed order and only the first failure is reported, e.g.
                    // with a taluka chosen but no village, only "Please Select Village" appears.
                    if (workTypeFlag.equalsIgnoreCase("1")) {
                        if (talukaID <= 0) {
                            Toast.makeText(TCWorkActivity.this, "Please Select Taluka ", Toast.LENGTH_SHORT).show();
                        } else if (villageID <= 0) {
                            Toast.makeText(TCWorkActivity.this, "Please Select Village ", Toast.LENGTH_SHORT).show();
                        } else if (strRemark.equalsIgnoreCase("")) {
                            Toast.makeText(TCWorkActivity.this, "Please write remark ", Toast.LENGTH_SHORT).show();
                        } else if (fileNames == null) {
                            Toast.makeText(TCWorkActivity.this, "Please take photo", Toast.LENGTH_SHORT).show();
                        } else if (fieldVisitID <= 0) {
                            Toast.makeText(TCWorkActivity.this, "Please Select Field Visit Subtype ", Toast.LENGTH_SHORT).show();
                        } else if (strLatitude == null) {
                            // No fix has arrived yet: the lookup is asked for again and nothing
                            // is sent without the visit's coordinates.
                            getLastLocation();
                            Toast.makeText(TCWorkActivity.this, "GPS is not able to capture your location. Please start again and make high accuracy", Toast.LENGTH_SHORT).show();
                        } else {
                            // getLastLocation only starts an asynchronous lookup and does not
                            // wait; the coordinates sent later are whatever the fields hold when
                            // the details request is built, usually from the lookup onResume
                            // started.
                            getLastLocation();
                            submitTCAttendace(fileNames);
                            Log.d("WorkLog111", "submitTCAttendace called...");
                        }
                    } else {
                        // Office work is not tied to a village, so the id is reset to 0 before the
                        // details request sends it.
                        villageID = 0;
                        if (strRemark.equalsIgnoreCase("")) {
                            Toast.makeText(TCWorkActivity.this, "Please write remark ", Toast.LENGTH_SHORT).show();
                        } else if (fileNames == null) {
                            Toast.makeText(TCWorkActivity.this, "Please take photo", Toast.LENGTH_SHORT).show();
                        } else if (officeWorkID <= 0) {
                            Toast.makeText(TCWorkActivity.this, "Please Select Office Work Subtype ", Toast.LENGTH_SHORT).show();
                        } else {
                            // Office work skips the location refresh and relies on coordinates
                            // already gathered by onResume.
                            submitTCAttendace(fileNames);
                        }
                    }
                } else {
                    UIAlertView.getOurInstance().show(TCWorkActivity.this, "Please turn on your Mobile data/Wi-fi for your attendance");
                }
            }
        });
    }

    /**
     * Finds every view the rest of the class uses; the up arrow enabled here is handled in
     * onOptionsItemSelected.
     */
    private void initComponant() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        txtTCName = findViewById(R.id.TC_Name);
        txtTCSubdiv = findViewById(R.id.TC_Subdiv);
        tvSelect = findViewById(R.id.tvSelect);
        txtSelectVillage = findViewById(R.id.tvSelectVillage);
        txtSelectTaluka = findViewById(R.id.tvSelectTaluka);
        txtSelectFieldVisit = findViewById(R.id.tvSelectFieldVisit);
        txtSelectOfficeWork = findViewById(R.id.tvSelectOfficeWork);
        relativeLayoutVillage = findViewById(R.id.relativeLayout_Village);
        relativeLayoutTaluka = findViewById(R.id.relativeLayout_Taluka);
        relativeLayoutFieldVisit = findViewById(R.id.relativeLayout_FieldVisit);
        relativeLayoutOfficeWork = findViewById(R.id.relativeLayout_OfficeWork);
        technologyImage = findViewById(R.id.techImage);
        edtRemark = findViewById(R.id.Remark);
        btnSubmitTcAttendance = findViewById(R.id.btnSubmitTcAttendance);
        textNote = findViewById(R.id.textNote);
    }

    private void fetchFieldVisit() {
        // Role id and username go in the query string of a GET; the reply comes back to onResponse
        // with request code 4.
        String url = APIServices.kfieldVisit + "?role_id=" + session.getUserRoleId() + "&username=" + username;
        Log.d("WorkLog111", "URL===" + url);
        ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(this, APIServices.BASE_API, new AppSession(this)
                .getToken(), new AppString(this).getkMSG_WAIT(), true);
        // Request code 4 is what routes the reply into mFieldVisitArray.
        valvadexIncAPI.getRequestData(url, this, 4);
        DebugLog.getInstance().d(url);
    }

    private void fetchOfficeWork() {
        // Same request shape as fetchFieldVisit but against the office-work endpoint, answered
        // with request code 5.
        String url = APIServices.kOfficeWork + "?role_id=" + session.getUserRoleId() + "&username=" + username;
        Log.d("WorkLog111", "URL===" + url);
        ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(this, APIServices.BASE_API, new AppSession(this)
                .getToken(), new AppString(this).getkMSG_WAIT(), true);
        valvadexIncAPI.getRequestData(url, this, 5);
        DebugLog.getInstance().d(url);
    }

    /**
     * Network failures for any request code are reported to the user with a short message.
     */
    @Override
    public void onFailure(Throwable t, int requestCode) {
        Toast.makeText(this, new AppString(this).getkNETWORK(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Object requestData, Throwable t, int requestCode) {
        Toast.makeText(this, new AppString(this).getkNETWORK(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches every API reply by request code: 1 village list, 3 photo upload, 4 field-visit
     * subtypes, 5 office-work subtypes, 7 details submission. Any exception, including a null
     * response for code 3 or malformed JSON, is caught and only printed.
     */
    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            if (requestCode == 1 && response != null) {

                ResponseModel responseModel = new ResponseModel(response);
                if (responseModel.getStatus()) {
                    // Replacing the array here is what makes the next tap on the village picker
                    // show a dialog instead of fetching.
                    mVillageArray = responseModel.getDataArray();

                    for (int m = 0; m < mVillageArray.length(); m++) {
                        JSONObject jsonObject = mVillageArray.getJSONObject(m);
                    }

                } else {
                    Toast.makeText(this, "" + responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                }
            }

            // Code 3 is the photo upload; the returned file_name is the reference the details post
            // needs, so the details request is only sent from here and never without a successful
            // upload.
            if (requestCode == 3) {
                ResponseModel responseModel = new ResponseModel(response);
                if (responseModel.getStatus()) {
                    JSONObject imgDetails = responseModel.getData();
                    String serverFileName = AppUtility.getInstance().sanitizeJSONObj(imgDetails, "file_name");
                    Log.d("WorkLog111", "response 3==" + serverFileName);
                    // The server-side name is passed on; fileNames keeps the local path so a
                    // retry after a failed submit uploads the photo again.
                    submitTCDetails(serverFileName);
                } else {
                    Toast.makeText(this, "" + responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                }
            }

            if (requestCode == 4 && response != null) {
                DebugLog.getInstance().d("onResponse=" + response);
                ResponseModel responseModel = new ResponseModel(response);
                if (responseModel.getStatus()) {
                    mFieldVisitArray = responseModel.getDataArray();

                    for (int m = 0; m < mFieldVisitArray.length(); m++) {
                        JSONObject fieldVisit = mFieldVisitArray.getJSONObject(m);

                    }

                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }

            if (requestCode == 5 && response != null) {
                DebugLog.getInstance().d("onResponse=" + response);
                ResponseModel responseModel = new ResponseModel(response);
                if (responseModel.getStatus()) {
                    mOfficeWorkArray = responseModel.getDataArray();

                    for (int m = 0; m < mOfficeWorkArray.length(); m++) {
                        JSONObject officeWork = mOfficeWorkArray.getJSONObject(m);

                    }

                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }

            // Code 7 is the final step; on success the dashboard is started, and this screen stays
            // in the back stack since finish is not called.
            if (requestCode == 7 && response != null) {
                DebugLog.getInstance().d("onResponse=" + response);

                ResponseModel responseModel = new ResponseModel(response);
                if (responseModel.getStatus()) {

                    Toast.makeText(this, "" + responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                    Intent newIntent = new Intent(TCWorkActivity.this, TCDashboardActivity.class);
                    startActivity(newIntent);

                } else {
                    Toast.makeText(this, "" + responseModel.getResponse(), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no list is loaded this only starts the fetch, which stores the list in onResponse; the
     * dialog opens on a later tap. With no taluka picked the fetch is sent with talukaID 0.
     */
    public void showVillage() {
        if (mVillageArray == null) {
            fetchVillage(talukaID);
        } else {
            // Type 1 returns here as a village pick in didSelectListItem; "name" is shown and
            // "code" is handed back as the id string.
            AppUtility.getInstance().showListDialogIndex(mVillageArray, 1, getString(R.string.TcVillage), "name", "code", this, this);

        }
    }

    /**
     * If the profile list was never loaded this call only loads it, and the dialog opens on the
     * next tap; normally the spinner's startup selection has already loaded it.
     */
    public void showTaluka() {
        if (mTalukaArray == null) {
            mTalukaArray = profileModel.getTalukaJSONArray();
        } else {
            // Type 2 routes the pick to the taluka branch, which also triggers a village fetch for
            // the chosen taluka.
            AppUtility.getInstance().showListDialogIndex(mTalukaArray, 2, getString(R.string.TcTaluka), "taluka", "taluka_code", this, this);
        }
    }

    /**
     * Types 4 and 5 below pass "id" as the code, so the subtype ids sent to the server are the
     * list's own id fields.
     */
    public void showFieldVisit() {
        if (mFieldVisitArray == null) {
            fetchFieldVisit();
        } else {
            AppUtility.getInstance().showListDialogIndex(mFieldVisitArray, 4, getString(R.string.TcSubType), "name", "id", this, this);

        }
    }

    public void showOfficeWork() {
        if (mOfficeWorkArray == null) {
            fetchOfficeWork();
        } else {
            AppUtility.getInstance().showListDialogIndex(mOfficeWorkArray, 5, getString(R.string.TcSubType), "name", "id", this, this);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Coming from a data sync the dashboard is opened explicitly; any other origin, or
                // none, simply closes this screen.
                if (getIntent().getStringExtra("coming_from") != null) {
                    if (getIntent().getStringExtra("coming_from").equalsIgnoreCase("data_synced")) {
                        Intent nextScreen = new Intent(TCWorkActivity.this, TCDashboardActivity.class);
                        startActivity(nextScreen);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                return true;

            // The info and refresh items are consumed with no action so they do not reach the
            // superclass.
            case R.id.action_info:
                return true;
            case R.id.action_refresh:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * type matches the number given to showListDialogIndex: 1 village, 2 taluka, 4 field-visit
     * subtype, 5 office-work subtype. code must be a numeric string, since Integer.parseInt throws
     * on anything else and nothing here catches it.
     */
    @Override
    public void didSelectListItem(int type, String title, String code) {
        if (type == 1) {
            villageID = Integer.parseInt(code);
            txtSelectVillage.setText(title);
            Log.d("WorkLog111", "villageID===" + villageID);
            Log.d("WorkLog111", "txtSelectVillage===" + title);
        }

        if (type == 2) {
            talukaID = Integer.parseInt(code);
            txtSelectTaluka.setText(title);
            Log.d("WorkLog111", "talukaID===" + talukaID);
            Log.d("WorkLog111", "txtSelectTaluka===" + title);

            // A new taluka invalidates the village list, so a fresh list is requested and the
            // village is cleared back to its prompt.
            fetchVillage(talukaID);
            villageID = 0;
            txtSelectVillage.setText("-- Select Village --");
        }

        if (type == 4) {
            fieldVisitID = Integer.parseInt(code);
            txtSelectFieldVisit.setText(title);
            Log.d("WorkLog111", "fieldVisitID===" + fieldVisitID);
            Log.d("WorkLog111", "txtSelectFieldVisit===" + title);
        }

        if (type == 5) {
            officeWorkID = Integer.parseInt(code);
            txtSelectOfficeWork.setText(title);
            Log.d("WorkLog111", "officeWorkID===" + officeWorkID);
            Log.d("WorkLog111", "txtSelectOfficeWork===" + title);
        }
    }

    /**
     * The runtime prompt uses request code 1, which onRequestPermissionsResult answers by opening
     * the camera; when permission is already held the camera opens at once.
     */
    private void onImageAction() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            dispatchTakePictureIntent();
        }
    }

    private void captureCamera() {
        dispatchTakePictureIntent();
    }

    /**
     * The camera app writes the full-size image into the file exposed through FileProvider, so the
     * result intent carries no image data and onActivityResult works from photoFile instead.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // On failure photoFile keeps its previous value, which may be null, and then no
                // camera is launched.
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for this package,
                // otherwise getUriForFile throws.
                Uri mImgURI = FileProvider.getUriForFile(this, "in.gov.braleto.sma.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImgURI);
                // Read and write grants let the camera app write to this app-private file through
                // the content URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 22);
            }
        }
    }

    /**
     * Creates an empty, uniquely named file for the camera to fill: createTempFile inserts random
     * digits between the "JPEG_yyyyMMdd_HHmmss_" prefix and ".jpg", so two shots in the same
     * second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // The leading slash in the child name is taken relative to the parent, so the folder sits
        // inside this app's external Pictures directory.
        File storageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/Ndksp_SMA");
        if (!storageDir.exists())
            storageDir.mkdirs();

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();

        // commit writes the path synchronously before the camera is launched.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("image_path", currentPhotoPath);
        editor.commit();

        Log.e("SET Image Path", "setImagePic: " + currentPhotoPath);

        return image;
    }


    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed capture for request code 22 is processed; a cancelled capture leaves
        // fileNames unchanged, so an earlier photo still counts.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            if (photoFile == null) {
                String savedPath = PreferenceManager.getDefaultSharedPreferences(this).getString("image_path", null);
                if (savedPath != null) photoFile = new File(savedPath);
            }
            AIImageLoadingUtils aiImageLoadingUtil = new AIImageLoadingUtils(this);
            // Compression runs off the main thread and reports its output path through
            // asyncImgProcessFinish, since this activity is passed as the listener.
            AIImageCompressionAsyncTasks asyncTask = new AIImageCompressionAsyncTasks(aiImageLoadingUtil, photoFile, this);
            asyncTask.execute("");
        }
    }

    /**
     * Receives the compressed image path as a String; setting fileNames here is what satisfies the
     * "take photo" check on submit.
     */
    public void asyncImgProcessFinish(Object output) {
        String bitmapImage = (String) output;
        try {
            imgFile = new File(bitmapImage);
            Picasso.get().load(imgFile).fit().into(technologyImage);
            fileNames = imgFile.getAbsolutePath();
            Log.d("WorkLog111", "filename===" + fileNames);

            // The same local path is also saved under kTC_ATTENDANCE through AppSettings.
            AppSettings.getInstance().setValue(this, "kTC_ATTENDANCE", fileNames);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Posts the taluka code as JSON to the SSO base URL, unlike the other calls; the reply returns
     * as request code 1. The local JSONObject hides the session field, hence this.session for the
     * token.
     */
    private void fetchVillage(int talukaId) {
        try {
            JSONObject session = new JSONObject();
            session.put("taluka_code", talukaId);
            RequestBody body = AppUtility.getInstance().getRequestBody(session.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, this.session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> requestCall = retrofit.create(APIRequest.class).tcVillageListRequest(body);
            api.postRequest(requestCall, this, 1);
            DebugLog.getInstance().d("param=" + requestCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(requestCall.request()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the photo as multipart part "fileToUpload" with username, timestamp and role short
     * name; the reply arrives as request code 3, which then sends the details. Any error is only
     * printed, leaving the user on the screen.
     */
    public void submitTCAttendace(String imgName) {
        try {

            String userId = String.valueOf(session.getUserId());
            Log.d("WorkLog111", "userId==" + userId);
            strRemark = edtRemark.getText().toString();
            Log.d("WorkLog111", "Remark==" + strRemark);

            // From here on, session refers to this fresh local instance rather than the field.
            AppSession session = new AppSession(this);
            DebugLog.getInstance().d("imgName=" + imgName);

            Map<String, RequestBody> params = new HashMap<>();
            params.put("username", ValvadexApi.toRequestBody(String.valueOf(username)));
            params.put("timestamp", ValvadexApi.toRequestBody(String.valueOf(session.getTimeStamp())));
            // Maps the numeric role id to the short name the server expects, e.g. role 85 sends
            // "nrmco"; a role not listed sends no role_short_name part at all.
            if (session.getUserRoleId() == 81) {
                params.put("role_short_name", ValvadexApi.toRequestBody("tc"));
            } else if (session.getUserRoleId() == 85) {
                params.put("role_short_name", ValvadexApi.toRequestBody("nrmco"));
            } else if (session.getUserRoleId() == 83) {
                params.put("role_short_name", ValvadexApi.toRequestBody("pa_pa"));
            } else if (session.getUserRoleId() == 18) {
                params.put("role_short_name", ValvadexApi.toRequestBody("psp"));
            } else if (session.getUserRoleId() == 16) {
                params.put("role_short_name", ValvadexApi.toRequestBody("ps_hrd"));
            } else if (session.getUserRoleId() == 17) {
                params.put("role_short_name", ValvadexApi.toRequestBody("ps_ab"));
            } else if (session.getUserRoleId() == 82) {
                params.put("role_short_name", ValvadexApi.toRequestBody("paa"));
            } else if (session.getUserRoleId() == 84) {
                params.put("role_short_name", ValvadexApi.toRequestBody("pd_atma"));

            }
            DebugLog.getInstance().d("params=" + params);

            // imgName is treated as a local file path here; the file is read when the request body
            // is written.
            File file = new File(imgName);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);
            Log.d("WorkLog11111", "photo==" + file.getName());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> requestCall = retrofit.create(APIRequest.class).uploadImagesKTActivity(body, params);
            api.postRequest(requestCall, this, 3);

            Log.v("param submitTCAtd", requestCall.request().url().toString());

            DebugLog.getInstance().d("param=" + requestCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(requestCall.request()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the entry's fields as one JSON body after the upload succeeded, answered as request
     * code 7. Both subtype ids are sent whatever the work type, so the one not in use carries 0 or
     * an earlier pick.
     */
    private void submitTCDetails(String imgName) {
        try {
            String userId = String.valueOf(session.getUserId());
            Log.d("WorkLog111", "userId==" + userId);

            strRemark = edtRemark.getText().toString();
            Log.d("WorkLog111", "Remark==" + strRemark);

            AppSession session = new AppSession(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("user_id", userId);
            jsonObject.put("work_type", workTypeFlag);
            jsonObject.put("village_id", villageID);
            jsonObject.put("field_visit_subtype", fieldVisitID);
            jsonObject.put("office_visit_subtype", officeWorkID);
            jsonObject.put("remark", strRemark);
            // An office entry sent before any location fix has these null, and org.json's put
            // removes the key instead of writing null, so that request has no coordinates.
            jsonObject.put("latitude", strLatitude);
            jsonObject.put("longitude", strLongitude);
            jsonObject.put("filename", imgName);

            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), false);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> requestCall = retrofit.create(APIRequest.class).submitDetailsTCRequest(body);
            DebugLog.getInstance().d("param=" + requestCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(requestCall.request()));
            api.postRequest(requestCall, this, 7);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The permission check is done by checkPermissions at runtime, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A failed task or a null last-known location, common just after
                                // location is turned on, triggers a one-off fresh request instead.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    strLatitude = String.valueOf(location.getLatitude());
                                    strLongitude = String.valueOf(location.getLongitude());

                                    Log.d("WorkLog112", "" + strLatitude);
                                    Log.d("WorkLog112", "" + strLongitude);
                                }
                            }
                        }
                );
            } else {
                // With location services off, the user is sent to system settings; the next
                // onResume tries again once they return.
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // Prompts for location permission with PERMISSION_ID; nothing resumes automatically
            // from that prompt except the next onResume.
            requestPermissions();
        }
    }

    /**
     * Receives the single update requested by requestNewLocationData and keeps it as the
     * coordinates to send.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            if (mLastLocation != null) {
                strLatitude = String.valueOf(mLastLocation.getLatitude());
                strLongitude = String.valueOf(mLastLocation.getLongitude());
            }
        }
    };


    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        // High accuracy with a 5 ms interval, no fastest-interval limit and one update means the
        // first fix received ends the request.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // Updates are delivered on the looper of the calling thread; called from the task listener
        // this is the main thread.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }

    /**
     * Both coarse and fine location must be granted; having only coarse counts as not permitted.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
                , PERMISSION_ID
        );
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location is enough to count as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled, and it opens the camera whether or not the
            // permission was granted; the camera prompt (code 3) and location prompt (code 44)
            // fall to default.
            case 1:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        captureCamera();
                    } else {
                        captureCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkPermissions()) {
            getLastLocation();
        }
    }

}
