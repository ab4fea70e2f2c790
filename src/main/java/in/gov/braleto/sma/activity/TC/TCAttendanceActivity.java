/*
 * Runs a daily check-in and check-out screen. It asks the server for today's attendance state,
 * lets the user take a selfie that is compressed and uploaded at once, then submits the check-in
 * or check-out with GPS, a reverse-geocoded address and the server file name the upload returned.
 * Shared fields carry state between asynchronous callbacks: Finalstr picks what the button sends,
 * fileName gates both submissions, and lat/lng hold where the photo was taken. A background
 * database pass loads cached clusters, absence reasons and today's holiday, and may push one
 * stored offline record and its images through request codes handled in onResponse.
 */
package in.gov.braleto.sma.activity.TC;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import in.co.valvadex.services_api.listener.ApiJSONObjCallback;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.AppDelegate;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.database.AppDatabase;
import in.gov.braleto.sma.database.ca_attendance.CAAbsentReasonEY;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineEY;
import in.gov.braleto.sma.database.ca_attendance.CAClusterCodeEY;
import in.gov.braleto.sma.database.ca_attendance.HolidayListEY;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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
 * Acts as its own callback for server calls routed by request code, for the image compression task
 * and for the absence-reason list dialog, so its fields keep state between those callbacks.
 */
public class TCAttendanceActivity extends AppBaseControllerActivity implements ApiCallbackCode, AIImgAsyncResponse, AlertListEventListener {

    public TextView headerTextView;

    public ImageView personImageView;
    public TextView dateTextView;
    public TextView distanceTextView;

    public Button checkInCheckOutButton;


    public String username;
    /**
     * Holds the message text of the last attendance-status reply (request code 2). The button
     * click compares it, ignoring case, against fixed phrases to choose check-out, a refusal toast
     * or check-in.
     */
    public String Finalstr = "";
    /**
     * Server-side file name returned by the selfie upload (request code 40). It stays null until
     * an upload succeeds, and both capture methods refuse to submit while it is null.
     */
    public String fileName = null;
    /**
     * Cluster id sent with check-in and check-out. It starts at 0 and is overwritten on the
     * database thread from the first cached offline record's check-in cluster.
     */
    public int clusterID = 0;
    /**
     * offlineDataArray and offlineDataSyncArray are both filled from the same single-record query.
     * The first supplies clusterID, and the second decides whether an offline sync starts.
     */
    public List<CAAttendanceOfflineEY> offlineDataArray = null;
    public List<CAAttendanceOfflineEY> offlineDataSyncArray = null;
    public List<CAAttendanceOfflineEY> offlineDataNotSyncedArray = null;
    /**
     * Index of the next imageArray entry to upload in the chained image sync. It starts at 1
     * because syncUpImage uploads entry 0 itself.
     */
    public int imgUploadIndex = 1;
    /**
     * Queue of pending image uploads built by syncUpImage. Each entry holds id, uid, username,
     * path, type (check_in or check_out) and time_stamp.
     */
    public List<JSONObject> imageArray = new ArrayList<>();
    /**
     * Server id of the image most recently taken from the queue. After the last image it keys the
     * bulk file-sync update.
     */
    public int serverId = 0;
    /**
     * Local offline record id taken from the first queued image. It is used with the in/out time
     * stamps to mark files as synced in the database.
     */
    public int uId = 0;
    /**
     * Report time of the first queued image, used as the match key when marking the check-in file
     * synced.
     */
    public String inFileTimeStamp = "";
    /**
     * Time stamp of the image most recently taken from the queue, used as the match key when
     * marking the check-out file synced.
     */
    public String outFileTimeStamp = "";
    public String fileType = "";
    /**
     * Rebuilt on each database pass from cached cluster rows, each with id, code, name and the
     * min/max latitude and longitude bounds.
     */
    public JSONArray clusterJSONArray = null;
    /**
     * Absence reasons as id/name objects for the list dialog. It stays null until the database
     * thread has built it, and tapping the reason field does nothing until then.
     */
    public JSONArray absentJSONArray = null;
    /**
     * Id of the chosen absence reason, sent with both check-in and check-out. It stays 0 when no
     * reason is picked.
     */
    public int absent_reason_id = 0;
    /**
     * Today's holiday row, if the cache has one. The delayed alert in fetchDatabaseData reads it.
     */
    public HolidayListEY holidayListEY = null;
    public AlertDialog alertDialog = null;
    public TextView txtJurisdiction, reasonDropTextView, alreadytxt, shortHeader;
    public LinearLayout linearLayoutBottom, taskLayoutBottom;
    public EditText taskEditText;
    /**
     * Coordinates stored as strings when the compressed photo arrives. They are sent as the
     * photo's own position (file_lat/file_long or out_file_lat/out_file_long), separate from the
     * position read at submit time.
     */
    public String lat, lng;
    /**
     * Registered in onCreate. dispatchTakePictureIntent launches the camera, and the permission
     * launcher calls back into it when the permission is granted.
     */
    public ActivityResultLauncher<Intent> cameraLauncher;
    public ActivityResultLauncher<String> permissionLauncher;
    public String currentPhotoPath;
    public File imgFile;
    public AppSession session;
    /**
     * File the camera app writes into. The camera result handler compresses this file, so it must
     * be set before the camera is launched.
     */
    public File photoFile;

