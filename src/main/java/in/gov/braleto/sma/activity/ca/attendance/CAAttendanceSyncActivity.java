/*
 * Uploads attendance records that were saved offline, one record at a time, and removes each one
 * from the local database once its data and its photos have been sent. fetchDatabaseData reads the
 * pending rows on a worker thread, shows them in the list and passes the first row to
 * startAutoSync. startAutoSync then chooses one of three steps: post the text data, upload the
 * photos, or delete the row. A successful data post stores the server id through updateData, which
 * starts the photo upload. Photo responses come back to onResponse with request code 33, which
 * sends the next queued photo and, after the last one, marks the row as file-synced and reloads
 * the list. The fields imgUploadIndex, imageArray, uId, serverId and the two timestamps carry
 * state between these asynchronous callbacks.
 */
package in.gov.braleto.sma.activity.ca.attendance;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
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
import in.co.valvadex.services_api.settings.AppSettings;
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
 * Acts as the callback for photo uploads (ApiCallbackCode, request code 33) and for row taps in
 * the offline list (OnMultiRecyclerItemClickListener).
 */
public class CAAttendanceSyncActivity extends AppBaseControllerActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public AppSession session;
    public RecyclerView recyclerView;
    public TextView emptyTextView;
    /**
     * Pending rows from getOfflineAttendance. It is filled on a worker thread and read on the UI
     * thread once that worker finishes. Only its first entry is synced on each pass.
     */
    public List<CAAttendanceOfflineEY> offlineDataArray;
    public String username;
    /**
     * Position in imageArray of the next photo to send once an upload succeeds. It starts at 1
     * because syncUpImage sends entry 0 directly. After the last photo it is set to 0 and then
     * incremented, so it is back at 1.
     */
    public int imgUploadIndex = 1;
    /**
     * Queue of photo descriptors built by syncUpImage, each with id, uid, path, type and
     * time_stamp. A check-in entry is added before a check-out entry, and only for file names that
     * are not empty.
     */
    public List<JSONObject> imageArray = new ArrayList<>();
    /**
     * Server id given to updateFileSyncStatus after the last photo. It is assigned from entry 0 in
     * syncUpImage and again when onResponse sends a queued photo taken from imageArray.
     */
    public int serverId = 0;
    /**
     * Local row id of the record whose photo is uploading. updateDatabaseSyncStatus reads it to
     * mark the in-file or out-file as synced.
     */
    public int uId = 0;
    /**
     * Report time of the first queued photo, set in syncUpImage and used when a check_in upload is
     * confirmed.
     */
    public String inFileTimeStamp = "";
    /**
     * Time stamp of the photo being sent, set in syncUpImage and onResponse, used when a check_out
     * upload is confirmed.
     */
    public String outFileTimeStamp = "";
    public CAAttendanceOfflineAdapter caAttendanceOfflineAdapter = null;
    /**
     * Rows returned by isLocalDataSynced. Its first row is deleted on each fetchDatabaseData
     * pass.
     */
    public List<CAAttendanceOfflineEY> localDataArray = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setConfiguration, because setConfiguration uses recyclerView and,
        // through fetchDatabaseData, session.
        initComponents();
        setConfiguration();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_ca_attendance_sync;
    }

    public final void initComponents() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        session = new AppSession(this);

        recyclerView = findViewById(R.id.recyclerView);
        emptyTextView = findViewById(R.id.emptyTextView);

        // The user name is sent with both the data post and every photo upload.
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
    }

    public final void setConfiguration() {

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The server time is refreshed only when online. The local list is loaded either way, so
        // pending rows stay visible offline.
        if (Utility.checkConnection(this)) {
            getTimeStamp();
        }
        fetchDatabaseData();
    }

    /**
     * Empty override without a call to super, so the hardware back button does nothing here. The
     * toolbar up arrow handled below is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Decides the next step for one record. Example: data flag 1, in-file 1, out-file 0 and file 0
     * fall through to syncUpImage. All three file flags at 1 lead to deletion. Data flag 0 always
     * posts the text data first.
     */
    public final void startAutoSync(CAAttendanceOfflineEY model) {

        // The first check only starts a server-time refresh. The second check below stops with an
        // alert when there is no connection.
        if (Utility.checkConnection(CAAttendanceSyncActivity.this)) {
            getTimeStamp();
        }

        // if no internet connection
        if (!Utility.checkConnection(CAAttendanceSyncActivity.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIAlertView.getOurInstance().show(CAAttendanceSyncActivity.this, "Please turn on your Mobile data/Wi-fi to auto sync offline data");
                }
            });
            // Returns without changing the row, so it stays pending for the next pass or a tap.
            return;
        }

        // keep the record pending until both check-in and check-out clusters are set
        if (model.getCheckin_cluster_id() == 0 || model.getCheckout_cluster_id() == 0) {
            return;
        }

        // All three file flags at 1 means the photos and the row's upload are complete, so the
        // local copy and its files are removed.
        if (model.getIs_file_sync() == 1 && model.getIs_in_file_sync() == 1 && model.getIs_out_file_sync() == 1) {
            UIToastMessage.show(CAAttendanceSyncActivity.this, "Data deleted successfully");
            deleteLocalSyncedData(model);
        } else {
            if (model.getIs_data_sync() == 0) {
                // sync up text data
                syncUpData(model);
            } else {
                // sync up images
                syncUpImage(model);
            }
        }
    }

    //------------------------------------------
    // #Region OfflineData
    //------------------------------------------

    public synchronized void fetchDatabaseData() {

        // Fetching offline data from local database
        final Context activity = CAAttendanceSyncActivity.this;

        // fetch local data in another thread
        final Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Both queries and the close run on this worker thread. The UI step below waits
                // for the thread to finish.
                AppDatabase db = AppDelegate.getInstance(activity).getAppDatabase();
                offlineDataArray = db.caAttendanceOfflineDAO().getOfflineAttendance();
                localDataArray = db.caAttendanceOfflineDAO().isLocalDataSynced();
                db.close();
            }
        });
        myThread.start();


        // The UI step reads offlineDataArray and localDataArray after joining the reader thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    myThread.join();
                } catch (InterruptedException e) {
                    return;
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The first fully synced row is deleted and this pass ends.
                        // deleteLocalSyncedData calls fetchDatabaseData once the row is gone, so
                        // the next pass handles the rest.
                        if (localDataArray != null && localDataArray.size() > 0) {
                            deleteLocalSyncedData(localDataArray.get(0));
                            return;
                        }
                        // Only the first pending row is handed to startAutoSync. When its upload
                        // chain finishes, fetchDatabaseData runs again and picks up the next row.
                        if (offlineDataArray.size() > 0) {

                            emptyTextView.setVisibility(View.GONE);
                            CAAttendanceOfflineEY model = offlineDataArray.get(0);

                            // The adapter is created once. Later passes reuse it through
                            // updateData and notifyDataSetChanged.
                            if (caAttendanceOfflineAdapter == null) {
                                caAttendanceOfflineAdapter = new CAAttendanceOfflineAdapter(CAAttendanceSyncActivity.this, CAAttendanceSyncActivity.this, offlineDataArray);
                                recyclerView.setAdapter(caAttendanceOfflineAdapter);
                            } else {
                                caAttendanceOfflineAdapter.updateData(offlineDataArray);
                                caAttendanceOfflineAdapter.notifyDataSetChanged();
                            }

                            startAutoSync(model);
                        } else {

                            // The empty list is still passed to the adapter, so rows shown earlier
                            // are cleared.
                            if (caAttendanceOfflineAdapter == null) {
                                caAttendanceOfflineAdapter = new CAAttendanceOfflineAdapter(CAAttendanceSyncActivity.this, CAAttendanceSyncActivity.this, offlineDataArray);
                                recyclerView.setAdapter(caAttendanceOfflineAdapter);
                            } else {
                                caAttendanceOfflineAdapter.updateData(offlineDataArray);
                                caAttendanceOfflineAdapter.notifyDataSetChanged();
                            }
                            // With no rows pending, the empty message is shown and every file in
                            // the online storage directory is deleted. Any failure there is only
                            // logged.
                            emptyTextView.setVisibility(View.VISIBLE);
                            try {
                                if (session != null && session.getOnlineStorageDir() != null) {
                                    AppUtility.getInstance().deleteAllFileFromDirectory(session.getOnlineStorageDir());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }


    //------------------------------------------
    // #Region OfflineData Adapter Callback
    //------------------------------------------
    @Override
    public void onMultiRecyclerViewItemClick(int index, Object object) {
        // Runs the same checks and choice as startAutoSync for a tapped row. This lets any row be
        // retried, not only the first one.
        CAAttendanceOfflineEY model = (CAAttendanceOfflineEY) object;

        if (Utility.checkConnection(CAAttendanceSyncActivity.this)) {
            getTimeStamp();
        }

// if no internet connection
        if (!Utility.checkConnection(CAAttendanceSyncActivity.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIAlertView.getOurInstance().show(CAAttendanceSyncActivity.this, "Please turn on your Mobile data/Wi-fi to auto sync offline data");
                }
            });
            return;
        }

// keep the record pending until both check-in and check-out clusters are set
        if (model.getCheckin_cluster_id() == 0 || model.getCheckout_cluster_id() == 0) {
            return;
        }

        if (model.getIs_file_sync() == 1 && model.getIs_in_file_sync() == 1 && model.getIs_out_file_sync() == 1) {
            UIToastMessage.show(CAAttendanceSyncActivity.this, "Data deleted successfully");
            deleteLocalSyncedData(model);
        } else {
            if (model.getIs_data_sync() == 0) {
                // sync up text data
                syncUpData(model);
            } else {
                // sync up images
                syncUpImage(model);
            }
        }

    }

    /**
     * Removes the check-in photo, the check-out photo and then the row on a worker thread.
     * fetchDatabaseData is called on the UI thread after the row is removed.
     */
    public final void deleteLocalSyncedData(final CAAttendanceOfflineEY model) {
        try {

            final Context activity = CAAttendanceSyncActivity.this;

            // delete the local record and its files in another thread
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    AppDatabase db = AppDelegate.getInstance(activity).getAppDatabase();
                    // Both stored paths are passed to deleteFileFromDirectory before the row
                    // itself is removed.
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
            myThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the server accepts the text data. It sets the data-sync flag to 1 and stores
     * server_sync_id for row uID. It then reads getSingleSyncRecord and passes the first result to
     * syncUpImage from this worker thread.
     */
    public final void updateData(final int uID, final int server_sync_id) {
        try {


            final Context activity = CAAttendanceSyncActivity.this;

            // update the sync status in another thread
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    AppDatabase db = AppDelegate.getInstance(activity).getAppDatabase();
                    db.caAttendanceOfflineDAO().updateDataSyncStatus(uID, 1, server_sync_id);

                    List<CAAttendanceOfflineEY> dataArr = db.caAttendanceOfflineDAO().getSingleSyncRecord();
                    // When the query returns no row, no photo upload starts from here.
                    if (dataArr.size() > 0) {
                        CAAttendanceOfflineEY caAttendanceOfflineEY = dataArr.get(0);
                        syncUpImage(caAttendanceOfflineEY);
                    }
                }
            });
            myThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //------------------------------------------
    // #Region OFFLINE Sync up
    //------------------------------------------

    public final void syncUpData(final CAAttendanceOfflineEY caAttendanceOfflineEY) {
        // The post is moved onto the UI thread through runOnUiThread before the request is built.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncUpOfflineData(caAttendanceOfflineEY);
            }
        });
    }

    /**
     * Builds the JSON body from the stored row, adds reverse-geocoded addresses and the sync
     * position, and posts it with request code 1 to its own callback.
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


            // These Location objects exist only for reverse geocoding. Double.parseDouble requires
            // the stored coordinates to be numeric strings.
            Location inTimeLoc = new Location("In");
            inTimeLoc.setLatitude(Double.parseDouble(caAttendanceOfflineEY.getLat()));
            inTimeLoc.setLongitude(Double.parseDouble(caAttendanceOfflineEY.getLng()));

            Location outTimeLoc = new Location("Out");
            outTimeLoc.setLatitude(Double.parseDouble(caAttendanceOfflineEY.getOut_lat()));
            outTimeLoc.setLongitude(Double.parseDouble(caAttendanceOfflineEY.getOut_long()));


            // The first address line is used, with "Unnamed" sent when the lookup returns nothing
            // or has no first line. The check-out address follows the same rule.
            Address inAdd = AppHelper.getInstance().getLatLngAddress(CAAttendanceSyncActivity.this, inTimeLoc);
            if (inAdd != null && inAdd.getAddressLine(0) != null) {
                jsonObject.put("in_address", inAdd.getAddressLine(0));
            } else {
                jsonObject.put("in_address", "Unnamed");
            }

            Address outAdd = AppHelper.getInstance().getLatLngAddress(CAAttendanceSyncActivity.this, outTimeLoc);
            if (outAdd != null && outAdd.getAddressLine(0) != null) {
                jsonObject.put("out_address", outAdd.getAddressLine(0));
            } else {
                jsonObject.put("out_address", "Unnamed");
            }


            jsonObject.put("absent_reason_id", caAttendanceOfflineEY.getAbsent_reason_id());
            // sync_time is the server time cached by getTimeStamp, while sync_lat and sync_long
            // give the device position at upload time.
            jsonObject.put("sync_time", session.getSessionTimeStamp());
            jsonObject.put("sync_lat", String.valueOf(appLocationManager.getLatitude()));
            jsonObject.put("sync_long", String.valueOf(appLocationManager.getLongitude()));

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            // The text data goes to BASE_API_CA, while photos go to BASE_API in
            // syncUpImageRequest.
            ValvadexIncAPI api = new ValvadexIncAPI(CAAttendanceSyncActivity.this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).caAttendanceOfflineSyncUpRequest(requestBody);
            // Both debug lines log the request, the second one including its body.
            DebugLog.getInstance().d("param=" + responseCall.request().toString());

            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));

            // A separate anonymous callback keeps this code-1 response out of the activity's
            // onResponse, which handles only code 33.
            api.postRequest(responseCall, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject jsonObject, int requestCode) {

                    if (jsonObject != null) {

                        ResponseModel responseModel = new ResponseModel(jsonObject);
                        // On success the server's data.id becomes the row's server_sync_id through
                        // updateData, and that call starts the photo stage. On a false status only
                        // a toast is shown.
                        if (responseModel.getStatus()) {
                            UIToastMessage.show(CAAttendanceSyncActivity.this, responseModel.getResponse());

                            JSONObject jsonObject1 = responseModel.getData();
                            try {
                                updateData(caAttendanceOfflineEY.getId(), jsonObject1.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            UIToastMessage.show(CAAttendanceSyncActivity.this, responseModel.getResponse());
                        }
                    }
                }

                // Empty, so a failed post leaves the row at data flag 0 and it is posted again on
                // the next pass.
                @Override
                public void onFailure(Object data, Throwable error, int requestCode) {

                }
            }, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the check-in and check-out photos and uploads entry 0 on the UI thread. onResponse
     * sends the rest. Example: with both names set the queue is [check_in, check_out], check_in
     * goes first, then onResponse at index 1 sends check_out.
     */
    public final void syncUpImage(CAAttendanceOfflineEY caAttendanceOfflineEY) {

        try {

            // The queue holds this record's photos only, so entry 0 below is its first photo and
            // onResponse goes on from entry 1.
            imageArray.clear();
            imgUploadIndex = 1;

            // getFile_name() and getOut_file_name() must be non-null, because length() is called
            // on both.
            if (caAttendanceOfflineEY.getFile_name().length() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", caAttendanceOfflineEY.getServer_sync_id());
                jsonObject.put("uid", caAttendanceOfflineEY.getId());
                jsonObject.put("path", caAttendanceOfflineEY.getFile_name());
                jsonObject.put("type", "check_in");
                jsonObject.put("time_stamp", caAttendanceOfflineEY.getReport_time());
                imageArray.add(jsonObject);
            }

            if (caAttendanceOfflineEY.getOut_file_name().length() > 0) {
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

            JSONObject jsonObject = imageArray.get(0);

            // uId, serverId and both time stamps come from entry 0 so the confirmation can mark
            // that row, whichever photo entry 0 is.
            uId = jsonObject.getInt("uid");
            inFileTimeStamp = jsonObject.getString("time_stamp");
            outFileTimeStamp = jsonObject.getString("time_stamp");
            serverId = jsonObject.getInt("id");


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the descriptor's own path, type and server id, so the upload
                        // matches the queued entry.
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
     * Sends one photo as a multipart request. The file goes in the fileToUpload part, named after
     * the last segment of its path. username, timestamp, id, token and type travel as text parts.
     * Request code 33 routes the reply to this activity's onResponse.
     */
    public synchronized void syncUpImageRequest(String imgName, String type, int server_sync_id) {

        try {
            // This local session shadows the field.
            AppSession session = new AppSession(CAAttendanceSyncActivity.this);
            DebugLog.getInstance().d("imgName=" + imgName);

            Map<String, RequestBody> params = new HashMap<>();
            String userID = String.valueOf(session.getUserId());
            params.put("username", ValvadexApi.toRequestBody(username));
            // The timestamp part uses session.getTimeStamp, not the server time stored by
            // getTimeStamp.
            params.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));
            params.put("id", ValvadexApi.toRequestBody(String.valueOf(server_sync_id)));
            params.put("token", ValvadexApi.toRequestBody(session.getToken()));
            params.put("type", ValvadexApi.toRequestBody(type));


            DebugLog.getInstance().d("params=" + params);

            File file = new File(imgName);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);

            MultipartBody.Part partBody = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);

            ValvadexIncAPI api = new ValvadexIncAPI(CAAttendanceSyncActivity.this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).uploadCAImagesRequest(partBody, params);
            api.postRequest(responseCall, CAAttendanceSyncActivity.this, 33);
            DebugLog.getInstance().d("param=" + responseCall.request().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one photo as synced based on the file_type the server returns. check_in updates the
     * in-file flag using uId and inFileTimeStamp. check_out uses outFileTimeStamp. A missing key
     * leaves fileType empty, so neither branch runs.
     */
    public final synchronized void updateDatabaseSyncStatus(final JSONObject jsonObject) {

        String fileType = "";
        try {
            fileType = jsonObject.getString("file_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the worker thread can read it.
        final String finalFileType = fileType;

        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {

                AppDatabase db = AppDelegate.getInstance(CAAttendanceSyncActivity.this).getAppDatabase();
                if (finalFileType.equalsIgnoreCase("check_in")) {
                    db.caAttendanceOfflineDAO().updateInFileSyncStatus(1, uId, inFileTimeStamp);
                } else if (finalFileType.equalsIgnoreCase("check_out")) {
                    db.caAttendanceOfflineDAO().updateOutFileSyncStatus(1, uId, outFileTimeStamp);
                }
                db.close();
            }
        });
        myThread.start();
    }

    /**
     * Handles only request code 33. Trace for two photos: the first reply finds 1 < 2, sends
     * check_out and sets the index to 2. The second reply finds 2 < 2 false, resets the index to
     * 0, marks the row file-synced and reloads. The increment then leaves the index at 1.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {

        try {

            DebugLog.getInstance().d("onResponse=" + jsonObject.toString());

            if (requestCode == 33) {
                ResponseModel responseModel = new ResponseModel(jsonObject);
                if (responseModel.getStatus()) {
                    JSONObject jsonObject1 = responseModel.getData();

                    // Runs before the next upload starts, so each confirmed photo is marked even
                    // if a later photo fails.
                    updateDatabaseSyncStatus(jsonObject1);

                    if (imgUploadIndex < imageArray.size()) {
                        final JSONObject jsobj = imageArray.get(imgUploadIndex);

                        // uId, serverId and outFileTimeStamp are overwritten here, so the next
                        // confirmation and the final file-sync update use this entry's values.
                        uId = jsobj.getInt("uid");
                        serverId = jsobj.getInt("id");
                        outFileTimeStamp = jsobj.getString("time_stamp");


                        syncUpImageRequest(jsobj.getString("path"), jsobj.getString("type"), jsobj.getInt("id"));
                    } else {
                        imgUploadIndex = 0;

                        DebugLog.getInstance().d("All images pushed");

                        // The worker thread sets the file-sync flag for serverId, then returns to
                        // the UI thread to reload. That reload deletes fully synced rows and
                        // starts the next pending one.
                        Thread myThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                AppDatabase db = AppDelegate.getInstance(CAAttendanceSyncActivity.this).getAppDatabase();
                                db.caAttendanceOfflineDAO().updateFileSyncStatus(1, serverId);
                                db.close();


                                // Fetching offline data from local database
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchDatabaseData();
                                    }
                                });
                            }
                        });
                        myThread.start();
                    }
                    imgUploadIndex = imgUploadIndex + 1;
                } else {
                    // On a false status the chain stops and imgUploadIndex is not advanced, so
                    // remaining photos wait for the next pass or a tap.
                    UIToastMessage.show(CAAttendanceSyncActivity.this, responseModel.getResponse());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so a failed upload leaves every flag unchanged and the row stays in the list.
     */
    @Override
    public void onFailure(Object data, Throwable error, int requestCode) {

    }

    //------------------------------------------
    // #Region OffTime Sync With Server
    //------------------------------------------

    public final void getTimeStamp() {

        try {

            AppSession session = new AppSession(this);
            // Asks kSERVER_TIMESTAMP for the server time with no progress dialog (last argument
            // false). The reply arrives asynchronously, so a sync started right after may still
            // read the previously stored value.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), false);
            api.getRequestData(APIServices.kSERVER_TIMESTAMP, new ApiJSONObjCallback() {
                @Override
                public void onResponse(JSONObject response, int requestCode) {

                    if (response != null) {
                        try {

                            DebugLog.getInstance().d("kSERVER_TIMESTAMP onResponse=" + response.toString());

                            ResponseModel responseModel = new ResponseModel(response);
                            // Only a successful status replaces the stored session time stamp,
                            // which syncUpOfflineData later sends as sync_time.
                            if (responseModel.getStatus()) {
                                AppSession session = new AppSession(CAAttendanceSyncActivity.this);
                                session.setSessionTimeStamp(responseModel.getStringData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Empty, so on failure the stored session time stamp stays as it was.
                @Override
                public void onFailure(Throwable error, int requestCode) {

                }
            }, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
