/*
 * Runs a field verification visit for one village: it looks up the village's Krishi Tai, lets the
 * user pick a farmer and load that farmer's observations, then files one verification per
 * observation with a photo, a remark and a GPS fix. Every server reply comes back through
 * onResume-triggered or user-triggered requests into the single onResponse method, which tells
 * them apart by request code (2 Krishi Tai lookup, 3 observation list, 33 photo upload, 4 visit
 * submission). Fields carry state between these steps: krishiTaiStatus and krishiTaiId come from
 * step 2, techImgUrl from step 33, and lat and lng from the location read taken after each photo.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import in.co.valvadex.services_api.api.ValvadexApi;
import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.ApiJSONObjCallback;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.activity.gps_location.GPSActivity;
import in.gov.braleto.sma.adapters.ca.CaObservationListAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppLocationManager;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.ByteArrayOutputStream;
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
 * Acts as the callback target for API replies, observation-row clicks and JSON-object replies, so
 * one instance owns the whole visit flow.
 */
public class VerificationVisitActivity extends AppBaseControllerActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener, ApiJSONObjCallback {

    public TextView farmerDropTextView, krishiTaiTitleTView;
    public RadioGroup taiRadioGroup;
    public RecyclerView obsRecyclerView;
    public CaObservationListAdapter caObservationListAdapter;
    /**
     * farmerJsonArray is only filled by a request-code-1 reply; observationJsonArray holds the
     * rows last shown for the chosen farmer.
     */
    public JSONArray farmerJsonArray, observationJsonArray;
    public String action = "";
    /**
     * The verification dialog currently shown, kept in a field so the code-4 reply can dismiss it
     * after a successful submission.
     */
    public Dialog dialog;
    public AppLocationManager appLocationManager;
    /**
     * Thumbnail view inside the open dialog; the camera result draws the captured photo into it.
     */
    public ImageView observationIView;

    /**
     * Local file of the last captured photo, sent by imageUploadRequest.
     */
    public File imgFile = null;

    public Transformation transformation;
    public AppSession session;