    @Override
    public int getLayoutResourceId() {
        return (R.layout.activity_ca_attendance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_role_attendance);
        // Views must be bound before setConfiguration, which immediately sets text and click
        // listeners on them and starts the status request.
        initComponents();
        setConfiguration();
        // Initialize Permission Launcher
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // When the permission is granted the camera flow continues directly. When it
                    // is denied the user only sees a toast, and nothing else changes.
                    if (isGranted) {
                        dispatchTakePictureIntent();
                    } else {
                        Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Initialize Camera Launcher
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only RESULT_OK goes on to compression. A cancelled capture leaves fileName
                    // and the displayed photo unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (photoFile == null) {
                            String savedPath = PreferenceManager.getDefaultSharedPreferences(this).getString("image_path", null);
                            if (savedPath != null) photoFile = new File(savedPath);
                        }
                        AIImageLoadingUtils aiImageLoadingUtil = new AIImageLoadingUtils(this);
                        // Compression runs as an async task and reports back through
                        // asyncImgProcessFinish, because this activity is passed as the response
                        // listener.
                        AIImageCompressionAsyncTasks asyncTask = new AIImageCompressionAsyncTasks(aiImageLoadingUtil, photoFile, this);
                        asyncTask.execute("");
                    }
                }
        );

    }

    public final void initComponents() {
        // The action bar can be absent depending on the theme, so it is checked before its
        // elevation is cleared and the up arrow is shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = new AppSession(this);
        headerTextView = findViewById(R.id.headerTextView);
        shortHeader = findViewById(R.id.shortHeader);
        linearLayoutBottom = findViewById(R.id.linearLayoutBottom);
        txtJurisdiction = findViewById(R.id.txtJurisdiction);
        reasonDropTextView = findViewById(R.id.reasonDropTextView);
        personImageView = findViewById(R.id.personImageView);
        dateTextView = findViewById(R.id.dateTextView);
        distanceTextView = findViewById(R.id.distanceTextView);
        alreadytxt = findViewById(R.id.alreadytxt);
        taskLayoutBottom = findViewById(R.id.taskLayoutBottom);
        taskEditText = findViewById(R.id.taskEditText);
        checkInCheckOutButton = findViewById(R.id.checkInCheckOutButton);
        // Read once here and reused by every request body built later in this activity.
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
        Log.d("MAYU", "username=" + username);
    }

    public final void setConfiguration() {
        // Requests a fresh server time into the session before the status check. Both calls are
        // asynchronous, so the status request can still carry the previous session time stamp.
        getTimeStamp();
        isTodayAttendanceDone1();
        dateTextView.setText(getDateTime());
        personImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.checkConnection(TCAttendanceActivity.this)) {
                   onImageAction();
                } else {
                    UIAlertView.getOurInstance().show(TCAttendanceActivity.this, "Please turn on your Mobile data/Wi-fi for your attendance");
                }
            }
        });
        checkInCheckOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String checkInCheckOutButton1 = checkInCheckOutButton.getText().toString();
                Integer id = session.getCAAttendanceId();
                if (Utility.checkConnection(TCAttendanceActivity.this)) {

                    // The action depends on Finalstr, not on the button label. The status phrase
                    // "check in done" in any case leads to check-out, and the "already marked"
                    // phrase leads to a toast. Anything else leads to check-in, including the
                    // initial empty string before the status reply arrives.
                    if (Finalstr.equalsIgnoreCase("check in done")) {
                        captureCheckOut();
                    } else if (Finalstr.equalsIgnoreCase("You have already marked your attendance for today")) {
                        Toast.makeText(TCAttendanceActivity.this, "You have already marked your attendance for today", Toast.LENGTH_SHORT).show();
                    } else {
                        captureCheckIn();
                    }

                } else {
                    UIAlertView.getOurInstance().show(TCAttendanceActivity.this, "Please turn on your Mobile data/Wi-fi for your attendance");
                }

            }
        });
        reasonDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populateAbsentReason();
            }
        });
        // Runs last, after the listeners are set. The database work runs on its own thread so
        // onCreate is not held up.
        fetchDatabaseData();
    }

    /**
     * HH gives the 0-23 hour and a appends the locale's AM/PM marker. The result is only shown in
     * dateTextView and is not sent to the server.
     */
    public final String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ca_attendance_sync, menu);
        return true;

    }

    /**
     * Ends the activity directly instead of deferring to the base class back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every branch of the home case ends the activity, and so does the refresh item. Only the info
     * item keeps the screen open, by showing the info dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                if (getIntent().getStringExtra("coming_from") != null) {
                    if (getIntent().getStringExtra("coming_from").equalsIgnoreCase("data_synced")) {
                        finish();
                    } else {
                        finish();
                    }
                } else {

                    finish();
                }
                return true;
            case R.id.action_info:
                showInfoDialog();
                return true;
            case R.id.action_refresh:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Not cancellable, so back presses and outside taps do not close it; only its OK button
     * dismisses it.
     */
    public final void showInfoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_attendance_alert);
        Button confirmButton = dialog.findViewById(R.id.okButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows nothing if the reason list has not loaded yet or the cache is empty. The picked entry
     * comes back through didSelectListItem with its name and id.
     */
    public final void populateAbsentReason() {
        if (absentJSONArray != null) {
            if (absentJSONArray.length() > 0) {
                AppUtility.getInstance().showListDialogIndex(absentJSONArray, 1, "Select Reason",
                        "name", "id", this, this);
            }

        }
    }

    /**
     * itemValue is the id field of the chosen absentJSONArray entry, which was built from the
     * reason row's uid, so parseInt expects a numeric string. The reason name becomes the visible
     * label.
     */
    @Override
    public void didSelectListItem(int selectedItemPosition, String itemName, String itemValue) {
        //Value =====> Gives you the id of the selected item
        //name =====> Name of the selected item
        absent_reason_id = Integer.parseInt(itemValue);
        reasonDropTextView.setText(itemName);
    }

    /**
     * Asks the server for today's attendance state for this user and role. The reply reaches
     * onResponse with request code 2, which stores the returned id and status phrase and switches
     * the screen between check-in and check-out.
     */
    public final void isTodayAttendanceDone1() {
        try {

            // Refreshes the server time only when a connection exists; the status request itself
            // is built and sent either way.
            if (Utility.checkConnection(this))
                getTimeStamp();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("role_id", session.getUserRoleId());
            // Sends the server-supplied session time stamp, not the device clock.
            jsonObject.put("report_time", session.getSessionTimeStamp());
            RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.isTodayAttendanceDoneRequest(params);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            // The activity itself is the callback, so the reply lands in the shared onResponse
            // switch under code 2.
            api.postRequest(call, this, 2);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public final void captureCheckIn() {
        try {

            if (Utility.checkConnection(this))
                getTimeStamp();
            // fileName is set only after the selfie upload succeeds. A photo that is still
            // uploading, or that failed to upload, blocks check-in.
            if (fileName == null) {
                UIToastMessage.show(this, "Please take your selfie to mark attendance (In)");
            } else {
                // A reading of exactly 0 latitude and 0 longitude is treated as no GPS fix yet,
                // and the user is told to retry.
                if (appLocationManager != null && appLocationManager.getLatitude() == 0
                        && appLocationManager.getLongitude() == 0) {
                    UIToastMessage.show(this, "GPS is not able to capture your location. Please start again and make high accuracy");
                } else {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", username);
                    jsonObject.put("role_id", session.getUserRoleId());
                    jsonObject.put("user_id", session.getUserId());
                    // The position at submit time goes into lat/lng, while file_lat/file_long
                    // carry the position captured when the photo arrived.
                    jsonObject.put("lat", String.valueOf(appLocationManager.getLatitude()));
                    jsonObject.put("lng", String.valueOf(appLocationManager.getLongitude()));
                    jsonObject.put("file_name", fileName);
                    jsonObject.put("report_time", session.getTimeStamp());
                    jsonObject.put("checkin_cluster_id", clusterID);
                    jsonObject.put("file_lat", lat);
                    jsonObject.put("file_long", lng);
                    jsonObject.put("absent_reason_id", absent_reason_id);
                    jsonObject.put("version", 20);
                    // The provider name given to Location is only a label. The object exists to
                    // feed reverse geocoding of the submit position.
                    Location inTimeLoc = new Location("In");
                    inTimeLoc.setLatitude(appLocationManager.getLatitude());
                    inTimeLoc.setLongitude(appLocationManager.getLongitude());
                    Address inAdd = AppHelper.getInstance().getLatLngAddress(this, inTimeLoc);
                    // Falls back to "Unnamed" when geocoding returns no address or the first
                    // address line is null.
                    if (inAdd != null && inAdd.getAddressLine(0) != null) {
                        jsonObject.put("in_address", inAdd.getAddressLine(0));
                    } else {
                        jsonObject.put("in_address", "Unnamed");
                    }
                    RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
                    ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                            session.getToken(),
                            new AppString(this).getkMSG_WAIT(), true);
                    Retrofit retrofit = api.getRetrofitInstance();
                    APIRequest request = retrofit.create(APIRequest.class);
                    Call<JsonObject> call = request.checkInRequest(params);
                    DebugLog.getInstance().d("param=" + call.request().toString());
                    DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
                    // The reply goes to this anonymous callback, not to the activity's onResponse.
                    // The code 1 passed below is only the tag handed back to it.
                    api.postRequest(call, new ApiCallbackCode() {
                        @Override
                        public void onResponse(JSONObject jsonObject, int requestCode) {
                            if (jsonObject != null) {
                                ResponseModel response = new ResponseModel(jsonObject);
                                // On success the returned data id is read and updateData closes
                                // the screen. On failure the server's message is shown both in a
                                // dialog and in a toast, and the screen stays open.
                                if (response.getStatus()) {
                                    UIToastMessage.show(TCAttendanceActivity.this, response.getResponse());
                                    int serverId = AppUtility.getInstance().sanitizeIntJSONObj(response.getData(), "id");
                                    updateData(0, serverId);
                                } else {
                                    new AlertDialog.Builder(TCAttendanceActivity.this)
                                            .setTitle("Attendance Alert")
                                            .setMessage(response.getResponse())
                                            .setPositiveButton("OK", null)
                                            .show();
                                    UIToastMessage.show(TCAttendanceActivity.this, response.getResponse());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object error, Throwable throwable, int requestCode) {
                            UIToastMessage.show(TCAttendanceActivity.this, new AppString(TCAttendanceActivity.this).getkNETWORK());
                        }
                    }, 1);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public final void captureCheckOut() {
        try {
            Log.d("MAYU", "captureCheckOut called");
            // The daily task text is required only for check-out. It is read first so the empty
            // check below uses the field's current content.
            String task = taskEditText.getText().toString();
            if (Utility.checkConnection(this))
                getTimeStamp();
            if (fileName == null) {
                UIToastMessage.show(this, "Please take your selfie to mark attendance (Out)");
                Log.d("MAYU111", "captureCheckOut==" + absent_reason_id);
            } else {
                if (appLocationManager != null && appLocationManager.getLatitude() == 0
                        && appLocationManager.getLongitude() == 0) {
                    UIToastMessage.show(this, "GPS is not able to capture your location. Please start again and make high accuracy");
                } else if (task.isEmpty()) {
                    UIToastMessage.show(this, "Please enter your task to complete attendance");
                } else {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", username);
                    // Identifies the day's record by the attendance id held in the session, not by
                    // a local offline id.
                    jsonObject.put("id", session.getCAAttendanceId());
                    jsonObject.put("checkout_cluster_id", clusterID);
                    jsonObject.put("out_file_name", fileName);
                    jsonObject.put("out_lat", String.valueOf(appLocationManager.getLatitude()));
                    jsonObject.put("out_long", String.valueOf(appLocationManager.getLongitude()));
                    jsonObject.put("out_time", session.getTimeStamp());
                    jsonObject.put("out_file_lat", lat);
                    jsonObject.put("out_file_long", lng);
                    jsonObject.put("daily_tasks", task);
                    jsonObject.put("absent_reason_id", absent_reason_id);

                    Location outTimeLoc = new Location("Out");
                    outTimeLoc.setLatitude(appLocationManager.getLatitude());
                    outTimeLoc.setLongitude(appLocationManager.getLongitude());
                    Address outAdd = AppHelper.getInstance().getLatLngAddress(this,
                            outTimeLoc);
                    if (outAdd != null && outAdd.getAddressLine(0) != null) {
                        jsonObject.put("out_address", outAdd.getAddressLine(0));
                    } else {
                        jsonObject.put("out_address", "Unnamed");
                    }
                    // The sync_* fields record when and where the submission is sent, using the
                    // server session time and the current GPS reading.
                    jsonObject.put("sync_time", session.getSessionTimeStamp());
                    jsonObject.put("sync_lat", String.valueOf(appLocationManager.getLatitude()));
                    jsonObject.put("sync_long", String.valueOf(appLocationManager.getLongitude()));
                    RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
                    ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                            session.getToken(),
                            new AppString(this).getkMSG_WAIT(), true);
                    Retrofit retrofit = api.getRetrofitInstance();
                    APIRequest request = retrofit.create(APIRequest.class);
                    Call<JsonObject> call = request.checkOutRequest(params);
                    DebugLog.getInstance().d("param=" + call.request().toString());
                    DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
                    api.postRequest(call, new ApiCallbackCode() {
                        @Override
                        public void onResponse(JSONObject jsonObject, int requestCode) {
                            if (jsonObject != null) {
                                ResponseModel response = new ResponseModel(jsonObject);
                                // On success it deletes local files in the online storage
                                // directory, resets kCA_ATTENDANCE_ID to 0 and closes the screen.
                                // On failure the screen stays open and shows the server message.
                                if (response.getStatus()) {
                                    UIToastMessage.show(TCAttendanceActivity.this, response.getResponse());
                                    try {
                                        if (session != null) {
                                            if (session.getOnlineStorageDir() != null) {
                                                // Wrapped in its own try so a deletion error cannot
                                                // stop the id reset and finish that follow.
                                                AppUtility.getInstance().deleteAllFileFromDirectory(session.getOnlineStorageDir());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppSettings.getInstance().setIntValue(TCAttendanceActivity.this, "kCA_ATTENDANCE_ID", 0);
                                    finish();
                                } else {
                                    UIToastMessage.show(TCAttendanceActivity.this, response.getResponse());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object error, Throwable throwable, int requestCode) {
                            UIToastMessage.show(TCAttendanceActivity.this, new AppString(TCAttendanceActivity.this).getkNETWORK());
                        }
                    }, 3);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs after a successful check-in or offline record sync. It sets the button to check-out,
     * closes the screen, stores the session time stamp as kCA_ATTENDANCE_IN_TIMESTAMP and empties
     * the online storage directory. finish only schedules the close, so the steps after it still
     * run. An offline record (uID not 0) is marked data-synced with its server id, so the next
     * opening pushes its photos instead of sending it again.
     */
    public final void updateData(final int uID, final int serverId) {
        try {
            if (uID != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase db = AppDelegate.getInstance(TCAttendanceActivity.this).getAppDatabase();
                        db.caAttendanceOfflineDAO().updateDataSyncStatus(uID, 1, serverId);
                        db.close();
                    }
                }).start();
            }
            checkInCheckOutButton.setText(getResources().getString(R.string.check_out));
            finish();
            AppSettings.getInstance().setValue(this, "kCA_ATTENDANCE_IN_TIMESTAMP", session.getTimeStamp());
            AppUtility.getInstance().deleteAllFileFromDirectory(session.getOnlineStorageDir());
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Checks the camera permission at tap time. If it is already granted the camera opens at once;
     * otherwise the permission launcher's result decides.
     */
    public final void onImageAction() {
        // Check for Camera permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            dispatchTakePictureIntent();
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Rebuilds a complete in-and-out attendance record from a cached offline row and sends it in
     * one request tagged 4. The reply goes to the anonymous callback, which on success passes the
     * row id and the returned server id to updateData. syncUpData calls it on the UI thread.
     */
    public synchronized void syncUpOfflineData(final CAAttendanceOfflineEY caAttendanceOfflineEY) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("lat", caAttendanceOfflineEY.getLat());
            jsonObject.put("lng", caAttendanceOfflineEY.getLng());
            jsonObject.put("report_time", caAttendanceOfflineEY.getReport_time());
            jsonObject.put("file_lat", caAttendanceOfflineEY.getFile_lat());
            jsonObject.put("file_long", caAttendanceOfflineEY.getFile_long());
            jsonObject.put("checkin_cluster_id", caAttendanceOfflineEY.getCheckin_cluster_id());
            jsonObject.put("checkout_cluster_id", caAttendanceOfflineEY.getCheckout_cluster_id());
            jsonObject.put("out_lat", caAttendanceOfflineEY.getOut_lat());
            jsonObject.put("out_long", caAttendanceOfflineEY.getOut_long());
            jsonObject.put("out_time", caAttendanceOfflineEY.getOut_time());
            jsonObject.put("out_file_lat", caAttendanceOfflineEY.getOut_file_lat());
            jsonObject.put("out_file_long", caAttendanceOfflineEY.getOut_file_long());
            jsonObject.put("daily_tasks", caAttendanceOfflineEY.getTasks());

            Location inTimeLoc = new Location("In");
            // Stored coordinates are strings, so they are parsed to doubles for geocoding. Both
            // the in and out coordinates must be present and numeric.
            inTimeLoc.setLatitude(Double.parseDouble(caAttendanceOfflineEY.getLat()));
            inTimeLoc.setLongitude(Double.parseDouble(caAttendanceOfflineEY.getLng()));
            Location outTimeLoc = new Location("Out");
            outTimeLoc.setLatitude(Double.parseDouble(caAttendanceOfflineEY.getOut_lat()));
            outTimeLoc.setLongitude(Double.parseDouble(caAttendanceOfflineEY.getOut_long()));
            Address inAdd = AppHelper.getInstance().getLatLngAddress(this,
                    inTimeLoc);
            Address outAdd = AppHelper.getInstance().getLatLngAddress(this,
                    outTimeLoc);
            if (inAdd != null && inAdd.getAddressLine(0) != null) {
                jsonObject.put("in_address", inAdd.getAddressLine(0));
            } else {
                jsonObject.put("in_address", "Unnamed");
            }
            if (outAdd != null && outAdd.getAddressLine(0) != null) {
                jsonObject.put("out_address", outAdd.getAddressLine(0));
            } else {
                jsonObject.put("out_address", "Unnamed");
            }
            jsonObject.put("absent_reason_id", caAttendanceOfflineEY.getAbsent_reason_id());
            jsonObject.put("sync_time", session.getSessionTimeStamp());
            // The sync position is the device's current reading, not a value stored in the offline
            // row.
            jsonObject.put("sync_lat", String.valueOf(appLocationManager.getLatitude()));
            jsonObject.put("sync_long", String.valueOf(appLocationManager.getLongitude()));
            RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(), false);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.caAttendanceOfflineSyncUpRequest(params);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            api.postRequest(call, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject jsonObject, int requestCode) {
                    if (jsonObject != null) {
                        ResponseModel response = new ResponseModel(jsonObject);
                        if (response.getStatus()) {
                            UIToastMessage.show(TCAttendanceActivity.this, response.getResponse());
                            JSONObject jsonObject1 = response.getData();
                            try {
                                // The server id comes from the reply's data object. If the id is
                                // missing, getInt throws and only the stack trace is printed, so
                                // updateData does not run.
                                updateData(caAttendanceOfflineEY.getId(), jsonObject1.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            UIToastMessage.show(TCAttendanceActivity.this, response.getResponse());


                        }
                    }
                }

                @Override
                public void onFailure(Object error, Throwable throwable, int requestCode) {

                }
            }, 4);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Queues the cached row's check-in and check-out photos, skipping any with an empty file name,
     * and uploads the first queued entry on the UI thread; later entries follow through
     * onResponse. For a row with both photos, check_in lands at index 0 and check_out at index 1,
     * matching imgUploadIndex's start of 1.
     */
    public final void syncUpImage(CAAttendanceOfflineEY caAttendanceOfflineEY) {
        try {
            // getFile_name and getOut_file_name must be non-null; an empty string means that photo
            // was not stored.
            if (caAttendanceOfflineEY.getFile_name().length() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", caAttendanceOfflineEY.getServer_sync_id());
                jsonObject.put("uid", caAttendanceOfflineEY.getId());
                jsonObject.put("username", caAttendanceOfflineEY.getUsername());
                jsonObject.put("path", caAttendanceOfflineEY.getFile_name());
                jsonObject.put("type", "check_in");
                jsonObject.put("time_stamp", caAttendanceOfflineEY.getReport_time());
                imageArray.add(jsonObject);
            }
            if (caAttendanceOfflineEY.getOut_file_name().length() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", caAttendanceOfflineEY.getServer_sync_id());
                jsonObject.put("uid", caAttendanceOfflineEY.getId());
                jsonObject.put("username", caAttendanceOfflineEY.getUsername());
                jsonObject.put("path", caAttendanceOfflineEY.getOut_file_name());
                jsonObject.put("type", "check_out");
                jsonObject.put("time_stamp", caAttendanceOfflineEY.getOut_time());
                imageArray.add(jsonObject);
            }
            if (imageArray.isEmpty()) {
                return;
            }
            final JSONObject jsonObject = imageArray.get(0);
            // The first entry's uid and time stamp are kept for the later database update that
            // marks the check-in file as synced.
            uId = jsonObject.getInt("uid");
            inFileTimeStamp = jsonObject.getString("time_stamp");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        syncUpImageRequest(jsonObject.getString("path"),
                                jsonObject.getString("type"), jsonObject.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public synchronized void syncUpImageRequest(String fileToUpload, String type, int server_sync_id) {
        try {
            // Reads the time stamp and token from a new AppSession on this context rather than
            // from the session field.
            AppSession session = new AppSession(this);
            DebugLog.getInstance().d("imgName=" + fileToUpload);

            Map<String, RequestBody> params = new HashMap<>();
            String userId = String.valueOf(session.getUserId());
            params.put("username", ValvadexApi.toRequestBody(username));
            params.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));
            params.put("id", ValvadexApi.toRequestBody(String.valueOf(server_sync_id)));
            params.put("token", ValvadexApi.toRequestBody(session.getToken()));
            params.put("type", ValvadexApi.toRequestBody(type));
            Log.d("CA_Attd", "username=" + username);
            Log.d("CA_Attd", "timestamp=" + session.getTimeStamp());
            Log.d("CA_Attd", "srver_id=" + String.valueOf(server_sync_id));
            Log.d("CA_Attd", "type=" + type);


            String timeStamp = session.getTimeStamp();
            String token = session.getToken();

            DebugLog.getInstance().d("params=" + params);
            // The path must point to an existing, readable file. The request body reads the file
            // when the request is written, not here.
            File file = new File(fileToUpload);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);
            // Image uploads go to BASE_API, while the attendance submissions and the status check
            // use BASE_API_CA.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Log.d("UPLOAD", "fileToUpload = "+file.getName() );
            Log.d("UPLOAD", "file path = "+file.getAbsolutePath() );
            Log.d("UPLOAD", "reqFile = "+reqFile );
            Log.d("UPLOAD", "file = "+file );

            Call<JsonObject> call = request.uploadImagesRequest(body, params);
            // The request is sent before the debug lines below, which only log the prepared
            // request.
            api.postRequest(call, this, type.isEmpty() ? 40 : 33);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Marks one offline photo as synced. The reply's file_type picks the in-file or out-file
     * update, matched by uId with inFileTimeStamp or outFileTimeStamp. If file_type is missing the
     * type stays empty and neither update runs. The write runs on a new thread, off the main
     * thread.
     */
    public final synchronized void updateDatabaseSyncStatus(JSONObject jsonObject) {
        String fileType = "";
        try {
            fileType = jsonObject.getString("file_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A final copy is needed because the anonymous Runnable can capture only effectively final
        // locals.
        final String finalFileType = fileType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase db = AppDelegate.getInstance(TCAttendanceActivity.this).getAppDatabase();
                if (finalFileType.equalsIgnoreCase("check_in")) {
                    db.caAttendanceOfflineDAO().updateInFileSyncStatus(1, uId, inFileTimeStamp);
                } else if (finalFileType.equalsIgnoreCase("check_out")) {
                    db.caAttendanceOfflineDAO().updateOutFileSyncStatus(1, uId, outFileTimeStamp);
                }


                db.close();
            }
        }).start();

    }

    public final void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Goes on only if some app can handle the capture intent; otherwise the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // If file creation throws, photoFile keeps its previous value, which is either
                // null (no launch) or an earlier file.
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // The camera app gets a FileProvider content URI instead of a raw path. The
                // authority string must match the provider declared for the app, and the grant
                // flags let the camera app write to the file.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "in.gov.braleto.sma.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                cameraLauncher.launch(takePictureIntent);
            }
        }
    }

    public final File createImageFile() throws IOException {
        // The yyyyMMdd_HHmmss pattern gives a stamp to the second. createTempFile adds its own
        // unique digits before .jpg, so two shots in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The files live in the app-specific external Pictures directory, which needs no storage
        // permission. The subfolder is created on first use.
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/Ndksp_SMA");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentPhotoPath = image.getAbsolutePath();
        // Store the image path in shared preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so the path is saved before the camera app is launched.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("image_path", currentPhotoPath);
        editor.commit();
        Log.e("SET Image Path", "setImagePic: " + currentPhotoPath);

        return image;
    }

    @Override
    public void asyncImgProcessFinish(Object output) {
        try {
            if (Utility.checkConnection(this))
                getTimeStamp();

            // output is the path string of the compressed image produced by the compression task.
            String filePath = (String) output;
            dateTextView.setText(getDateTime());
            dateTextView.setVisibility(View.VISIBLE);

            // If no location manager exists yet, it is created here before the coordinates are
            // read. These coordinates become the photo's position sent with the next submission.
            if (appLocationManager == null) {
                initLocationManager();
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            } else {
                lat = String.valueOf(appLocationManager.getLatitude());
                lng = String.valueOf(appLocationManager.getLongitude());
            }
            DebugLog.getInstance().d("asyncProcessFinish=" + filePath);
            imgFile = new File(filePath);
            Picasso.get().load(imgFile).fit().into(personImageView);
            String fileName = imgFile.getAbsolutePath();
            // Uploads the compressed photo at once with an empty type and id 0. The server file
            // name arrives in onResponse under code 40 and is what lets the capture methods
            // submit.
            syncUpImageRequest(fileName, "", 0);

            Log.d("MAYU", "syncUpImageRequest=" + fileName);
            String FileN = fileName;
            String FName = new File(FileN).getName();
            Log.d("MAYU", "syncUpImageRequest FName=" + FName);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }


    public synchronized void fetchDatabaseData() {
        // Captured so the inner Runnables can pass the activity as a Context.
        TCAttendanceActivity activity=this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All queries below run on this background thread and write their results into
                // activity fields that the click handlers and the delayed alert read later.
                AppDatabase db = AppDelegate.getInstance(TCAttendanceActivity.this).getAppDatabase();
                offlineDataArray = db.caAttendanceOfflineDAO().getSingleRecord();
                offlineDataSyncArray = db.caAttendanceOfflineDAO().getSingleRecord();
                offlineDataNotSyncedArray = db.caAttendanceOfflineDAO().isOfflineData();
                final List<CAClusterCodeEY> clusterCodeArray = db.caClusterCodeDAO().getAll();
                clusterJSONArray = new JSONArray();
                for (CAClusterCodeEY data : clusterCodeArray) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", data.getUid());
                        jsonObject.put("code", data.getCode());
                        jsonObject.put("name", data.getName());
                        jsonObject.put("min_lat", data.getMin_lat());
                        jsonObject.put("min_long", data.getMin_long());
                        jsonObject.put("max_lat", data.getMax_lat());
                        jsonObject.put("max_long", data.getMax_long());
                        clusterJSONArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                final List<CAAbsentReasonEY> absentArray = db.caAbsentReasonDAO().getAll();
                absentJSONArray = new JSONArray();
                for (CAAbsentReasonEY data : absentArray) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", data.getUid());
                        jsonObject.put("name", data.getName());
                        absentJSONArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Looks up holidays for today's date and keeps only the first match.
                List<HolidayListEY> holidayArray = db.holidayListDAO().getHolidayData(AppHelper.getInstance().getTodayDate());
                if (holidayArray.size() > 0) {
                    holidayListEY = holidayArray.get(0);
                }
                // Posted from this thread once the holiday lookup is done. The main-looper handler
                // shows the alert after 200 ms if holidayListEY was set.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (holidayListEY != null) {
                                    UIAlertView.getOurInstance().showWithTitle(activity, "Today is holiday",
                                            holidayListEY.getName_mr());
                                }
                            }
                        });

                    }
                }, 200);
                if (offlineDataArray != null && offlineDataArray.size() > 0) {
                    CAAttendanceOfflineEY caAttendanceOfflineEY = offlineDataArray.get(0);
                    clusterID = caAttendanceOfflineEY.getCheckin_cluster_id();
                }
                if (offlineDataSyncArray != null && offlineDataSyncArray.size() > 0) {
                    final CAAttendanceOfflineEY caAttendanceOfflineEY = offlineDataSyncArray.get(0);

                    if (!Utility.checkConnection(activity)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.getInstance().d("Please turn on your Mobile data/Wi-fi to auto sync offline ");
                            }
                        });

                    } else {
                        // A cached record is synced only when both its check-in and check-out
                        // cluster ids are non-zero. An is_data_sync of 0 means the record itself
                        // is sent first; any other value means only its images are pushed.
                        if (caAttendanceOfflineEY.getCheckin_cluster_id()!=0 &&
                                caAttendanceOfflineEY.getCheckout_cluster_id()!=0) {
                            if (caAttendanceOfflineEY.getIs_data_sync()==0) {
                                // syncUpData moves the request onto the UI thread before it is
                                // built.
                                syncUpData(caAttendanceOfflineEY);
                            } else {
                                syncUpImage(caAttendanceOfflineEY);
                            }
                        }
                    }
                }
            db.close();
            }
        }).start();

    }

    /**
     * Hops to the UI thread, because it is called from the database thread in fetchDatabaseData.
     */
    public final void syncUpData(final CAAttendanceOfflineEY caAttendanceOfflineEY) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncUpOfflineData(caAttendanceOfflineEY);
            }
        });
    }

    /**
     * Shared handler for requests that pass this activity as their callback, dispatched on request
     * code. Code 1 runs check-in on success, 2 applies today's status, 33 advances the chained
     * image upload and 40 stores an uploaded photo's server file name.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        try {
            DebugLog.getInstance().d("onResponse=" + jsonObject.toString());

            if (requestCode == 1) {
                ResponseModel response = new ResponseModel(jsonObject);
                DebugLog.getInstance().d("test35435=" + response.getStatus());
                if (response.getStatus()) {
                    captureCheckIn();
                } else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }
            if (requestCode == 2) {
                DebugLog.getInstance().d("test35435=" + jsonObject);
                ResponseModel response = new ResponseModel(jsonObject);
                // The status reply's data id is saved under kCA_ATTENDANCE_ID, the same key that a
                // successful check-out resets to 0.
                int serverId = AppUtility.getInstance().sanitizeIntJSONObj(response.getData(), "id");
                final String responsestr = response.getResponse();
                AppSettings.getInstance().setIntValue(this, "kCA_ATTENDANCE_ID", serverId);
                Finalstr = responsestr;
                // "check in done" switches the screen to check-out mode and shows the task field.
                // Both other outcomes hide the task field and keep the check-in label.
                if (responsestr.equalsIgnoreCase("check in done")) {
                    taskLayoutBottom.setVisibility(View.VISIBLE);
                    dateTextView.setVisibility(View.INVISIBLE);
                    headerTextView.setText(getResources().getString(R.string.ca_check_out));
                    shortHeader.setText("Check-Out");
                    checkInCheckOutButton.setText(getResources().getString(R.string.check_out));
                } else if (responsestr.equalsIgnoreCase("You have already marked your attendance for today")) {
                    taskLayoutBottom.setVisibility(View.GONE);
                    dateTextView.setVisibility(View.INVISIBLE);
                    checkInCheckOutButton.setText(getResources().getString(R.string.check_in));
                } else {
                    taskLayoutBottom.setVisibility(View.GONE);
                    dateTextView.setVisibility(View.INVISIBLE);
                    checkInCheckOutButton.setText(getResources().getString(R.string.check_in));
                }
            }
            if (requestCode == 33) {
                ResponseModel response = new ResponseModel(jsonObject);
                if (response.getStatus()) {
                    JSONObject jsonObject1 = response.getData();
                    updateDatabaseSyncStatus(jsonObject1);
                    // Example with two queued images: the first success finds 1 < 2, uploads
                    // imageArray[1] and moves the index to 2. The second success finds 2 < 2
                    // false, runs the bulk update and resets the index, which the increment below
                    // turns back to 1.
                    if (imgUploadIndex < imageArray.size()) {
                        JSONObject jsobj = imageArray.get(imgUploadIndex);
                        serverId = jsobj.getInt("id");
                        fileType = jsobj.getString("type");
                        outFileTimeStamp = jsobj.getString("time_stamp");
                        // Each following upload is started 5 seconds after the previous one
                        // succeeds.
                        Handler handler = new Handler();
                        final JSONObject finalJsobj = jsobj;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    syncUpImageRequest(finalJsobj.getString("path"), finalJsobj.getString("type"),
                                            finalJsobj.getInt("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 5000); // 5000 ms delay

                    } else {
                        // Set to 0 here, then raised to 1 by the increment below, ready for a new
                        // queue whose first entry syncUpImage sends itself.
                        imgUploadIndex = 0;
                        DebugLog.getInstance().d("All images pushed");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppDatabase db = AppDelegate.getInstance(TCAttendanceActivity.this).getAppDatabase();
                                // Marks the record's files as synced, keyed by the server id of
                                // the last image taken from the queue.
                                db.caAttendanceOfflineDAO().updateFileSyncStatus(1, serverId);
                                db.close();
                            }
                        }).start();
                    }
                    imgUploadIndex++;
                } else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }

            if (requestCode == 40) {
                ResponseModel response = new ResponseModel(jsonObject);
                if (response.getStatus()) {
                    JSONObject jsonObject1 = response.getData();
                    // The returned file_name becomes fileName, the value the next check-in or
                    // check-out submits.
                    fileName = AppUtility.getInstance().sanitizeJSONObj(jsonObject1, "file_name");
                    Log.d("MAYU", "UploadImg40Req=" + fileName);
                } else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    @Override
    public void onFailure(Object error, Throwable throwable, int requestCode) {
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }

    /**
     * Fetches the server's current time with a GET and stores it in the session as the session
     * time stamp. The call is asynchronous, so code that reads the session right after this call
     * still sees the previous value. Failures are ignored.
     */
    public final void getTimeStamp() {
        try {
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, new AppSession(this).getToken(),
                    new AppString(this).getkMSG_WAIT(), false);
            api.getRequestData(APIServices.kSERVER_TIMESTAMP, new ApiJSONObjCallback() {
                @Override
                public void onResponse(JSONObject jsonObject, int requestCode) {
                    if (jsonObject != null) {
                        try {
                            DebugLog.getInstance().d("kSERVER_TIMESTAMP onResponse=" + jsonObject);
                            ResponseModel response = new ResponseModel(jsonObject);
                            if (response.getStatus()) {
                                AppSession session = new AppSession(TCAttendanceActivity.this);
                                session.setSessionTimeStamp(response.getStringData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();


                        }
                    }

                }

                @Override
                public void onFailure(Throwable error, int requestCode) {

                }
            }, 1);
        } catch (Exception e1) {
            e1.printStackTrace();

        }
    }
}
