/*
 * Lets a user record technology-adoption verification for a farmer's crop in one village: pick a
 * farmer, pick a crop, then open a dialog for a listed technology to enter the area covered, a
 * remark and a photo. All server calls go through ValvadexIncAPI with this activity as the
 * callback, and onResponse routes replies by call flag: 2 crop list, 3 technology list, 33 image
 * upload and 4 submission. The photo runs through captureCamera, onActivityResult, MediaStore
 * insertion, a location fix and a multipart upload. The returned file URL is kept in techImgUrl
 * and sent with the submission. The farmer selection lives in AppSettings and is reset to sentinel
 * values whenever the screen is left.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import in.co.valvadex.services_api.listener.AlertListEventListener;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.activity.gps_location.GPSActivity;
import in.gov.braleto.sma.adapters.ca.CaTechenoListAdapter;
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
 * This instance is its own API callback, list-picker listener and recycler click listener, so
 * every async reply and tap comes back to its methods and shared fields.
 */
public class VerificationTechnoActivity extends AppBaseControllerActivity implements ApiCallbackCode,
        AlertListEventListener, OnMultiRecyclerItemClickListener {

    public AppSession session;

    public AppLocationManager appLocationManager;
    /**
     * Set as strings only by initLocationManager after a photo is captured. They stay null until
     * then and are sent as the submission's coordinates.
     */
    public String lat, lng;
    /**
     * Stays empty in this class, so onCreateOptionsMenu always inflates the verified-list menu.
     */
    public String action = "";

    /**
     * Photo file resolved from the MediaStore path in onActivityResult. imageUploadRequest reads
     * it, so it must be set before an upload starts.
     */
    public File imgFile = null;
    public TextView farmerDropTextView, cropDropTextView;

    /**
     * preFarmerId holds the farmer seen at the previous onResume, so a change of farmer can reset
     * the crop and technology state.
     */
    public String village_code = "", preFarmerId = "";
    public String farmerId = "", farmerName = "", farmerLevel = "";
    /**
     * Of these arrays, cropJsonArray steers behaviour: once it is non-null, the crop field opens a
     * picker instead of fetching.
     */
    public JSONArray farmerJsonArray, cropJsonArray, techJsonArray;
    public String cropId = "";

    public RecyclerView techRecyclerView;
    /**
     * The verification dialog currently open. The submit flow and a successful flag 4 reply
     * dismiss it.
     */
    public Dialog dialog;
    public Transformation transformation;

    /**
     * Rebound to the image view of each new dialog, so a finished upload (flag 33) draws into
     * whichever dialog is open at that moment.
     */
    public ImageView technologyImageView;
    /**
     * Server URL of the uploaded photo. Submit refuses to send while it is empty, and otherwise
     * sends it as img_path.
     */
    public String techImgUrl="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponents must run first, because setConfiguration attaches click listeners to the
        // views it looks up.
        initComponents();
        setConfiguration();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_verification_techeno;
    }

    public final void initComponents(){
        session = new AppSession(this);
        // The action bar can be absent depending on the theme, so it is styled only when present.
        if (getSupportActionBar() != null){
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        appLocationManager = new AppLocationManager(this);
        farmerDropTextView = findViewById(R.id.farmerDropTextView);
        cropDropTextView = findViewById(R.id.cropDropTextView);
        techRecyclerView = findViewById(R.id.techRecyclerView);

        // Technology rows are stacked vertically. The adapter is set later, in onResume and on a
        // flag 3 reply.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        techRecyclerView.setLayoutManager(linearLayoutManager);

    }

    public final void setConfiguration(){
        // The village code is passed on to the farmer list and the verified list, and is sent as
        // census_code in the technology and submission requests.
        village_code = getIntent().getStringExtra("village_code");
        // Rounded-rectangle style with a white 3dp border and 40dp corners, applied by Picasso to
        // the uploaded photo preview.
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.WHITE)
                .borderWidthDp(3)
                .cornerRadiusDp(40)
                .oval(false)
                .build();

        farmerDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Farmer choice happens in another screen. When the user returns, onResume reads
                // the selection from AppSettings instead of receiving an activity result.
                Intent intent = new Intent(VerificationTechnoActivity.this, FarmerListActivity.class);
                intent.putExtra("village_code",village_code);
                startActivity(intent);
            }
        });

        cropDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a farmer chosen, the first tap only requests crops. The flag 2 reply stores
                // the array, and a later tap shows the picker. Without a farmer, the user is told
                // to pick one.
                if (cropJsonArray == null){
                    if (farmerId.equalsIgnoreCase("")){
                        UIToastMessage.show(VerificationTechnoActivity.this, "Please select farmer");
                    }else{
                        getCropList(farmerId);
                    }
                }else{
                    // Index 2 comes back as the action in didSelectListItem. The name field is
                    // shown and the id field is returned as the value.
                    AppUtility.getInstance().showListDialogIndex(cropJsonArray, 2, "Select Crop","name",
                            "id", VerificationTechnoActivity.this, VerificationTechnoActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!action.equalsIgnoreCase("update")){
            getMenuInflater().inflate(R.menu.ca_view_list, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The selection is cleared before leaving, so a later visit starts with no farmer.
                clearFarmerSelection();
                finish();
                return true;

            case R.id.ca_verified_list:
                clearFarmerSelection();
                Intent lIntent = new Intent(VerificationTechnoActivity.this, VerifiedListActivity.class);
                // The extra by=tech tells the verified list which kind of entries this screen
                // opened it for.
                lIntent.putExtra("by","tech");
                lIntent.putExtra("village_code",village_code);
                startActivity(lIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each key defaults to its own name, which serves as the "nothing selected" sentinel that
        // clearFarmerSelection also writes. For example, an fId equal to kSLED_FARMER_id means no
        // farmer: farmerId and cropId become empty and the crop text is cleared.
        String fId = AppSettings.getInstance().getValue(this, "kSLED_FARMER_id", "kSLED_FARMER_id");
        String fName = AppSettings.getInstance().getValue(this, "kSLED_FARMER_NAME", "kSLED_FARMER_NAME");
        String fLevel = AppSettings.getInstance().getValue(this, "kSLED_FARMER_LEVEL", "kSLED_FARMER_LEVEL");
        if (fId.equalsIgnoreCase("kSLED_FARMER_id")){
            farmerId = "";
            cropId = "";
            cropJsonArray = null;
            cropDropTextView.setText("");
        }else{
            farmerId = fId;
        }

        if (fName.equalsIgnoreCase("kSLED_FARMER_NAME")){
            farmerName = "";
        }else{
            farmerName = fName;
        }
        farmerDropTextView.setText(farmerName);

        if (fLevel.equalsIgnoreCase("kSLED_FARMER_LEVEL")){
            farmerLevel = "";
        }else{
            farmerLevel = fLevel;
        }

        // Runs only when the farmer differs from the previous resume. The crop and the uploaded
        // photo are reset and an empty adapter clears the technology rows. On the first resume
        // with no stored farmer, both ids are "" and nothing happens.
        if (!preFarmerId.equalsIgnoreCase(farmerId)){
            cropId = "";
            techImgUrl = "";
            cropDropTextView.setText("");
            preFarmerId = farmerId;
            CaTechenoListAdapter caTechenoListAdapter = new CaTechenoListAdapter(this, this, new JSONArray());
            techRecyclerView.setAdapter(caTechenoListAdapter);
        }
        // The crop list is requested again on every resume while a farmer is selected.
        if (!farmerId.equalsIgnoreCase("")){
            getCropList(farmerId);
        }

    }

    @Override
    public void onBackPressed() {
        // The back key clears the selection just like the Up button.
        clearFarmerSelection();
        super.onBackPressed();
    }

    @Override
    public void initLocationManager() {
        try {
            // A fresh manager is built on each call, so the coordinates reflect the moment the
            // photo was taken. If no fix is available and GPS is off, GPSActivity is opened and
            // lat/lng keep their previous values.
            appLocationManager = new AppLocationManager(this);
            if (appLocationManager.canGetLocation()) {
                if (appLocationManager != null) {
                    lat = String.valueOf(appLocationManager.getLatitude());
                    lng = String.valueOf(appLocationManager.getLongitude());
                }
            } else {
                if (!appLocationManager.isGPSON()) {
                    Intent intent = new Intent(this, GPSActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any failure only prints a stack trace, so lat/lng may stay unset.
            e.printStackTrace();
        }
    }

    /**
     * Posts farmer_id (the argument) and farmer_level (the field) to the crop-list endpoint. The
     * reply arrives in onResponse with flag 2.
     */
    public final void getCropList(String farmerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("farmer_level", farmerLevel);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).getCaMasterCropList(requestBody);
            api.postRequest(responseCall, this, 2);
            // Logs the request line and its serialized body for debugging.
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts crop, farmer, level and village to the technology-list endpoint with flag 3. It is
     * called after a crop is picked and again after a successful submission, to refresh the rows.
     */
    public final void getTechList(String cropId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("crop_id", cropId);
            jsonObject.put("farmer_id", farmerId);
            jsonObject.put("farmer_level", farmerLevel);
            jsonObject.put("census_code", village_code);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).getCaTechnologyList(requestBody);
            api.postRequest(responseCall, this, 3);
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiRecyclerViewItemClick(int posi, Object dto) {
        // The adapter reports position code 1 for a row tap and passes that row's JSONObject,
        // which opens the verification dialog for that technology.
        if (posi == 1){
            JSONObject object = (JSONObject) dto;
            addVerificationDialog(object);
        }
    }

    @Override
    public void didSelectListItem(int action, String key, String value) {
        // Action 2 is the crop picker opened from the crop field. The code treats key as the
        // display name and value as the crop id.
        if (action == 2){
            cropId = value;
            cropDropTextView.setText(key);
            getTechList(value);
        }
    }

    public final void clearFarmerSelection(){
        // The key names are written as values, so onResume sees the sentinel and treats the
        // farmer, name and level as unset.
        AppSettings.getInstance().setValue(this,"kSLED_FARMER_id", "kSLED_FARMER_id");
        AppSettings.getInstance().setValue(this,"kSLED_FARMER_NAME", "kSLED_FARMER_NAME");
        AppSettings.getInstance().setValue(this,"kSLED_FARMER_LEVEL", "kSLED_FARMER_LEVEL");
    }

    public final void addVerificationDialog(JSONObject object){
        try {
            // getString also accepts numeric values and returns them as text, for example 1
            // becomes "1". A missing key throws JSONException, which is caught below, so no dialog
            // is shown.
            final String techId = object.getString("tech_demo_id");
            String C_NAME = object.getString("tech_demo_name");

            techImgUrl = "";
            dialog = new Dialog(VerificationTechnoActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be cancelled by back or an outside touch, so it closes only
            // through Cancel or after a successful submission.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_techeno_verification);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
            dialogTitle.setText(C_NAME);

            final EditText areaCoveredEditText = dialog.findViewById(R.id.areaCoveredEditText);
            // The field is reassigned so the flag 33 reply updates this dialog's image view.
            technologyImageView = dialog.findViewById(R.id.technologyImageView);
            final EditText remarkEditText = dialog.findViewById(R.id.remarkEditText);
            Button submitButton = dialog.findViewById(R.id.submitButton);
            Button cancelButton = dialog.findViewById(R.id.cancelButton);

            technologyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image starts the permission check, then the camera, capture and
                    // upload chain.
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
                // Area covered is checked first, then the uploaded photo URL. The remark may be
                // empty.
                String areaCovered = areaCoveredEditText.getText().toString().trim();
                String remark = remarkEditText.getText().toString().trim();
                if (areaCovered.equalsIgnoreCase("")){
                    UIToastMessage.show(VerificationTechnoActivity.this, "Please input area covered");
                }else if (techImgUrl.equalsIgnoreCase("")){
                    UIToastMessage.show(VerificationTechnoActivity.this, "Please select technology image");
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The payload combines the current farmer, crop and village selection with
                        // this dialog's technology id, its inputs, the coordinates and the
                        // uploaded image URL.
                        jsonObject.put("user_id", session.getUserId());
                        jsonObject.put("census_code", village_code);
                        jsonObject.put("farmer_id", farmerId);
                        jsonObject.put("farmer_level", farmerLevel);
                        jsonObject.put("crop_id", cropId);
                        jsonObject.put("tech_adopted", techId);
                        jsonObject.put("area_covered", areaCovered);
                        jsonObject.put("remark", remark);
                        jsonObject.put("latitude", lat);
                        jsonObject.put("longitude", lng);
                        jsonObject.put("img_path", techImgUrl);

                        RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
                        ValvadexIncAPI api = new ValvadexIncAPI(VerificationTechnoActivity.this, APIServices.SSO, session.getToken(),
                                new AppString(VerificationTechnoActivity.this).getkMSG_WAIT(), true);
                        Retrofit retrofit = api.getRetrofitInstance();
                        Call<JsonObject> responseCall = retrofit.create(APIRequest.class).addCaTechnologyList(requestBody);
                        // The reply arrives with flag 4, which dismisses this dialog and refreshes
                        // the technology list on success.
                        api.postRequest(responseCall, VerificationTechnoActivity.this, 4);
                        DebugLog.getInstance().d("param=" + responseCall.request().toString());
                        DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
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

    public final void onImageAction() {
        // The camera opens only when all four permissions are held. Otherwise they are requested,
        // and onRequestPermissionsResult continues the flow.
        if (checkPermissionsIsEnabledOrNot()) {
            captureCamera();
        } else {
            requestMultiplePermission();
        }
    }

    /**
     * Camera, storage and both location permissions are required, because capture stores the photo
     * in MediaStore and then reads the location.
     */
    public final boolean checkPermissionsIsEnabledOrNot() {
        int permissionCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        int permissionWrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionFineLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        return permissionCamera == PackageManager.PERMISSION_GRANTED
                && permissionWrite == PackageManager.PERMISSION_GRANTED
                && permissionFineLocation == PackageManager.PERMISSION_GRANTED
                && permissionCoarseLocation == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Only the permissions not yet granted are requested. Request code 11 ties this call to the
     * handler in onRequestPermissionsResult.
     */
    public final void requestMultiplePermission() {
        int permissionCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        int permissionWrite = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionFineLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                        (new String[listPermissionsNeeded.size()]),
                11);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 11:
                try {
                    // The camera starts only when the camera permission is held; otherwise the
                    // user is told and the flow stops until the next image tap.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        captureCamera();
                    } else {
                        UIToastMessage.show(this, "Required permissions were not granted");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The first activity that resolves ACTION_IMAGE_CAPTURE is targeted explicitly. If none
     * resolves, get(0) throws. No EXTRA_OUTPUT is set, so the result carries a bitmap under the
     * extras key "data". Request code 222 links this to onActivityResult.
     */
    public final void captureCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = getPackageManager().queryIntentActivities
                (takePictureIntent, 0);
        ResolveInfo res = listCam.get(0);
        String packageName = res.activityInfo.packageName;
        Intent intent = new Intent(takePictureIntent);
        intent.setComponent(new ComponentName(res.activityInfo.packageName,
                res.activityInfo.name));
        intent.setPackage(packageName);
        startActivityForResult(intent, 222);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 222 is handled. A cancelled capture leaves the
        // state unchanged.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            // The bitmap is written to MediaStore to obtain a file path that the multipart upload
            // can read.
            Uri tempUri = getImageUri(getApplicationContext(), photo);
            imgFile = new File(getRealPathFromURI(tempUri));
            DebugLog.getInstance().d("fileNameIs" + imgFile.getAbsolutePath());


            // Location is read before the upload, so lat/lng are set by the time a submission can
            // pass the photo check.
            initLocationManager();

            imageUploadRequest();

        }
    }

    /**
     * insertImage saves the bitmap to the device gallery under the title "Title" and returns its
     * content URI as a string, which is then parsed.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries the content URI, moves to the first row and reads the DATA column as a file path. A
     * null cursor yields an empty path.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int idx = 0;
        if (cursor != null) {
            idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        }
        if (cursor != null) {
            try {
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        } else {
            return "";
        }
    }

    /**
     * Sends the photo as a multipart part named fileToUpload, with timestamp, user_id and secret
     * as text parts, to the BASE_API_CA service. The reply comes back with flag 33. Any exception
     * is only printed.
     */
    public final void imageUploadRequest(){
        try {
            DebugLog.getInstance().d("imgName=" + imgFile);

            Map<String, RequestBody> params = new HashMap<>();
            String userId = String.valueOf(session.getUserId());
            String roleId = String.valueOf(session.getUserRoleId());

            params.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));
            params.put("user_id", ValvadexApi.toRequestBody(userId));
            params.put("secret", ValvadexApi.toRequestBody(APIServices.SSO_KEY));

            File file = new File(imgFile.getPath());
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part partBody = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).uploadVerificationImagesRequest(partBody, params);
            api.postRequest(responseCall, this, 33);
            DebugLog.getInstance().d("param=" + responseCall.request().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(JSONObject jsonObject, int callFlag) {
        if (jsonObject != null) {
            ResponseModel response = new ResponseModel(jsonObject);
            if (callFlag == 1){
                if (response.getStatus()){
                    // A successful status stores the farmer array. Any other status shows the
                    // server message.
                    farmerJsonArray = response.getDataArray();
                }else{
                    UIToastMessage.show(this, response.getResponse());
                }
            }

            // Flag 2 sets cropJsonArray. The picker is shown on the user's next tap of the crop
            // field, not here.
            if (callFlag == 2){
                if (response.getStatus()){
                    cropJsonArray = response.getDataArray();
                }else{
                    UIToastMessage.show(this, response.getResponse());
                }
            }

            // Flag 3 replaces the recycler adapter, so the technology rows now come from
            // techJsonArray.
            if (callFlag == 3){
                if (response.getStatus()){
                    techJsonArray = response.getDataArray();
                }else{
                    techJsonArray = new JSONArray();
                    UIToastMessage.show(this, response.getResponse());
                }
                CaTechenoListAdapter caTechenoListAdapter = new CaTechenoListAdapter(this, this, techJsonArray);
                techRecyclerView.setAdapter(caTechenoListAdapter);
            }

            if (callFlag == 33) {
                if (response.getStatus()) {
                   try {
                      // The uploaded file's URL is read from data.file_url and becomes the image
                      // that submit requires.
                      JSONObject obj = jsonObject.getJSONObject("data");
                      techImgUrl = obj.getString("file_url");

                      if (!techImgUrl.equalsIgnoreCase("")){
                          // Shows a 150x150 center-cropped, rounded preview in the open dialog's
                          // image view.
                          Picasso.get().load(techImgUrl)
                                  .transform(transformation).resize(150, 150).centerCrop()
                                  .into(technologyImageView);
                      }

                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                }else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }

            if (callFlag == 4) {
                // On success the dialog closes and the technology list for the current crop is
                // requested again. On failure the dialog stays open with the server message.
                if (response.getStatus()) {
                    UIToastMessage.show(this, response.getResponse());
                    dialog.dismiss();
                    getTechList(cropId);
                }else {
                    UIToastMessage.show(this, response.getResponse());
                }
            }
        }
    }

    @Override
    public void onFailure(Object response, Throwable throwable, int callFlag) {
        UIToastMessage.show(this, new AppString(this).getkNETWORK());

    }
}