    /**
     * preFarmerId remembers which farmer the list was last built for, so onResume can tell when
     * the selection changed.
     */
    public String village_code = "", preFarmerId = "";
    /**
     * krishiTaiStatus is "" until the user answers, "1" present, "0" absent, or "2" when the
     * lookup found no Krishi Tai; techImgUrl is only set by a successful upload reply and gates
     * submission.
     */
    public String farmerId = "", farmerName = "", farmerLevel = "", krishiTaiStatus = "", techImgUrl = "", krishiTaiId = "";
    /**
     * Filled by initLocationManager after each photo capture; they stay null if no fix was
     * available.
     */
    public String lat, lng;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_verification_visit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before setConfiguration attaches listeners to them.
        initComponents();
        setConfiguration();
    }

    // code to initialize all UI components
    public final void initComponents() {
        session = new AppSession(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        farmerDropTextView = findViewById(R.id.farmerDropTextView);
        krishiTaiTitleTView = findViewById(R.id.krishiTaiTitleTView);
        taiRadioGroup = findViewById(R.id.taiRadioGroup);
        obsRecyclerView = findViewById(R.id.obsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Observations are listed vertically, top to bottom.
        obsRecyclerView.setLayoutManager(linearLayoutManager);
    }

    // code to set configurations
    public final void setConfiguration() {

        // Village census code used in every request and passed on to the farmer picker and the
        // verified list.
        village_code = getIntent().getStringExtra("village_code");

        // Shared by every thumbnail load: square-ish image with 40dp rounded corners and a 3dp
        // white border.
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.WHITE)
                .borderWidthDp(3)
                .cornerRadiusDp(40)
                .oval(false)
                .build();

        // Fired at start so the Krishi Tai question is ready before any observation can be opened.
        isKrishiTaiAvailable();

        farmerDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is expected to store the chosen farmer under the kSLED_FARMER_*
                // settings, which onResume reads back.
                Intent intent = new Intent(VerificationVisitActivity.this, FarmerListActivity.class);
                intent.putExtra("village_code", village_code);
                startActivity(intent);
            }
        });

        taiRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Once the lookup set status "2" (no Krishi Tai), radio changes are ignored so
                // that value is never overwritten.
                if (!krishiTaiStatus.equalsIgnoreCase("2")) {
                    if (checkedId == R.id.kPresentRadioButton) {
                        krishiTaiStatus = "1";
                    } else if (checkedId == R.id.kAbsentRadioButton) {
                        krishiTaiStatus = "0";
                    }
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The verified-list menu is shown unless action is "update"; in this code action stays "",
        // so the menu always appears.
        if (!action.equalsIgnoreCase("update")) {
            getMenuInflater().inflate(R.menu.ca_view_list, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Clearing first means the next visit to this screen starts with no farmer
                // selected.
                clearFarmerSelection();
                finish();
                return true;
            case R.id.ca_verified_list: {
                clearFarmerSelection();
                Intent lIntent = new Intent(this, VerifiedListActivity.class);
                // "by" = "visit" tells the list screen which flow opened it; the village code
                // scopes the list.
                lIntent.putExtra("by", "visit");
                lIntent.putExtra("village_code", village_code);
                startActivity(lIntent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each setting is read with its own key name as the fallback, so a value equal to the key
        // means nothing is stored.
        String fId = AppSettings.getInstance().getValue(this, "kSLED_FARMER_id", "kSLED_FARMER_id");
        String fName = AppSettings.getInstance().getValue(this, "kSLED_FARMER_NAME", "kSLED_FARMER_NAME");
        String fLevel = AppSettings.getInstance().getValue(this, "kSLED_FARMER_LEVEL", "kSLED_FARMER_LEVEL");

        // A value equal to the key name is the same marker clearFarmerSelection writes, so it is
        // treated as no farmer selected.
        if (fId.equalsIgnoreCase("kSLED_FARMER_id")) {
            farmerId = "";
        } else {
            farmerId = fId;
        }

        if (fName.equalsIgnoreCase("kSLED_FARMER_NAME")) {
            farmerName = "";
        } else {
            farmerName = fName;
        }
        farmerDropTextView.setText(farmerName);

        if (fLevel.equalsIgnoreCase("kSLED_FARMER_LEVEL")) {
            farmerLevel = "";
        } else {
            farmerLevel = fLevel;
        }

        // When the farmer changes, an empty adapter replaces the old list so the previous farmer's
        // rows are not shown while the new list loads, and a new photo must be uploaded.
        if (!preFarmerId.equalsIgnoreCase(farmerId)) {
            preFarmerId = farmerId;
            techImgUrl = "";
            caObservationListAdapter = new CaObservationListAdapter(this, this, new JSONArray());
            obsRecyclerView.setAdapter(caObservationListAdapter);
        }

        // With no farmer selected no request is made; otherwise the list is refreshed on every
        // resume, including after returning from the picker.
        if (!farmerId.equalsIgnoreCase("")) {
            getObservationList(farmerId);
        }

    }

    @Override
    public void onBackPressed() {
        // Same reset as the home button, so leaving by either path forgets the farmer.
        clearFarmerSelection();
        super.onBackPressed();
    }

    public final void clearFarmerSelection() {
        // Writing each key's own name back is the "no selection" marker that onResume checks for.
        AppSettings.getInstance().setValue(this, "kSLED_FARMER_id", "kSLED_FARMER_id");
        AppSettings.getInstance().setValue(this, "kSLED_FARMER_NAME", "kSLED_FARMER_NAME");
        AppSettings.getInstance().setValue(this, "kSLED_FARMER_LEVEL", "kSLED_FARMER_LEVEL");
    }

    @Override
    public void onMultiRecyclerViewItemClick(int itemType, Object object) {
        // Only item type 1 (an observation row) opens the dialog; the row's JSONObject is the
        // clicked observation.
        if (itemType == 1) {
            JSONObject data = (JSONObject) object;
            // The Krishi Tai question must be answered first; status "2" counts as answered, so
            // villages without a Krishi Tai can still proceed.
            if (krishiTaiStatus.equalsIgnoreCase("")) {
                UIToastMessage.show(this, "Select Krishi Tai option");
            } else {
                addVerificationDialog(data);
            }
        }

    }

    @Override
    public void initLocationManager() {
        try {
            // A fresh manager is built on each call, so lat and lng reflect the moment of the
            // latest photo.
            appLocationManager = new AppLocationManager(this);
            if (appLocationManager.canGetLocation()) {
                if (appLocationManager != null) {
                    lat = String.valueOf(appLocationManager.getLatitude());
                    lng = String.valueOf(appLocationManager.getLongitude());
                }
            } else {
                // If no location can be read and GPS is off, the GPS screen is opened; lat and lng
                // keep their earlier values.
                if (!appLocationManager.isGPSON()) {
                    Intent intent = new Intent(this, GPSActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void isKrishiTaiAvailable() {
        // GET with the village code appended; the reply arrives in onResponse as request code 2.
        String pUrl = APIServices.SSO + "farmerService/get-krishi-tai-Villages-wise/" + village_code;
        ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(this, APIServices.SSO, new AppSession(this).getToken(), new AppString(this).getkMSG_WAIT(), true);
        valvadexIncAPI.getRequestData(pUrl, this, 2);
    }

    public final void addVerificationDialog(JSONObject data) {
        try {
            // A row missing "id" or "name" throws here and the dialog is never shown.
            String observation_Id = data.getString("id");
            String observation_Name = data.getString("name");

            // Each observation needs its own uploaded photo.
            techImgUrl = "";
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog closes only through Cancel or a successful submission.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_visit_verification);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
            dialogTitle.setText(observation_Name);

            observationIView = dialog.findViewById(R.id.observationIView);
            EditText remarkEditText = dialog.findViewById(R.id.remarkEditText);
            Button submitButton = dialog.findViewById(R.id.submitButton);
            Button cancelButton = dialog.findViewById(R.id.cancelButton);

            // Tapping the thumbnail starts the permission check and camera capture for this
            // observation.
            observationIView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageAction();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String remark = remarkEditText.getText().toString().trim();

                    // Submission is blocked until an upload has returned a file URL in techImgUrl.
                    if (techImgUrl.equalsIgnoreCase("")) {
                        UIToastMessage.show(VerificationVisitActivity.this, "Please select Observation image");
                    } else {
                        try {
                            // Combines the village, selected farmer, Krishi Tai answer, this
                            // observation, the remark, the last location and the uploaded image
                            // URL into one visit record.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("user_id", session.getUserId());
                            jsonObject.put("census_code", village_code);
                            jsonObject.put("farmer_id", farmerId);
                            jsonObject.put("kt_id", krishiTaiId);
                            jsonObject.put("farmer_level", farmerLevel);
                            jsonObject.put("kt_is_present", krishiTaiStatus);
                            jsonObject.put("observation_id", observation_Id);
                            jsonObject.put("remark", remark);
                            jsonObject.put("latitude", lat);
                            jsonObject.put("longitude", lng);
                            jsonObject.put("img_path", techImgUrl);

                            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
                            ValvadexIncAPI apiRequest = new ValvadexIncAPI(VerificationVisitActivity.this, APIServices.SSO, session.getToken(), new AppString(VerificationVisitActivity.this).getkMSG_WAIT(), true);
                            Retrofit retrofit = apiRequest.getRetrofitInstance();
                            Call<JsonObject> response = retrofit.create(APIRequest.class).getCaAddVisitList(body);
                            // Sent as request code 4; the dialog stays open until that reply
                            // succeeds.
                            apiRequest.postRequest(response, VerificationVisitActivity.this, 4);
                            // Logs the request line and its serialized body for debugging.
                            DebugLog.getInstance().d("param=" + response.request().toString());
                            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(response.request()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            dialog.show();


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public final void getObservationList(String farmerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The list is requested per farmer, farmer level and village.
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("farmer_level", farmerLevel);
            jsonObject.put("census_code", village_code);
            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI apiRequest = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = apiRequest.getRetrofitInstance();
            Call<JsonObject> response = retrofit.create(APIRequest.class).getCaObservationList(body);
            // Reply handled in onResponse as request code 3, which rebuilds the adapter.
            apiRequest.postRequest(response, this, 3);
            DebugLog.getInstance().d("param=" + response.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(response.request()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final void onImageAction() {
        // The camera opens directly only when all four permissions are held; otherwise they are
        // requested first.
        if (checkPermissionsIsEnabledOrNot()) {
            captureCamera();
        } else {
            requestMultiplePermission();
        }
    }

    public final boolean checkPermissionsIsEnabledOrNot() {
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // True only if camera, storage write and both location permissions are all granted.
        return permissionCamera == PackageManager.PERMISSION_GRANTED && permissionWrite == PackageManager.PERMISSION_GRANTED && permissionFineLocation == PackageManager.PERMISSION_GRANTED && permissionCoarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestMultiplePermission() {
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Only the permissions not yet granted are asked for.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Permission request code 1 comes back in onRequestPermissionsResult; it is separate from
        // the API request codes.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                try {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        captureCamera();
                    } else {
                        UIToastMessage.show(this, "Permissions are required to capture the observation image");
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void captureCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The first activity able to handle the capture intent is chosen and addressed explicitly
        // by package and class name.
        List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(takePictureIntent, 0);
        ResolveInfo res = listCam.get(0);

        final String packageName = res.activityInfo.packageName;
        Intent intent = new Intent(takePictureIntent);
        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        intent.setPackage(packageName);

        // Result code 22 is matched in onActivityResult.
        startActivityForResult(intent, 22);


    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The bitmap is stored in the device media store, which returns a content URI string for
        // it.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Resolves the content URI to a file path by reading the media DATA column of the first
        // row; returns "" when the query gives no cursor.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int idx = 0;
        if (cursor != null) {
            idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        }
        if (cursor != null) {
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        } else {
            return "";
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                // With no output location set, the camera returns only a small bitmap in the
                // "data" extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                Uri tempUri = getImageUri(getApplicationContext(), photo);

                // The photo is saved to the media store first so that a real file exists to
                // upload.
                imgFile = new File(getRealPathFromURI(tempUri));

                // Shows the captured photo in the dialog at 150 by 150, cropped to the center,
                // with the rounded transformation.
                Picasso.get()
                        .load(imgFile)
                        .transform(transformation)
                        .resize(150, 150)
                        .centerCrop()
                        .into(observationIView);

                DebugLog.getInstance().d("fileNameIs" + imgFile.getAbsolutePath());

                // Location is read right after capture so the visit carries the position where the
                // photo was taken, then the upload starts.
                initLocationManager();
                imageUploadRequest();
            }
        }
    }

    public final void imageUploadRequest() {
        try {
            DebugLog.getInstance().d("imgName=" + imgFile);
            Map<String, RequestBody> params = new HashMap<>();

            String userId = String.valueOf(session.getUserId());
            String roleId = String.valueOf(session.getUserRoleId());

            // Text parts sent with the image: the session timestamp, the user id and the API
            // secret.
            params.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));
            params.put("user_id", ValvadexApi.toRequestBody(userId));
            params.put("secret", ValvadexApi.toRequestBody(APIServices.SSO_KEY));

            File file = new File(imgFile.getPath());
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The image goes in the multipart field "fileToUpload" under its media store file
            // name.
            MultipartBody.Part partBody = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);

            // Uploads go to the BASE_API_CA service, while every other request here uses SSO.
            ValvadexIncAPI apiRequest = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = apiRequest.getRetrofitInstance();
            Call<JsonObject> response = retrofit.create(APIRequest.class).uploadVerificationImagesRequest(partBody, params);
            // Reply handled as request code 33, which stores the returned file URL.
            apiRequest.postRequest(response, this, 33);
            DebugLog.getInstance().d("param=" + response.request().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Object responseBody, Throwable t, int requestCode) {
        UIToastMessage.show(this, new AppString(this).getkNETWORK());

    }

    @Override
    public void onFailure(Throwable t, int requestCode) {

    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        // Null replies are ignored; every non-null reply is wrapped in ResponseModel and routed by
        // request code.
        if (jsonObject != null) {

            ResponseModel response = new ResponseModel(jsonObject);

            // Code 1 stores a farmer list; no request with this code is sent from this class.
            if (requestCode == 1) {
                if (response.getStatus()) {
                    farmerJsonArray = response.getDataArray();
                } else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }

            if (requestCode == 2) {
                if (response.getStatus()) {
                    try {
                        JSONArray taiJsonArray = response.getDataArray();
                        // Only the first Krishi Tai in the reply is used; an empty array throws
                        // and is caught, leaving the previous state.
                        JSONObject taijson = taiJsonArray.getJSONObject(0);

                        // Resetting to "" forces the user to pick present or absent before opening
                        // any observation.
                        krishiTaiStatus = "";
                        krishiTaiId = taijson.getString("kt_id");
                        String krishiTaiName = taijson.getString("kt_name");
                        String krishiTaiTitle = "Is Krishi Tai ' " + krishiTaiName + " ' present with you?";
                        krishiTaiTitleTView.setText(krishiTaiTitle);
                        taiRadioGroup.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // "2" marks no Krishi Tai, which both locks the radio listener and lets
                    // observations open without an answer.
                    krishiTaiStatus = "2";
                    krishiTaiTitleTView.setText("Krishi Tai Not Found");
                    taiRadioGroup.setSelected(false);
                    taiRadioGroup.setVisibility(View.GONE);
                }
            }

            if (requestCode == 3) {

                if (response.getStatus()) {
                    // Rebuilds the adapter from the new rows; on failure an empty adapter clears
                    // the list after the message.
                    observationJsonArray = response.getDataArray();
                    caObservationListAdapter = new CaObservationListAdapter(this, this, observationJsonArray);
                    obsRecyclerView.setAdapter(caObservationListAdapter);
                } else {
                    UIToastMessage.show(this, response.getResponse());
                    caObservationListAdapter = new CaObservationListAdapter(this, this, new JSONArray());
                    obsRecyclerView.setAdapter(caObservationListAdapter);

                }
            }


            if (requestCode == 33) {
                if (response.getStatus()) {
                    try {
                        // The URL is read from the raw reply's "data" object rather than through
                        // ResponseModel.
                        JSONObject obj = jsonObject.getJSONObject("data");
                        String imageUrl = obj.getString("file_url");
                        techImgUrl = imageUrl;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }

            // On success the dialog closes and the observation list is fetched again for the same
            // farmer.
            if (requestCode == 4) {
                if (response.getStatus()) {
                    UIToastMessage.show(this, response.getResponse());
                    dialog.dismiss();
                    getObservationList(farmerId);
                } else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }

        }

    }

}
