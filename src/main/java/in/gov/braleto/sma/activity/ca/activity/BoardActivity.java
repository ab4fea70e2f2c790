/*
 * Lets a field user photograph up to seven boards for one village, keep each photo with its
 * location and capture time in the local database, and later push them to the server. The village
 * arrives as JSON in the "mData" extra; its id keys every database query and request. Tapping a
 * slot records the slot number, opens the camera, compresses the result and saves or updates the
 * row for that board. Submit uploads the local images one at a time through the API callback,
 * chaining each next upload from the previous response. Once all are sent, it posts the board list
 * for the village and marks the village's data as synced.
 */
package in.gov.braleto.sma.activity.ca.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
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
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.AppDelegate;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AIImageLoadingUtil;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.database.AppDatabase;
import in.gov.braleto.sma.database.ca_attendance.CABoardEY;
import in.gov.braleto.sma.enums.ImageTypes;
import in.gov.braleto.sma.models.dsao.ClusterVillModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.util.ArrayList;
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
 * Receives network results through onResponse with request codes 1 (fetch boards), 2 (sync board
 * data) and 33 (image upload), and compressed image paths through asyncImgProcessFinish.
 */
public class BoardActivity extends AppBaseControllerActivity implements ApiCallbackCode,AIImgAsyncResponse{

    public AppSession session;
    public ProgressBar progressBar;
    /**
     * Built from the "mData" extra; its id is the village key for every DAO call and request, and
     * it stays null when that JSON fails to parse.
     */
    public ClusterVillModel clusterVillModel;
    /**
     * Slot (1 to 7) the user last tapped; the camera and compression callbacks run later and read
     * it to choose both the image view and the board id.
     */
    public int imgNumber;

    public ImageView attachImageView1,attachImageView2,attachImageView3,attachImageView4,attachImageView5,attachImageView6,
            attachImageView7;

    /**
     * Target file the camera writes into; set in dispatchTakePictureIntent and read again in
     * onActivityResult, so it must survive until the camera returns.
     */
    public File photoFile = null;

