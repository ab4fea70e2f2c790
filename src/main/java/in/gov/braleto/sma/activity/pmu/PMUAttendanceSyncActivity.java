/*
 * Uploads attendance records saved offline on the device to the server, then removes them locally
 * once they are fully synced. fetchDatabaseData loads pending and already-synced rows on a worker
 * thread, then lists them, deletes the finished rows and starts auto sync on the first pending
 * one; tapping a row in the list runs the same decision. Each record passes through three stages:
 * its JSON data is posted, the server id that comes back is stored, then its check-in and
 * check-out images are uploaded one at a time through the shared imageArray queue and the
 * method-code-33 callback. The fields uId, serverId, imgUploadIndex and the two timestamps carry
 * state between those asynchronous callbacks, and they hold the state of one upload at a time.
 */
package in.gov.braleto.sma.activity.pmu;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexApi;
import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.ApiJSONObjCallback;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.AppDelegate;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.adapters.ca.ca_attendance.CAAttendanceOfflineAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.database.AppDatabase;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineEY;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Screen that lists offline attendance rows and drives their sync; it is its own callback both for
 * list clicks and for image upload responses with method code 33.
 */
public class PMUAttendanceSyncActivity extends AppBaseControllerActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public RecyclerView recyclerView;
    public TextView emptyTextView;

    public CAAttendanceOfflineAdapter caAttendanceOfflineAdapter = null;
    /**
     * Rows still waiting to sync, filled by the worker thread in fetchDatabaseData; index 0 is the
     * record that auto sync works on.
     */
    public List<CAAttendanceOfflineEY> offlineDataArray;
    /**
     * Rows the DAO reports as already synced; each is deleted with its files on the next refresh.
     * Null until the first load finishes.
     */
    public List<CAAttendanceOfflineEY> localDataArray = null;
    public AppSession session;
    /**
     * Position in imageArray of the next image to upload. It starts at 1 because syncUpImage sends
     * entry 0 itself. With two images, entry 0 goes first; its reply sends entry 1 and moves the
     * index to 2; the next reply finds 2 < 2 false, resets it to 0 and then adds one, leaving 1.
     */
    public int imgUploadIndex = 1;
    /**
     * Queue of image descriptors (id, uid, path, type, time_stamp), built by syncUpImage and
     * consumed in order by onResponse.
     */
    public List<JSONObject> imageArray = new ArrayList<>();
    /**
     * Server-side record id used to mark the whole record's files as synced after the last image;
     * it is set when each queued image is sent.
     */
    public int serverId = 0;
    /**
     * Local row id of the record whose image is uploading; updateDatabaseSyncStatus uses it to
     * find the row.
     */
    public int uId = 0;

    /**
     * Time stamps passed with the check-in and check-out file status updates so the DAO can match
     * the row; each is copied from its queued entry when that upload starts.
     */
    public String inFileTimeStamp = "";
    public String outFileTimeStamp = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setConfiguration uses recyclerView.
        initComponents();
        setConfiguration();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_pmu_attendance_sync;
    }

    public final void initComponents() {

        // The action bar can be absent, so it is checked before its elevation and up button are
        // set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        session = new AppSession(this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyTextView = findViewById(R.id.emptyTextView);
    }

    public final void setConfiguration() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A fresh server timestamp is requested only when online. It arrives asynchronously and is
        // stored in the session, where syncUpOfflineData later reads it as sync_time.
        if (Utility.checkConnection(this)) {
            getTimeStamp();
        }

        // Runs whether or not there is a connection, so the offline list is always shown; auto
        // sync checks connectivity again itself.
        fetchDatabaseData();
    }

    /**
     * A back press is consumed with no action, so the screen closes only through the home button
     * handled below.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the activity; every other item goes to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Chooses the next step for one record from its flags: delete, post data, or upload images. A
     * record whose check-in or check-out cluster id is zero is left untouched, so an incomplete
     * day is not sent.
     */
    public final void startAutoSync(final CAAttendanceOfflineEY model) {

        // The timestamp refresh is started here but not awaited; the upload that follows reads
        // whatever timestamp the session holds at that moment.
        if (Utility.checkConnection(this)) {
            getTimeStamp();
        }

        if (!Utility.checkConnection(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIAlertView.getOurInstance().show(PMUAttendanceSyncActivity.this, "Please turn on your Mobile data/Wi-fi to auto sync offline data");
                }
            });
        } else if (model.getCheckin_cluster_id() != 0 && model.getCheckout_cluster_id() != 0) {

            // All three file flags at 1 mean the data and both images reached the server, so the
            // row and its files are removed instead of being sent again.
            if (model.getIs_file_sync() == 1 && model.getIs_in_file_sync() == 1 && model.getIs_out_file_sync() == 1) { //Delete data from local db
                UIToastMessage.show(this, "Data deleted successfully");
                deleteLocalSyncedData(model);
            } else if (model.getIs_data_sync() == 0) {
                syncUpData(model);
            } else {
                syncUpImage(model);
            }
        }
    }

    /**
     * Loads the pending and synced rows on a worker thread, then, once it has finished, on the
     * main thread refreshes the list and acts on what was loaded.
     */
    public synchronized void fetchDatabaseData() {

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                AppDatabase db = AppDelegate.getInstance(PMUAttendanceSyncActivity.this).getAppDatabase();
                //Access the database operations here
                offlineDataArray = db.caAttendanceOfflineDAO().getOfflineAttendance();
                // Both lists go into fields that the delayed main-thread step below reads.
                localDataArray = db.caAttendanceOfflineDAO().isLocalDataSynced();
                db.close();
            }
        });
        thread.start();
        //Delete local sync data
        // The UI step runs after joining the worker and uses what it has stored in the two fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The first already-synced row is removed along with its image files and
                        // this pass ends; its deletion triggers the refresh that handles the rest.
                        if (localDataArray != null && localDataArray.size() > 0) {
                            deleteLocalSyncedData(localDataArray.get(0));
                            return;
                        }

                        // Only the first pending row is auto-synced per refresh; once it finishes,
                        // the refresh that follows picks up the next one.
                        if (offlineDataArray.size() > 0) {
                            emptyTextView.setVisibility(View.GONE);
                            CAAttendanceOfflineEY model = offlineDataArray.get(0);
                            // The adapter is created once and afterwards handed the new list, so
                            // the RecyclerView keeps the same adapter.
                            if (caAttendanceOfflineAdapter == null) {
                                caAttendanceOfflineAdapter = new CAAttendanceOfflineAdapter(PMUAttendanceSyncActivity.this, PMUAttendanceSyncActivity.this, offlineDataArray);
                                recyclerView.setAdapter(caAttendanceOfflineAdapter);
                            } else {
                                caAttendanceOfflineAdapter.updateData(offlineDataArray);
                                caAttendanceOfflineAdapter.notifyDataSetChanged();
                            }
                            startAutoSync(model);
                        } else {
                            if (caAttendanceOfflineAdapter == null) {
                                caAttendanceOfflineAdapter = new CAAttendanceOfflineAdapter(PMUAttendanceSyncActivity.this, PMUAttendanceSyncActivity.this, offlineDataArray);
                                recyclerView.setAdapter(caAttendanceOfflineAdapter);
                            } else {
                                caAttendanceOfflineAdapter.updateData(offlineDataArray);
                                caAttendanceOfflineAdapter.notifyDataSetChanged();
                            }

                            // With nothing pending, the empty message shows and every file in the
                            // session's online storage directory is deleted.
                            emptyTextView.setVisibility(View.VISIBLE);
                            //Delete all files from storage directory
                            AppUtility.getInstance().deleteAllFileFromDirectory(session.getOnlineStorageDir());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Tapping a record runs the same connectivity check and stage decision as startAutoSync, so a
     * record can be pushed by hand.
     */
    @Override
    public void onMultiRecyclerViewItemClick(int eventType, Object object) {
        // The adapter passes the tapped row as the object; eventType is not consulted.
        CAAttendanceOfflineEY model = (CAAttendanceOfflineEY) object;

        if (Utility.checkConnection(this)) {
            getTimeStamp();
        }

        if (!Utility.checkConnection(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIAlertView.getOurInstance().show(PMUAttendanceSyncActivity.this, "Please turn on your Mobile data/Wi-fi to auto sync offline data");
                }
            });
        } else if (model.getCheckin_cluster_id() != 0 && model.getCheckout_cluster_id() != 0) {

            if (model.getIs_file_sync() == 1 && model.getIs_in_file_sync() == 1 && model.getIs_out_file_sync() == 1) { //Delete data from local db
                UIToastMessage.show(this, "Data deleted successfully");
                deleteLocalSyncedData(model);
            } else if (model.getIs_data_sync() == 0) {
                syncUpData(model);
            } else {
                syncUpImage(model);
            }
        }
    }

    /**
     * Deletes the record's check-in and check-out files and its row on a worker thread, then
     * refreshes the list on the main thread once the row is gone.
     */
    public final void deleteLocalSyncedData(final CAAttendanceOfflineEY model) {

        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    AppDatabase db = AppDelegate.getInstance(PMUAttendanceSyncActivity.this).getAppDatabase();
                        /* Access the database operations here. */
                    AppUtility.getInstance().deleteFileFromDirectory(model.getFile_name());
                    AppUtility.getInstance().deleteFileFromDirectory(model.getOut_file_name());
                    db.caAttendanceOfflineDAO().delete(model);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchDatabaseData();
                        }
                    });
                }
            });
            thread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks local row uID as data-synced with the server id from the post reply, then reads back
     * one record from getSingleSyncRecord and starts its image upload from the same worker thread;
     * syncUpImage hands the request to the main thread itself.
     */
    public final void updateData(final int uID, final int serverId) {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    AppDatabase db = AppDelegate.getInstance(PMUAttendanceSyncActivity.this).getAppDatabase();
                    /* Access the database operations here. */
                    db.caAttendanceOfflineDAO().updateDataSyncStatus(uID, 1, serverId);
                    List<CAAttendanceOfflineEY> dataArr = db.caAttendanceOfflineDAO().getSingleSyncRecord();
                    // If the DAO returns no record, no image upload starts here.
                    if (dataArr.size() > 0) {
                        CAAttendanceOfflineEY caAttendanceOfflineEY = dataArr.get(0);
                        syncUpImage(caAttendanceOfflineEY);
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the post on the main thread, whatever thread the caller is on.
     */
    public final void syncUpData(final CAAttendanceOfflineEY caAttendanceOfflineEY) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncUpOfflineData(caAttendanceOfflineEY);
            }
        });
    }

    public synchronized void syncUpOfflineData(final CAAttendanceOfflineEY caAttendanceOfflineEY) {

        try {

            // Builds the attendance payload from the session's user and role and from the row's
            // check-in and check-out points and times, cluster ids and daily tasks.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", session.getUserId());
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

            // The stored lat/lng strings are parsed into Location objects only to look up a street
            // address for each end of the day.
            Location inTimeLoc = new Location("In");
            inTimeLoc.setLatitude(Double.parseDouble(caAttendanceOfflineEY.getLat()));
            inTimeLoc.setLongitude(Double.parseDouble(caAttendanceOfflineEY.getLng()));

            Location outTimeLoc = new Location("Out");
            outTimeLoc.setLatitude(Double.parseDouble(caAttendanceOfflineEY.getOut_lat()));
            outTimeLoc.setLongitude(Double.parseDouble(caAttendanceOfflineEY.getOut_long()));
            Address inAdd = AppHelper.getInstance().getLatLngAddress(this, inTimeLoc);

            // When the reverse lookup gives no address or no first line, the literal "Unnamed" is
            // sent, so the field is always present.
            if (inAdd != null && inAdd.getAddressLine(0) != null) {
                jsonObject.put("in_address", inAdd.getAddressLine(0));
            } else {
                jsonObject.put("in_address", "Unnamed");
            }

            Address outAdd = AppHelper.getInstance().getLatLngAddress(this, outTimeLoc);

            if (outAdd != null && outAdd.getAddressLine(0) != null) {
                jsonObject.put("out_address", outAdd.getAddressLine(0));
            } else {
                jsonObject.put("out_address", "Unnamed");
            }

            jsonObject.put("absent_reason_id", caAttendanceOfflineEY.getAbsent_reason_id());

            // sync_time comes from the server timestamp saved by getTimeStamp. sync_lat and
            // sync_long are the device's current position at sync time, separate from the recorded
            // check-in and check-out points.
            jsonObject.put("sync_time", session.getSessionTimeStamp()); //Sync up time
            jsonObject.put("sync_lat", String.valueOf(appLocationManager.getLatitude())); //Sync up current location
            jsonObject.put("sync_long", String.valueOf(appLocationManager.getLongitude()));

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            // Data goes to the BASE_API_CA service with the session token; images use BASE_API
            // instead.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);

            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).caAttendanceOfflineSyncUpRequest(requestBody);
            // The request line and body are logged before sending.
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
            api.postRequest(responseCall, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject jsonObject, int method) {

                    // A null response is ignored, leaving the row unsynced for the next attempt.
                    if (jsonObject != null) {

                        ResponseModel response = new ResponseModel(jsonObject);
                        if (response.getStatus()) {
                            UIToastMessage.show(PMUAttendanceSyncActivity.this, response.getResponse());

                            // The new server record id is read from data.id. If it is missing, the
                            // exception is only printed and the row stays unsynced.
                            JSONObject jsonObject1 = response.getData();
                            try {
                                updateData(caAttendanceOfflineEY.getId(), jsonObject1.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UIToastMessage.show(PMUAttendanceSyncActivity.this, response.getResponse());
                        }
                    }
                }

                // Failures do nothing; the row keeps is_data_sync 0 and is posted again on the
                // next refresh or tap.
                @Override
                public void onFailure(Object object, Throwable t, int method) {

                }
            }, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Sync up image files
    public final void syncUpImage(CAAttendanceOfflineEY caAttendanceOfflineEY) {
        try {

            // The queue holds this record's photos only, so entry 0 below is its first photo and
            // onResponse goes on from entry 1.
            imageArray.clear();
            imgUploadIndex = 1;

            // A non-empty file name queues that image. The check-in entry is added before the
            // check-out one, so it is sent first.
            if (caAttendanceOfflineEY.getFile_name().length() > 0) { //In img file
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", caAttendanceOfflineEY.getServer_sync_id());
                jsonObject.put("uid", caAttendanceOfflineEY.getId());
                jsonObject.put("path", caAttendanceOfflineEY.getFile_name());
                jsonObject.put("type", "check_in");
                jsonObject.put("time_stamp", caAttendanceOfflineEY.getReport_time());
                imageArray.add(jsonObject);
            }

            if (caAttendanceOfflineEY.getOut_file_name().length() > 0) { //Out img file
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", caAttendanceOfflineEY.getServer_sync_id());
                jsonObject.put("uid", caAttendanceOfflineEY.getId());
                jsonObject.put("path", caAttendanceOfflineEY.getOut_file_name());
                jsonObject.put("type", "check_out");
                jsonObject.put("time_stamp", caAttendanceOfflineEY.getOut_time());
                imageArray.add(jsonObject);
            }

            // A record with no photo names has nothing to upload.
            if (imageArray.isEmpty()) {
                return;
            }

            // Only entry 0 is sent here; later entries are sent from onResponse as each upload
            // succeeds. Its uid and time stamp are kept for the status update that follows its
            // reply.
            JSONObject jsonObject = imageArray.get(0);
            uId = jsonObject.getInt("uid");
            serverId = jsonObject.getInt("id");
            if (jsonObject.getString("type").equals("check_out")) {
                outFileTimeStamp = jsonObject.getString("time_stamp");
            } else {
                inFileTimeStamp = jsonObject.getString("time_stamp");
            }

            // The request is started on the main thread, since updateData calls this method from a
            // worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        syncUpImageRequest(jsonObject.getString("path"), jsonObject.getString("type"), jsonObject.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one image as a multipart form: the file goes under the part name fileToUpload, and the
     * user id, session timestamp, server id, token and type go as text parts. The reply comes back
     * to this activity's onResponse with method code 33.
     */
    public synchronized void syncUpImageRequest(String filePath, String type, int server_sync_id) {

        try {
            // A fresh session object is read here rather than the field.
            AppSession session = new AppSession(this);
            DebugLog.getInstance().d("imgName=" + filePath);
            Map<String, RequestBody> params = new HashMap<>();
            String userId = String.valueOf(session.getUserId());
            params.put("user_id", ValvadexApi.toRequestBody(String.valueOf(userId)));
            params.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));
            params.put("id", ValvadexApi.toRequestBody(String.valueOf(server_sync_id)));
            params.put("token", ValvadexApi.toRequestBody(session.getToken()));
            params.put("type", ValvadexApi.toRequestBody(type));
            DebugLog.getInstance().d("params="+params);
            File file = new File(filePath);

            // The body wraps the file at the stored path and sends it with a generic image media
            // type.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part partBody = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).uploadCAImagesRequest(partBody, params);
            // Code 33 routes the reply to the image case in onResponse.
            api.postRequest(responseCall, this, 33);

            DebugLog.getInstance().d("param=" + responseCall.request().toString());

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that one image reached the server. The server's file_type chooses which flag is set,
     * and the row is found by uId and the matching time stamp field.
     */
    public final synchronized void updateDatabaseSyncStatus(final JSONObject jsonObject) {

        String fileType = "";
        try {
            // If file_type is missing, the type stays empty and neither update runs.
            fileType = jsonObject.getString("file_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copied into an effectively final local so the worker thread can read it.
        String finalFileType = fileType;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppDatabase db = AppDelegate.getInstance(PMUAttendanceSyncActivity.this).getAppDatabase();
                if (finalFileType.equalsIgnoreCase("check_in")) {
                    db.caAttendanceOfflineDAO().updateInFileSyncStatus(1, uId, inFileTimeStamp);
                } else if (finalFileType.equalsIgnoreCase("check_out")) {
                    db.caAttendanceOfflineDAO().updateOutFileSyncStatus(1, uId, outFileTimeStamp);
                }
                db.close();
            }
        });

        thread.start();
    }

    /**
     * Handles image upload replies: it marks the uploaded image, then sends the next queued one
     * or, after the last, marks the record's files as synced and refreshes.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int method) {

        try {
            DebugLog.getInstance().d("onResponse="+jsonObject.toString());
            switch (method) {
                case 33: //Parse image upload response
                    ResponseModel responseModel = new ResponseModel(jsonObject);
                    if (responseModel.getStatus()) {
                        JSONObject jsonObject1 = responseModel.getData();
                        updateDatabaseSyncStatus(jsonObject1);
                        //If more images left to push
                        if (imgUploadIndex < imageArray.size()) {
                            //Proceed to push next image
                            JSONObject jsobj = imageArray.get(imgUploadIndex);
                            // The fields are set before the request so that the status update for
                            // this image's reply uses its uid and time stamp.
                            uId = jsobj.getInt("uid");
                            serverId = jsobj.getInt("id");
                            outFileTimeStamp = jsobj.getString("time_stamp");
                            syncUpImageRequest(jsobj.getString("path"), jsobj.getString("type"), jsobj.getInt("id"));
                        } else {
                            // Reset to 0 because the increment below also runs on this path,
                            // leaving 1 ready for the next record's first reply.
                            imgUploadIndex = 0;
                            DebugLog.getInstance().d("All images pushed");
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    AppDatabase db = AppDelegate.getInstance(PMUAttendanceSyncActivity.this).getAppDatabase();
                                    // The whole-record file flag is set by the id held in
                                    // serverId; the refresh that follows sees the flags and can
                                    // delete the row.
                                    db.caAttendanceOfflineDAO().updateFileSyncStatus(1, serverId);
                                    db.close();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchDatabaseData();
                                        }
                                    });
                                }
                            });

                            thread.start();
                        }
                        imgUploadIndex = imgUploadIndex + 1;
                    } else {
                        // A failed upload shows the server message and stops the chain; the index
                        // is not advanced.
                        UIToastMessage.show(this, responseModel.getResponse());
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transport failures are ignored, so the image chain stops until the next refresh or tap
     * starts it again.
     */
    @Override
    public void onFailure(Object object, Throwable t, int method) {

    }

    //Fetch Timestamp
    public final void getTimeStamp() {

        // Asks the server for its current timestamp and stores it in the session as the value
        // later sent as sync_time. The reply is asynchronous, and only a successful status updates
        // the stored value.
        try {
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, new AppSession(this).getToken(), new AppString(this).getkMSG_WAIT(), false);
            api.getRequestData(APIServices.kSERVER_TIMESTAMP, new ApiJSONObjCallback() {
                @Override
                public void onResponse(JSONObject jsonObject, int responseCode) {

                    if (jsonObject != null) {
                        try {
                            DebugLog.getInstance().d("kSERVER_TIMESTAMP onResponse=" + jsonObject);
                            ResponseModel response = new ResponseModel(jsonObject);
                            if (response.getStatus()) {
                                AppSession session = new AppSession(PMUAttendanceSyncActivity.this);
                                session.setSessionTimeStamp(response.getStringData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int responseCode) {
                }
            }, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