    /**
     * Index of the next image to upload from localDataArray; it starts at 1 because syncUpData
     * sends element 0 itself. With three rows: 0 is sent, the first response sends 1 and moves to
     * 2, the next sends 2 and moves to 3, the last finds 3 not below 3, resets to 0 and the
     * trailing increment leaves 1 for the next round.
     */
    public int   imgUploadIndex = 1;
    /**
     * True from Submit until the image chain ends or no chain is needed; a further Submit in
     * that time is ignored.
     */
    private volatile boolean imgUploadRunning = false;
    /**
     * Rows read by syncUpData for the upload chain; onResponse for code 33 walks this list by
     * imgUploadIndex.
     */
    public List<CABoardEY> localDataArray;
    /**
     * Rows filled by the background thread in fetchDatabaseData and drawn into the slots by
     * updateBoards.
     */
    public List<CABoardEY> offlineDataArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imgNumber = savedInstanceState.getInt("imgNumber");
            String savedPhotoPath = savedInstanceState.getString("photoFile");
            if (savedPhotoPath != null) {
                photoFile = new File(savedPhotoPath);
            }
        }
        // initComponents installs the toolbar as the support action bar, which setConfiguration
        // then styles, so this order matters.
        initComponents();
        setConfiguration();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_board;
    }

    public final void initComponents() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Kept hidden and determinate; nothing else in this class shows it.
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);

        session = new AppSession(BoardActivity.this);


        attachImageView1 = (ImageView) findViewById(R.id.attachImageView1);
        attachImageView2 = (ImageView) findViewById(R.id.attachImageView2);
        attachImageView3 = (ImageView) findViewById(R.id.attachImageView3);
        attachImageView4 = (ImageView) findViewById(R.id.attachImageView4);
        attachImageView5 = (ImageView) findViewById(R.id.attachImageView5);
        attachImageView6 = (ImageView) findViewById(R.id.attachImageView6);
        attachImageView7 = (ImageView) findViewById(R.id.attachImageView7);


        // ------Getiing intent data------
        if (getIntent() != null) {
            // A parse failure is only printed, leaving clusterVillModel null for every later use.
            String mData = getIntent().getStringExtra("mData");
            try {
                JSONObject jsonObject = new JSONObject(mData);
                clusterVillModel = new ClusterVillModel(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }




        // Each slot stores its own number before opening the camera, because the photo comes back
        // asynchronously and imgNumber is the only link to the tapped slot.
        attachImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNumber = 1;
                onImageAction();
            }
        });
        attachImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNumber = 2;
                onImageAction();
            }
        });
        attachImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNumber = 3;
                onImageAction();
            }
        });
        attachImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNumber = 4;
                onImageAction();
            }
        });
        attachImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNumber = 5;
                onImageAction();
            }
        });
        attachImageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNumber = 6;
                onImageAction();
            }
        });
        attachImageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgNumber = 7;
                onImageAction();
            }
        });

        // appLocationManager comes from the base class; processDatabaseJob reads its latitude and
        // longitude when saving a photo, so only a warning is shown here.
        if (appLocationManager == null) {
            UIToastMessage.show(BoardActivity.this, "GPS is not able to capture your location. Please start app again and make high accuracy");
        }

        // Server images are loaded only when online, while local rows are always read; both fill
        // the same seven views.
        if (Utility.checkConnection(this)) {
            fetchBoardData();
        }
        fetchDatabaseData();

    }
    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonAction();
            }
        });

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
     * Sync needs a connection; without one only a toast is shown and nothing is read from the
     * database.
     */
    public final void onButtonAction() {
        if (Utility.checkConnection(BoardActivity.this)) {
            syncUpData();

        } else {
            UIToastMessage.show(BoardActivity.this, "Please turn on your mobile data or wi-fi");
        }

    }

    public synchronized void syncUpData() {
        if (imgUploadRunning) {
            return;
        }
        imgUploadRunning = true;

        Thread thread;
        // Room queries run on a worker thread; the results go back through runOnUiThread because
        // the upload calls and toasts that follow belong on the main thread.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppDatabase db = AppDelegate.getInstance(BoardActivity.this).getAppDatabase();
                    localDataArray = db.caBoardDAO().getVillageData(clusterVillModel.getId());
                    Log.d("bvbnvbnvnbLo", localDataArray.toString());
                    // getData feeds the board-data request, while localDataArray above drives the
                    // image uploads.
                    List<CABoardEY> dataArray = db.caBoardDAO().getData(clusterVillModel.getId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Local image rows take priority: only the first image is sent here,
                            // and the rest are chained from onResponse with request code 33.
                            if (localDataArray != null && localDataArray.size() > 0) {
                                imgUploadIndex = 1;
                                syncUpImageRequest(localDataArray.get(0).getPath(), localDataArray.get(0).getBid());

                            } else {
                                imgUploadRunning = false;
                                // With no images to send, the board list is posted directly, using
                                // the first row's village id and the JSON built by getBoardArray.
                                if (dataArray.size() > 0) {
                                    CABoardEY boardEY = dataArray.get(0);
                                    syncUPVillageBoardData(boardEY.getVid(), getBoardArray(dataArray));

                                } else {
                                    UIToastMessage.show(BoardActivity.this, "No New Data For "+clusterVillModel.getName()+" village");
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    imgUploadRunning = false;
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    /**
     * Clears the rows getVillageSyncedData returns for this village, then reloads what remains
     * into offlineDataArray and shows it after a short delay.
     */
    public synchronized void fetchDatabaseData() {
        Thread thread;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                AppDatabase db = AppDelegate.getInstance(BoardActivity.this).getAppDatabase();
                List<CABoardEY> dataSyncArray = db.caBoardDAO().getVillageSyncedData(clusterVillModel.getId());
                if (dataSyncArray != null && dataSyncArray.size() > 0) {
                    for (CABoardEY board : dataSyncArray) {
                        // Deletion is by the row's village id, so each matching row repeats the
                        // delete for that village.
                        db.caBoardDAO().deleteVillageData(board.getVid());
                    }

                }

                offlineDataArray = db.caBoardDAO().getVillageData(clusterVillModel.getId());
                // The database handle is closed inside this thread after both queries.
                db.close();
                // updateBoards runs 200 ms later on the main thread, after offlineDataArray has
                // been filled above.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateBoards();
                            }
                        });

                    }
                }, 200);


            }
        });
        thread.start();
    }


    /**
     * Draws each stored local photo into the slot matching its board id; rows with ids outside 1
     * to 7 are skipped.
     */
    public final void updateBoards() {
        for (CABoardEY boardEY : offlineDataArray) {
            if (boardEY.getBid() == 1) {
                File imgFile = new File(boardEY.getPath());
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(attachImageView1);
            } else if (boardEY.getBid() == 2) {
                File imgFile = new File(boardEY.getPath());
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(attachImageView2);
            } else if (boardEY.getBid() == 3) {
                File imgFile = new File(boardEY.getPath());
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(attachImageView3);
            } else if (boardEY.getBid() == 4) {
                File imgFile = new File(boardEY.getPath());
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(attachImageView4);
            } else if (boardEY.getBid() == 5) {
                File imgFile = new File(boardEY.getPath());
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(attachImageView5);
            } else if (boardEY.getBid() == 6) {
                File imgFile = new File(boardEY.getPath());
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(attachImageView6);
            } else if (boardEY.getBid() == 7) {
                File imgFile = new File(boardEY.getPath());
                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(attachImageView7);
            }

        }


    }

    /**
     * Called with the file name and board id the server returns for an upload; it rewrites that
     * board's stored path for this village.
     */
    public synchronized void updateDatabaseSyncStatus(int bid, String fileName) {


        try {
            Thread thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AppDatabase db = AppDelegate.getInstance(BoardActivity.this).getAppDatabase();
                    List<CABoardEY> boardEYList = db.caBoardDAO().isBoardExist(bid, clusterVillModel.getId());
                    if (boardEYList.size() > 0) {
                        File file = new File(fileName);
                        // The path is replaced, with 1 passed as the flag, only when the returned
                        // name is not an existing file here; getBoardArray later includes exactly
                        // those rows whose path is not a local file.
                        if(!file.exists()) {
                            db.caBoardDAO().updateBoardPath(bid, clusterVillModel.getId(), 1, fileName);
                        }

                    }


                    db.close();
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a captured photo for board bid: an existing row for this board and village gets the
     * new path, coordinates and timestamp, otherwise a new row is inserted.
     */
    public synchronized void processDatabaseJob(final Context mContext, int bid, String path) {

        Thread thread;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppDatabase db = AppDelegate.getInstance(mContext).getAppDatabase();
                    db.caBoardDAO().getAll();
                    List<CABoardEY> villId = db.caBoardDAO().isVillIdExist(clusterVillModel.getId());
                    // Both branches of this village check perform the same board-level
                    // update-or-insert.
                    if (villId.size() == 0) {
                        List<CABoardEY> boardEYList = db.caBoardDAO().isBoardExist(bid, clusterVillModel.getId());
                        if (boardEYList.size() > 0) {
                            db.caBoardDAO().updateOffline(bid, clusterVillModel.getId(), path,
                                    String.valueOf(appLocationManager.getLatitude()),
                                    String.valueOf(appLocationManager.getLongitude()),
                                    session.getTimeStamp());
                        } else {
                            // New rows start with sid 0 and both is_sync and is_data_sync at 0,
                            // with coordinates stored as strings taken from the location manager.
                            CABoardEY boardEY = new CABoardEY();
                            boardEY.setSid(0);
                            boardEY.setVid(clusterVillModel.getId());
                            boardEY.setVillage(clusterVillModel.getName());
                            boardEY.setBid(bid);
                            boardEY.setPath(path);
                            boardEY.setCapture_time(session.getTimeStamp());
                            boardEY.setLat(String.valueOf(appLocationManager.getLatitude()));
                            boardEY.setLng(String.valueOf(appLocationManager.getLongitude()));
                            boardEY.setIs_sync(0);
                            boardEY.setIs_data_sync(0);
                            db.caBoardDAO().insertOnlySingle(boardEY);
                        }


                    } else {
                        List<CABoardEY> boardEYList = db.caBoardDAO().isBoardExist(bid, clusterVillModel.getId());
                        if (boardEYList.size() > 0) {
                            db.caBoardDAO().updateOffline(bid, clusterVillModel.getId(), path,
                                    String.valueOf(appLocationManager.getLatitude()),
                                    String.valueOf(appLocationManager.getLongitude()),
                                    session.getTimeStamp());
                        } else {
                            CABoardEY boardEY = new CABoardEY();
                            boardEY.setSid(0);
                            boardEY.setVid(clusterVillModel.getId());
                            boardEY.setVillage(clusterVillModel.getName());
                            boardEY.setBid(bid);
                            boardEY.setPath(path);
                            boardEY.setCapture_time(session.getTimeStamp());
                            boardEY.setLat(String.valueOf(appLocationManager.getLatitude()));
                            boardEY.setLng(String.valueOf(appLocationManager.getLongitude()));
                            boardEY.setIs_sync(0);
                            boardEY.setIs_data_sync(0);
                            db.caBoardDAO().insertOnlySingle(boardEY);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();

    }

    /**
     * Opens the camera only when both permissions are granted; otherwise it asks for the missing
     * ones and the result callback continues.
     */
    public final void onImageAction() {
        if (checkPermissionsIsEnabledOrNot()) {
            captureCamera();
        } else {
            requestMultiplePermission();
        }
    }

    public final boolean checkPermissionsIsEnabledOrNot() {

        int permissionCamera = ContextCompat.checkSelfPermission(BoardActivity.this,
                android.Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(BoardActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both camera and external-storage write permission must be granted for this to return
        // true.
        return ((permissionCamera == PackageManager.PERMISSION_GRANTED) &&
                (permissionWrite == PackageManager.PERMISSION_GRANTED));
    }

    public final void requestMultiplePermission() {
        int permissionCamera = ContextCompat.checkSelfPermission(BoardActivity.this,
                android.Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(BoardActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only permissions not yet granted are requested; request code 1 is matched in
        // onRequestPermissionsResult.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The base class answers its own location request, which starts appLocationManager.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        captureCamera();
                    } else {
                        captureCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Builds a capture intent that writes the full-size photo into a new board image file, shared
     * through FileProvider.
     */
    public final void dispatchTakePictureIntent() {
        AIImageLoadingUtil aiImageLoadingUtil = new AIImageLoadingUtil(BoardActivity.this);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            try {
                // On failure photoFile is left as it was; a null photoFile skips launching the
                // camera below.
                photoFile = aiImageLoadingUtil.createImageFile(ImageTypes.BOARD.id());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                // The content URI uses the app's FileProvider authority, and the read/write flags
                // let the camera app write to it.
                Uri mImgURI = FileProvider.getUriForFile(BoardActivity.this, "in.gov.braleto.sma.fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImgURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The first activity able to handle the capture intent is picked and targeted
                // explicitly by component and package.
                List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(takePictureIntent, 0);
                ResolveInfo res = listCam.get(0);
                String packageName = res.activityInfo.packageName;
                Intent i = new Intent(takePictureIntent);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                i.setPackage(packageName);


                // Request code 22 is the one onActivityResult checks before compressing photoFile.
                startActivityForResult(i, 22);
                DebugLog.getInstance().d("mImgURI=" + mImgURI);
            }
        }
    }


    public final void captureCamera() {
        dispatchTakePictureIntent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imgNumber", imgNumber);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                AIImageLoadingUtils aiImageLoadingUtils = new AIImageLoadingUtils(BoardActivity.this);
                // Compression runs asynchronously on photoFile and reports back through
                // asyncImgProcessFinish with this activity as listener.
                AIImageCompressionAsyncTasks asyncTask = new AIImageCompressionAsyncTasks(aiImageLoadingUtils, photoFile, this);
                asyncTask.execute("");
            }
        }

    }


    @Override
    public void asyncImgProcessFinish(Object output) {
        String result = (String) output;
        DebugLog.getInstance().d("asyncProcessFinish=" + result);
        if (imgNumber == 1) {
            File imgFile = new File(result);
            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(attachImageView1);
            processDatabaseJob(BoardActivity.this, 1, result);
        } else if (imgNumber == 2) {
            File imgFile = new File(result);
            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(attachImageView2);
            processDatabaseJob(BoardActivity.this, 2, result);
        } else if (imgNumber == 3) {
            File imgFile = new File(result);
            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(attachImageView3);
            processDatabaseJob(BoardActivity.this, 3, result);
        } else if (imgNumber == 4) {
            File imgFile = new File(result);
            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(attachImageView4);
            processDatabaseJob(BoardActivity.this, 4, result);
        } else if (imgNumber == 5) {
            File imgFile = new File(result);
            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(attachImageView5);
            processDatabaseJob(BoardActivity.this, 5, result);
        } else if (imgNumber == 6) {
            File imgFile = new File(result);
            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(attachImageView6);
            processDatabaseJob(BoardActivity.this, 6, result);
        } else if (imgNumber == 7) {
            File imgFile = new File(result);
            Picasso.get()
                    .load(imgFile)
                    .fit()
                    .into(attachImageView7);
            processDatabaseJob(BoardActivity.this, 7, result);
        }

    }


    /**
     * Asks the CA API for the boards already stored for this village, using the session token; the
     * response arrives in onResponse with request code 1.
     */
    public synchronized void fetchBoardData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("village_id", clusterVillModel.getId());
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).fetchBoardVillages(requestBody);
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
            api.postRequest(responseCall, this, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the board list for a village with the current user id; the response is handled in
     * onResponse under request code 2.
     */
    public synchronized void syncUPVillageBoardData(int vid, String board) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("village_id", vid);
            jsonObject.put("user_id", session.getUserId());
            // board is the string from getBoardArray, so the array goes in as a JSON string value
            // rather than a nested array.
            jsonObject.put("boards", board);
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).syncBoardVillages(requestBody);
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
            api.postRequest(responseCall, this, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads one board image as multipart with user id, board id and a timestamp; the server
     * reply comes back under request code 33 and drives the next upload.
     */
    public synchronized void syncUpImageRequest(String path, int bid) {
        try {
            AppSession session = new AppSession(this);
            DebugLog.getInstance().d("imgName=" + path);


            Map<String, RequestBody> params = new HashMap<>();
            String userId = String.valueOf(session.getUserId());
            params.put("user_id", ValvadexApi.toRequestBody(userId));
            params.put("bid", ValvadexApi.toRequestBody(String.valueOf(bid)));
            params.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));


            File file = new File(path);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part partBody = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);
            // Uses BASE_API, unlike the two JSON requests, which use BASE_API_CA.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();


            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).syncUpOfflineBoardImagesRequest(partBody, params);
            api.postRequest(responseCall, this, 33);
            DebugLog.getInstance().d("fileToUpload param=" + responseCall.request().toString());
            DebugLog.getInstance().d("fileToUpload param=" + AppUtility.getInstance().bodyToString(responseCall.request()));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the JSON array sent as "boards": for each row with board id 1 to 7 whose path is not
     * an existing local file, it adds id, file_path, lat, lng and captured_time.
     */
    public final String getBoardArray(List<CABoardEY> dataArr) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (CABoardEY boardEY : dataArr) {
                if (boardEY.getBid() == 1) {
                    File file = new File(boardEY.getPath());
                    // A path still pointing at a local photo is skipped; after a successful upload
                    // the path holds the server file name, which is not a file here, so that row
                    // is included.
                    if(!file.isFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", boardEY.getBid());
                        jsonObject.put("file_path", boardEY.getPath());
                        jsonObject.put("lat", boardEY.getLat());
                        jsonObject.put("lng", boardEY.getLng());
                        jsonObject.put("captured_time", boardEY.getCapture_time());
                        jsonArray.put(jsonObject);
                    }
                } else if (boardEY.getBid() == 2) {
                    File file = new File(boardEY.getPath());
                    if(!file.isFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", boardEY.getBid());
                        jsonObject.put("file_path", boardEY.getPath());
                        jsonObject.put("lat", boardEY.getLat());
                        jsonObject.put("lng", boardEY.getLng());
                        jsonObject.put("captured_time", boardEY.getCapture_time());
                        jsonArray.put(jsonObject);
                    }
                } else if (boardEY.getBid() == 3) {
                    File file = new File(boardEY.getPath());
                    if(!file.isFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", boardEY.getBid());
                        jsonObject.put("file_path", boardEY.getPath());
                        jsonObject.put("lat", boardEY.getLat());
                        jsonObject.put("lng", boardEY.getLng());
                        jsonObject.put("captured_time", boardEY.getCapture_time());
                        jsonArray.put(jsonObject);
                    }
                } else if (boardEY.getBid() == 4) {
                    File file = new File(boardEY.getPath());
                    if(!file.isFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", boardEY.getBid());
                        jsonObject.put("file_path", boardEY.getPath());
                        jsonObject.put("lat", boardEY.getLat());
                        jsonObject.put("lng", boardEY.getLng());
                        jsonObject.put("captured_time", boardEY.getCapture_time());
                        jsonArray.put(jsonObject);
                    }
                } else if (boardEY.getBid() == 5) {
                    File file = new File(boardEY.getPath());
                    if(!file.isFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", boardEY.getBid());
                        jsonObject.put("file_path", boardEY.getPath());
                        jsonObject.put("lat", boardEY.getLat());
                        jsonObject.put("lng", boardEY.getLng());
                        jsonObject.put("captured_time", boardEY.getCapture_time());
                        jsonArray.put(jsonObject);
                    }
                } else if (boardEY.getBid() == 6) {
                    File file = new File(boardEY.getPath());
                    if(!file.isFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", boardEY.getBid());
                        jsonObject.put("file_path", boardEY.getPath());
                        jsonObject.put("lat", boardEY.getLat());
                        jsonObject.put("lng", boardEY.getLng());
                        jsonObject.put("captured_time", boardEY.getCapture_time());
                        jsonArray.put(jsonObject);
                    }
                } else if (boardEY.getBid() == 7) {
                    File file = new File(boardEY.getPath());
                    if(!file.isFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", boardEY.getBid());
                        jsonObject.put("file_path", boardEY.getPath());
                        jsonObject.put("lat", boardEY.getLat());
                        jsonObject.put("lng", boardEY.getLng());
                        jsonObject.put("captured_time", boardEY.getCapture_time());
                        jsonArray.put(jsonObject);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list, or one with no qualifying rows, yields "[]".
        return jsonArray.toString();
    }

    /**
     * Called on the main thread once every image is uploaded; it posts the board list for the
     * first row's village, or shows a retry toast when there are no rows.
     */
    public synchronized void updateData(final List<CABoardEY> dataArr) {
        if (dataArr.size() > 0) {
            CABoardEY boardEY = dataArr.get(0);
            syncUPVillageBoardData(boardEY.getVid(), getBoardArray(dataArr));

        } else {
            UIToastMessage.show(BoardActivity.this, "Please try again");
        }

    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        if (requestCode == 33) {
            imgUploadRunning = false;
        }
        if (jsonObject != null) {
            try {
                ResponseModel response = new ResponseModel(jsonObject);
                if (requestCode == 1) {
                    if (response.getStatus()) {
                        // Each entry carries a "path" loaded by Picasso as a URL and a "board_id"
                        // choosing the slot; ids outside 1 to 7 are ignored.
                        JSONArray jsonArray = response.getDataArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String path = AppUtility.getInstance().sanitizeJSONObj(jsonObject1, "path");
                            int boardId = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject1, "board_id");
                            if (boardId == 1) {
                                Picasso.get().load(path).fit().into(attachImageView1);
                            }
                            if (boardId == 2) {
                                Picasso.get().load(path).fit().into(attachImageView2);
                            }
                            if (boardId == 3) {
                                Picasso.get().load(path).fit().into(attachImageView3);
                            }
                            if (boardId == 4) {
                                Picasso.get().load(path).fit().into(attachImageView4);
                            }
                            if (boardId == 5) {
                                Picasso.get().load(path).fit().into(attachImageView5);
                            }
                            if (boardId == 6) {
                                Picasso.get().load(path).fit().into(attachImageView6);
                            }
                            if (boardId == 7) {
                                Picasso.get().load(path).fit().into(attachImageView7);
                            }

                        }

                        DebugLog.getInstance().d("onResponse=" + jsonArray.toString());
                    }
                }
                if (requestCode == 33) {
                    if (response.getStatus()) {
                        JSONObject object = response.getData();
                        // The server echoes the stored file name and board id, which are written
                        // back to the local row.
                        String fileName = AppUtility.getInstance().sanitizeJSONObj(object, "file_name");
                        int bid = AppUtility.getInstance().sanitizeIntJSONObj(object, "bid");
                        updateDatabaseSyncStatus(bid, fileName);

                        // More images remain, so the next one is sent after 500 ms; localDataArray
                        // is the list syncUpData read when Submit was pressed.
                        if (imgUploadIndex < localDataArray.size()) {
                            final CABoardEY caBoardEY = localDataArray.get(imgUploadIndex);
                            imgUploadRunning = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        syncUpImageRequest(caBoardEY.getPath(), caBoardEY.getBid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);

                        } else {
                            // Last image done: the index is reset and immediately incremented
                            // below, leaving 1 for the next round.
                            imgUploadIndex = 0;
                            DebugLog.getInstance().d("All images pushed");
                            // The thread below waits two seconds before it reads the rows for the
                            // board-data request.
                            Thread thread;
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    AppDatabase db = AppDelegate.getInstance(BoardActivity.this).getAppDatabase();
                                    // getData is read again so the rows carry the server file
                                    // names written by updateDatabaseSyncStatus.
                                    final List<CABoardEY> dataArr = db.caBoardDAO().getData(clusterVillModel.getId());

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateData(dataArr);
                                        }
                                    });

                                    // The handle is closed right after posting to the main thread,
                                    // since updateData uses only the list already read.
                                    db.close();
                                }
                            });
                            thread.start();

                        }
                        imgUploadIndex++;


                    }
                }
                if (requestCode == 2) {
                    // On success the files in the session's online storage directory are deleted
                    // and the village is marked data-synced; on failure only the server message is
                    // shown.
                    if (response.getStatus()) {
                        UIToastMessage.show(BoardActivity.this, response.getResponse());
                        AppUtility.getInstance().deleteAllFileFromDirectory(session.getOnlineStorageDir());
                        Thread thread;
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppDatabase db = AppDelegate.getInstance(BoardActivity.this).getAppDatabase();
                                // Marking the village with 1 lets fetchDatabaseData find its rows
                                // as synced and delete them the next time the screen opens.
                                db.caBoardDAO().updateDataSync(1, clusterVillModel.getId());
                                db.close();
                            }
                        });
                        thread.start();


                    } else {
                        UIToastMessage.show(BoardActivity.this, response.getResponse());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Object data, Throwable throwable, int requestCode) {
        if (requestCode == 33) {
            imgUploadRunning = false;
        }
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }
}
