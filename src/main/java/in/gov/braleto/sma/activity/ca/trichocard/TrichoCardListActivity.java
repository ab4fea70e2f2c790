/*
 * Lists one village's farmers with up to three trichocard release rounds each, and lets a field
 * user record, view or delete a release through server calls. Every request goes through the same
 * `ValvadexIncAPI` wrapper with a distinct integer request code, and all replies come back to
 * `onResponse`, which branches on that code. Recording a release opens a dialog whose photo step
 * runs through camera or gallery, then compression, then upload. The uploaded file name, agency
 * choice and location fields live in activity fields that the save call reads later. The adapter
 * reports taps back through the `OnTrichoCardActionListener` callbacks implemented here.
 */
package in.gov.braleto.sma.activity.ca.trichocard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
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
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.activity.ca.trichocard.adapter.TrichoCardListAdapter;
import in.gov.braleto.sma.activity.ca.trichocard.model.AgencyModel;
import in.gov.braleto.sma.activity.ca.trichocard.model.TrichoCardModel;
import in.gov.braleto.sma.activity.common.ImageViewerActivity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Activity that is both the list host and the listener for every asynchronous result it starts:
 * network replies through `ApiCallbackCode`, adapter taps through `OnTrichoCardActionListener`,
 * and compressed images through `AIImgAsyncResponse`. The request codes used are 2 for the farmer
 * list, 30 for agencies, 5 for delete, 50 for reasons, 10 for save and 100 for the image upload.
 * Each code must stay unique, because `onResponse` tells replies apart by code alone.
 */
public class TrichoCardListActivity extends AppBaseControllerActivity implements ApiCallbackCode, DatePickerRequestListener, TrichoCardListAdapter.OnTrichoCardActionListener ,AIImgAsyncResponse {

    public AppSession session;
    public RecyclerView recyclerTrichoCard;
    public TrichoCardListAdapter trichoCardListAdapter;
    public String username = "";
    public String village_code = "";
    public String village_name = "";
    /**
     * The same list instance is handed to the adapter in `setRecyclerView`, so it is cleared and
     * refilled in place rather than replaced; assigning a new list would disconnect it from the
     * adapter.
     */
    public final ArrayList<TrichoCardModel> trichoCardList = new ArrayList<>();
    /**
     * The three launchers are registered in `setupImageLaunchers` during `onCreate`. They must
     * exist before any dialog tries to launch them.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    public ActivityResultLauncher<android.content.Intent> cameraLauncher;
    public ActivityResultLauncher<android.content.Intent> galleryLauncher;
    public Uri photoURI;
    /**
     * Set by `dispatchTakePictureIntent` just before the camera starts and read back in the camera
     * result callback, because the camera returns no file reference of its own when `EXTRA_OUTPUT`
     * is used.
     */
    public File photoFile;
    public File imgFile;
    /**
     * Points at the photo view of the release dialog currently open, so that
     * `asyncImgProcessFinish`, which runs after the dialog was built, can draw the preview into
     * it.
     */
    public ImageView dialogImgReleasePhoto;
    /**
     * Server-side file name of the uploaded release photo. It is emptied each time a release
     * dialog opens, set only by a successful request-100 reply, and required to be non-empty
     * before a "yes" release can be submitted.
     */
    public String dialogReleaseImage = "";
    /**
     * Default coordinate strings used until a photo is processed. Only `asyncImgProcessFinish`
     * overwrites them, and the values persist across dialogs.
     */
    public String releaseLat = "19.0760";
    public String releaseLng = "72.8777";
    /**
     * Empty until a photo is processed; while empty, `saveReleaseApiCall` builds a timestamp from
     * the release date instead.
     */
    public String releaseTimestamp = "";
    /**
     * Kept as a field so the request-10 success branch in `onResponse` can close the dialog that
     * issued the save.
     */
    public androidx.appcompat.app.AlertDialog activeReleaseDialog;
    /**
     * Parallel to `reasonIdsList`: index i in both lists describes the same reason. The reason
     * picker relies on this, turning a clicked position into an id by indexing the other list.
     */
    public final ArrayList<String> reasonNamesList = new ArrayList<>();
    public final ArrayList<Integer> reasonIdsList = new ArrayList<>();
    public final ArrayList<AgencyModel> agencyList = new ArrayList<>();
    /**
     * Zero means no agency has been chosen. The "yes" submit path refuses to send while it is
     * zero, and `showAddReleaseDialog` resets it for each new dialog.
     */
    public int selectedAgencyId = 0;
    /**
     * These two views belong to the release dialog currently shown. They are stored as fields so
     * the separate agency picker dialog can write the chosen name back into them.
     */
    public RelativeLayout layoutSelectAgency;
    public TextView tvSelectAgency;
    /**
     * The order matters. `initComponents` fills the village fields that `setConfiguration` puts in
     * the title and `getTrichoCardData` sends. The adapter must exist before the list reply calls
     * `notifyDataSetChanged`. The activity-result launchers are registered here, during creation,
     * as the AndroidX result API expects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tricho_card_list);

        initComponents();
        setConfiguration();
        setRecyclerView();
        getTrichoCardData();
        getAgencyListApi();
        setupImageLaunchers();
    }

    /**
     * Registers the permission, camera and gallery result handlers. Both image paths end in
     * `uploadOriginalImage` with a local file, so the compress-and-upload chain is shared.
     */
    public final void setupImageLaunchers() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // Permission granted from the picker's camera branch goes straight on to the
                    // capture, so the user does not have to tap again.
                    if (isGranted) {
                        dispatchTakePictureIntent();
                    } else {
                        Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled or failed capture falls through silently; only `RESULT_OK`
                    // continues.
                    if (result.getResultCode() == RESULT_OK) {
                        // `createTempFile` already created this file empty before the camera
                        // started, so `exists()` is true even when nothing was written. The
                        // zero-length check in `uploadOriginalImage` is what catches an empty
                        // capture.
                        if (photoFile != null && photoFile.exists()) {
                            uploadOriginalImage(photoFile);
                        } else {
                            Toast.makeText(this, "Captured image not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // Gallery results give a content `Uri` rather than a file path, so the
                        // image is copied into a fresh app-owned temp file before it enters the
                        // shared file-based upload chain.
                        if (result.getData() != null && result.getData().getData() != null) {
                            Uri imageUri = result.getData().getData();
                            try {
                                // If `createImageFile` returns null, opening the
                                // `FileOutputStream` throws. The catch below reports that case the
                                // same way as a read failure.
                                File file = createImageFile();
                                try (InputStream in = getContentResolver().openInputStream(imageUri);
                                     OutputStream out = new FileOutputStream(file)) {
                                    // `openInputStream` may return null for a provider that cannot
                                    // serve the `Uri`. Turning that into an `IOException` routes
                                    // it to the same "Gallery image failed" toast.
                                    if (in == null) throw new IOException("Unable to read selected image");
                                    // The copy uses a plain 8 KB buffer, and `read` returning -1
                                    // ends the loop. For example, a 20,000-byte image is written
                                    // as chunks of 8192, 8192 and 3616 bytes.
                                    byte[] buffer = new byte[8192];
                                    int length;
                                    while ((length = in.read(buffer)) != -1) {
                                        out.write(buffer, 0, length);
                                    }
                                    out.flush();
                                }
                                // This runs only after try-with-resources has closed both streams,
                                // so the file on disk is complete before compression reads it.
                                uploadOriginalImage(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "Gallery image failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Shows a back arrow and titles the bar as "name (code)" from the village fields, which is why
     * it runs after `initComponents`.
     */
    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(village_name + " (" + village_code + ")");
        }
    }

    /**
     * Reads the signed-in username from stored settings and the village code and name from the
     * launching `Intent`. These values are reused by every later request and by both
     * back-navigation paths.
     */
    public final void initComponents() {
        session = new AppSession(this);
        recyclerTrichoCard = findViewById(R.id.recyclerTrichoCard);
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
        Intent trichoIntent = getIntent();
        village_code = trichoIntent.getStringExtra("village_code");
        village_name = trichoIntent.getStringExtra("village_name");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ca_view_list, menu);
        return true;
    }

    /**
     * Builds a vertical, non-reversed list.
     */
    public final void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerTrichoCard.setLayoutManager(linearLayoutManager);
        recyclerTrichoCard.setItemAnimator(new DefaultItemAnimator());
        // The activity passes itself as the action listener, so row taps come back to
        // `onActionClick`, `onDeleteClick` and `onCertificateClick`.
        trichoCardListAdapter = new TrichoCardListAdapter(this, trichoCardList, this);
        recyclerTrichoCard.setAdapter(trichoCardListAdapter);
    }

    /**
     * Requests the farmer and release data for the current village and user on the CA base URL.
     * The reply is handled in `onResponse` under code 2. It is called again after every successful
     * save or delete to refresh the list.
     */
    public final void getTrichoCardData() {
        try {

            JSONObject params = new JSONObject();
            params.put("role_id", session.getUserRoleId());
            params.put("village_code", village_code);
            params.put("user_id", session.getUserId());
            params.put("username", username);

            RequestBody body = AppUtility.getInstance().getRequestBody(params.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this,
                    APIServices.BASE_API_CA,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true);

            Retrofit retrofit = api.getRetrofitInstance();

            APIRequest apiReq = retrofit.create(APIRequest.class);

            Call<JsonObject> call = apiReq.viewTrichocardDetails(body);

            // The call is asynchronous, so the list is filled later in `onResponse`; the logging
            // lines below only print the outgoing request.
            api.postRequest(call, this, 2);

            DebugLog.getInstance().d("param=" + call.request().toString());

            DebugLog.getInstance().d("param=" +
                    AppUtility.getInstance().bodyToString(call.request()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the supplier agencies into `agencyList` through request code 30. It is also
     * re-triggered when the picker or a new release dialog finds that list empty, so a failed
     * first load can recover.
     */
    public final void getAgencyListApi() {
        try {

            JSONObject params = new JSONObject();
            // The role id here is a fixed string rather than the session role used by the other
            // calls, and the call goes to `BASE_API` rather than `BASE_API_CA`.
            params.put("role_id", "22");
            RequestBody body = AppUtility.getInstance().getRequestBody(params.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest apiReq = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiReq.crtActivityTrichocardAgencies(body);
            api.postRequest(call, this, 30);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" +
                    AppUtility.getInstance().bodyToString(call.request()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces `agencyList` with the `data` array of a code-30 reply, mapping each JSON object
     * field-for-field onto `AgencyModel` through Gson.
     */
    public final void parseAgencyList(JSONObject root) {

        try {
            // The list is cleared before the null check, so a reply without `data` leaves it
            // empty, and the next picker open or release dialog will fetch it again.
            agencyList.clear();
            JSONArray dataArray = root.optJSONArray("data");
            if (dataArray == null) return;
            Gson gson = new Gson();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);

                AgencyModel model = gson.fromJson(obj.toString(),
                        AgencyModel.class);
                agencyList.add(model);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
    /**
     * Builds a search box over a scrollable, filterable agency list in code. Tapping an entry
     * stores the agency id in `selectedAgencyId` and shows its name in the release dialog's agency
     * field.
     */
    public final void showAgencySelectionDialog() {

        // With nothing loaded, the picker is not shown at all. A fetch is started instead, so a
        // second tap after the reply arrives opens the picker.
        if (agencyList.isEmpty()) {

            Toast.makeText(this,
                    "Agency list not available",
                    Toast.LENGTH_SHORT).show();

            getAgencyListApi();

            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setTitle("Select Agency (पुरवठादार संस्था निवडा)");

        android.widget.LinearLayout mainLayout = new android.widget.LinearLayout(this);
        mainLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        mainLayout.setPadding(20, 10, 20, 10);

        EditText etSearchAgency = new EditText(this);

        etSearchAgency.setHint("Search agency");
        etSearchAgency.setSingleLine(true);
        etSearchAgency.setTextSize(14);

        mainLayout.addView(etSearchAgency,
                new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                ));

        ScrollView scrollView = new ScrollView(this);

        android.widget.LinearLayout agencyLayout = new android.widget.LinearLayout(this);

        agencyLayout.setOrientation(android.widget.LinearLayout.VERTICAL);

        scrollView.addView(agencyLayout);

        // A height of 0 with weight 1 lets the scroll area take whatever vertical space remains
        // below the search box, instead of wrapping all items and pushing the dialog past the
        // screen.
        android.widget.LinearLayout.LayoutParams scrollParams =
                new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                );

        scrollParams.topMargin = 10;

        mainLayout.addView(scrollView, scrollParams);

        builder.setView(mainLayout);

        builder.setNegativeButton("CANCEL", null);

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Rebuilds the item views from scratch each time it runs. It is defined after `dialog`
        // exists so the item click handlers can dismiss it.
        Runnable showFilteredAgencies = () -> {

            agencyLayout.removeAllViews();

            String searchText = etSearchAgency.getText()
                    .toString()
                    .trim()
                    .toLowerCase(java.util.Locale.getDefault());

            for (AgencyModel agency : agencyList) {

                String agencyName = agency.getName() == null
                        ? ""
                        : agency.getName().toLowerCase(java.util.Locale.getDefault());

                // The match is a case-insensitive substring test on the trimmed search text. An
                // empty search matches every name, since every string contains "". For example,
                // typing " AB " becomes "ab" and keeps any name containing "ab" in any case.
                // Agencies with a null name are shown only while the search is empty.
                if (!agencyName.contains(searchText)) continue;

                TextView tvAgencyItem = new TextView(this);

                tvAgencyItem.setText(agency.getName());
                tvAgencyItem.setTextSize(16);
                tvAgencyItem.setPadding(20, 25, 20, 25);
                tvAgencyItem.setTextColor(getResources().getColor(android.R.color.black));

                tvAgencyItem.setOnClickListener(v -> {

                    // The selection is written to activity fields rather than returned, because
                    // the release dialog's submit handler reads `selectedAgencyId` later.
                    selectedAgencyId = agency.getAgency_id();

                    if (tvSelectAgency != null) {
                        tvSelectAgency.setText(agency.getName());
                    }

                    dialog.dismiss();

                });

                agencyLayout.addView(tvAgencyItem);
            }

            // When no row was added, either because nothing matched or the list held no names, a
            // grey placeholder is shown so the area is not blank.
            if (agencyLayout.getChildCount() == 0) {

                TextView tvNoAgencies = new TextView(this);

                tvNoAgencies.setText("No agencies found");
                tvNoAgencies.setTextSize(14);
                tvNoAgencies.setTextColor(android.graphics.Color.GRAY);
                tvNoAgencies.setGravity(android.view.Gravity.CENTER);
                tvNoAgencies.setPadding(5, 20, 5, 20);

                agencyLayout.addView(tvNoAgencies);
            }
        };

        // Fills the list once before any typing, so all agencies appear when the dialog opens.
        showFilteredAgencies.run();

        // Refilters on every keystroke. Only `onTextChanged` does work; the other two callbacks
        // are required by `TextWatcher` and left empty.
        etSearchAgency.addTextChangedListener(
                new android.text.TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        showFilteredAgencies.run();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });

        dialog.show();
    }
    /**
     * Sends a delete for one release round of one farmer with the given remark, recording the
     * current user as deleter. The reply arrives as code 5, and a success reply reloads the list.
     */
    public final void deleteReleaseApi(String farmerId, int releaseNo, String remark) {
        try {
            JSONObject params = new JSONObject();
            params.put("farmer_id", farmerId);
            params.put("release_no", releaseNo);
            params.put("deleted_by", session.getUserId());
            params.put("user_id", session.getUserId());
            params.put("username", username);
            params.put("remark", remark);

            RequestBody body = AppUtility.getInstance().getRequestBody(params.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API_CA,
                    session.getToken(),
                    "Deleting...",
                    true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest apiReq = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiReq.deleteTrichocardRelease(body);
            api.postRequest(call, this, 5);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" +
                    AppUtility.getInstance().bodyToString(call.request()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//=================fetch the reasons for not receiving trichocards===================//
    public final void fetchTrichocardReasons() {
        // Loads the "not received" reasons into the two parallel reason lists through request code
        // 50. It is called each time a release dialog opens, and again from the reason field if
        // the lists are still empty. Unlike the other calls, it passes an empty wait message and
        // false to the wrapper.
        try {
            JSONObject params = new JSONObject();
            params.put("role_id", session.getUserRoleId());
            RequestBody body = AppUtility.getInstance().getRequestBody(params.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), "", false);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest apiReq = retrofit.create(APIRequest.class);

            Call<JsonObject> call = apiReq.getTrichocardReason(body);
            api.postRequest(call, this, 50);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //=============save the release entry====================//
    public final void saveReleaseApiCall(String farmerId,
                                    int releaseNo,
                                    int isFilled,
                                    String totalCards,
                                    String releaseDate,
                                    int agencyId,
                                    int reasonId,
                                    String otherReason,
                                    String remark) {
        // Builds one of two payload shapes, chosen by `isFilled`. With 1, it sends card count,
        // date, agency, photo name and photo location and time. With 0, it sends the reason id,
        // the free-text other reason and the remark. The reply arrives as code 10.
        try {
            JSONObject params = new JSONObject();
            params.put("role_id", session.getUserRoleId());
            params.put("village_code", village_code);
            params.put("user_id", session.getUserId());
            params.put("username", username);
            params.put("farmer_id", farmerId);
            params.put("release_no", releaseNo);
            params.put("is_filled", isFilled);
            // Only the filled path reads `totalCards`, which is why the "no" path can pass an
            // empty string.
            if (isFilled == 1) {
                // A count that is not a valid int, such as "12a" or a value above 2147483647,
                // makes `parseInt` throw. The catch below tells the user, and no request is sent.
                params.put("total_cards", Integer.parseInt(totalCards));
                params.put("release_date", releaseDate);
                params.put("agency_id", agencyId);
                params.put("release_image", dialogReleaseImage);
                // An empty coordinate string is replaced with the same default as the field
                // initialiser, so the server never receives an empty latitude or longitude.
                params.put("release_image_latitude",
                        releaseLat.isEmpty()
                                ? "19.0760"
                                : releaseLat);
                params.put("release_image_longitude",
                        releaseLng.isEmpty()
                                ? "72.8777"
                                : releaseLng);
                // Without a processed photo timestamp, the release date is combined with a fixed
                // time. For example, a `releaseDate` of the form yyyy-MM-dd becomes "yyyy-MM-dd
                // 10:00:00".
                params.put("release_image_timestamp",
                        releaseTimestamp.isEmpty()
                                ? releaseDate + " 10:00:00"
                                : releaseTimestamp);

            } else {
                // The reason id is 0 unless a reason was picked; `other_reason` is non-empty only
                // when the "other" entry was chosen.
                params.put("reason_id", reasonId);
                params.put("other_reason", otherReason);
                params.put("remark", remark);
            }
            RequestBody body = AppUtility.getInstance().getRequestBody(params.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API_CA,
                    session.getToken(),
                    "Saving...",
                    true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest apiReq = retrofit.create(APIRequest.class);
            Call<JsonObject> call = apiReq.saveTrichocardRelease(body);
            api.postRequest(call, this, 10);
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" +
                    AppUtility.getInstance().bodyToString(call.request()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(this, "Enter a valid number of cards", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single dispatcher for every network reply, branched on the request code given to
     * `postRequest`. Each branch checks for a null response. Any exception while parsing is caught
     * and printed, so a malformed reply leaves the current state unchanged rather than closing the
     * screen.
     */
    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            // The farmer list replaces the current contents only on status 200; any other status
            // keeps the old rows and shows the server message.
            if (requestCode == 2 && response != null) {
                int status = response.optInt("status", 0);
                if (status == 200) {
                    // The list is cleared before parsing. If a `getJSONObject` call throws partway
                    // through, the catch leaves only the rows parsed so far, and the adapter is
                    // not notified.
                    trichoCardList.clear();
                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject farmerObj = dataArray.getJSONObject(i);
                            TrichoCardModel model = new TrichoCardModel();
                            model.setFarmerName(farmerObj.optString("farmer_name"));
                            model.setFarmerId(farmerObj.optString("farmer_id"));
                            model.setFarmerMobile(farmerObj.optString("farmer_mobile"));
                            model.setCropName(farmerObj.optString("crop_name"));
                            model.setArea(farmerObj.optString("crop_area"));
                            model.setCertificateReady(farmerObj.optBoolean("certificate_ready", false));
                            model.setCertificateUrl(farmerObj.optString("certificate_url", ""));
                            // Each farmer carries its releases as an array, and each element is
                            // routed to round 1, 2 or 3 by its `release_no`. Elements with any
                            // other number are ignored, and rounds absent from the array keep the
                            // model's default values.
                            JSONArray releasesArray = farmerObj.optJSONArray("releases");
                            if (releasesArray != null) {
                                for (int j = 0; j < releasesArray.length(); j++) {
                                    JSONObject releaseObj = releasesArray.getJSONObject(j);
                                    int releaseNo = releaseObj.optInt("release_no");
                                    String status_val = releaseObj.optString("status", "");
                                    // JSON null is mapped to "" rather than the text "null" or 0.
                                    // For example, {"release_no":2,"total_cards":null} leaves the
                                    // second round's count as "", while a count of 15 becomes
                                    // "15".
                                    String total_cards = releaseObj.isNull("total_cards")
                                            ? ""
                                            : String.valueOf(releaseObj.optInt("total_cards"));
                                    String release_date = releaseObj.isNull("release_date")
                                            ? ""
                                            : releaseObj.optString("release_date");
                                    String release_image = releaseObj.isNull("release_image")
                                            ? ""
                                            : releaseObj.optString("release_image");
                                    String remark = releaseObj.isNull("remark")
                                            ? ""
                                            : releaseObj.optString("remark");
                                    String agency_name = releaseObj.isNull("agency_name")
                                            ? ""
                                            : releaseObj.optString("agency_name");
                                    // A later element with the same `release_no` overwrites an
                                    // earlier one, so the last occurrence wins.
                                    if (releaseNo == 1) {
                                        model.setFirstRoundCount(total_cards);
                                        model.setFirstRoundDate(release_date);
                                        model.setFirstRoundPhoto(release_image);
                                        model.setFirstRoundStatus(status_val);
                                        model.setFirstRoundRemark(remark);
                                        model.setFirstRoundAgency(agency_name);

                                    } else if (releaseNo == 2) {
                                        model.setSecondRoundCount(total_cards);
                                        model.setSecondRoundDate(release_date);
                                        model.setSecondRoundPhoto(release_image);
                                        model.setSecondRoundStatus(status_val);
                                        model.setSecondRoundRemark(remark);
                                        model.setSecondRoundAgency(agency_name);

                                    } else if (releaseNo == 3) {
                                        model.setThirdRoundCount(total_cards);
                                        model.setThirdRoundDate(release_date);
                                        model.setThirdRoundPhoto(release_image);
                                        model.setThirdRoundStatus(status_val);
                                        model.setThirdRoundRemark(remark);
                                        model.setThirdRoundAgency(agency_name);
                                    }
                                }
                            }
                            trichoCardList.add(model);
                        }
                    }
                    // Called once after the whole list is rebuilt, which redraws every row.
                    trichoCardListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this,
                            response.optString("message", "Failed to fetch data"),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 30 && response != null) {
                // Agencies are parsed only on status 200. On failure the existing `agencyList` is
                // left as it was, and a toast is shown.
                int status = response.optInt("status", 0);
                if (status == 200) {
                    parseAgencyList(response);
                } else {
                    Toast.makeText(this,
                            "Failed to fetch agency list",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 5 && response != null) {
                // The toast shows the server message whatever the status, falling back to the
                // success text when no message is present. Only status 200 triggers a reload.
                int status = response.optInt("status", 0);
                String msg = response.optString("message", "Deleted successfully");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                if (status == 200) {
                    getTrichoCardData();
                }
            } else if (requestCode == 50 && response != null) {
                int status = response.optInt("status", 0);

                // Reasons are replaced only on a 200 reply. Both lists are cleared and refilled
                // together, which keeps them index-aligned. Non-200 replies leave them unchanged
                // without any message.
                if (status == 200) {
                    reasonNamesList.clear();
                    reasonIdsList.clear();

                    JSONArray dataArray = response.optJSONArray("data");

                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject obj = dataArray.getJSONObject(i);

                            reasonNamesList.add(
                                    obj.optString("reason_name"));

                            reasonIdsList.add(
                                    obj.optInt("reason_id"));
                        }
                    }
                }
            } else if (requestCode == 10 && response != null) {
                int status = response.optInt("status", 0);
                String msg = response.optString("message", "Saved successfully");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                if (status == 200) {
                    // The dialog is closed only on a successful save, so a failed save keeps the
                    // user's entries in place for another try.
                    if (activeReleaseDialog != null && activeReleaseDialog.isShowing()) {
                        activeReleaseDialog.dismiss();
                    }
                    getTrichoCardData();

                }
            } else if (requestCode == 100 && response != null) {
                // The upload reply is judged by `ResponseModel.getStatus()` rather than the
                // numeric `status` field checked by the other branches.
                ResponseModel responsemodel = new ResponseModel(response);
                if (responsemodel.getStatus()) {
                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj != null) {
                        // This stored name is what a later "yes" submit sends as `release_image`.
                        // If the reply has no `data` object, the previous value stays and no
                        // message is shown.
                        dialogReleaseImage = dataObj.optString("file_name");
                        Toast.makeText(this, "Photo uploaded successfully", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Image upload failed", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One generic toast for every request code. Open dialogs and stored fields are left as they
     * were, so a failed save or upload can be retried from the same dialog.
     */
    @Override
    public void onFailure(Object o, Throwable throwable, int i) {
        Toast.makeText(this, "Unable to process request.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDateSelected(int requestCode, int dayOfMonth, int month, int year) {

    }

    /**
     * Called by the adapter for a round's action. The status decides the action,
     * case-insensitively: "SUBMITTED" opens that round's photo, "PENDING" opens the entry dialog,
     * and any other status or null does nothing.
     */
    @Override
    public void onActionClick(TrichoCardModel farmer, int releaseNo, String status) {
        if (status != null && status.equalsIgnoreCase("SUBMITTED")) {
            //=======view the image  from the view  activity======//
            String imageUrl = "";
            if (releaseNo == 1) {
                imageUrl = farmer.getFirstRoundPhoto();

            } else if (releaseNo == 2) {
                imageUrl = farmer.getSecondRoundPhoto();

            } else if (releaseNo == 3) {
                imageUrl = farmer.getThirdRoundPhoto();
            }
            // A round with no photo name, empty or blank, shows a toast instead of opening the
            // viewer.
            if (imageUrl != null && !imageUrl.trim().isEmpty()) {
                Intent intent = new Intent(this,
                        ImageViewerActivity.class);
                intent.putExtra("mURL",
                        imageUrl);
                startActivity(intent);
            } else {
                Toast.makeText(this,
                                "Image URL not available",
                                Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (status != null && status.equalsIgnoreCase("PENDING")) {
            // The round number is passed through to the dialog, so the save request targets the
            // round the user tapped.
            showAddReleaseDialog(farmer, releaseNo);
        }
    }

    /**
     * Builds the entry dialog for one farmer and round. A "yes" answer needs card count, date,
     * agency and an uploaded photo; a "no" answer needs a reason, plus free text when the "other"
     * entry is picked. Both submits go through `saveReleaseApiCall`, and the dialog stays open
     * until a successful code-10 reply closes it.
     */
    public final void showAddReleaseDialog(TrichoCardModel farmer, int releaseNo) {
        // The photo name and agency are activity fields, so they are reset here. Otherwise values
        // from a previous dialog would satisfy this dialog's checks.
        dialogReleaseImage = "";
        selectedAgencyId = 0;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        View dialogView =
                getLayoutInflater().inflate(
                        R.layout.dialog_add_trichocard_release,
                        null);

        builder.setView(dialogView);
        builder.setCancelable(true);

        // Stored in the field before any listeners are set, so the save reply can dismiss this
        // exact dialog.
        activeReleaseDialog = builder.create();

        // A transparent window background lets the inflated layout's own background and shape show
        // without the default dialog frame.
        if (activeReleaseDialog.getWindow() != null) {
            activeReleaseDialog
                    .getWindow()
                    .setBackgroundDrawableResource(
                            android.R.color.transparent);
        }
        TextView textFname =
                dialogView.findViewById(R.id.textFname);
        RadioGroup releaseStatus =
                dialogView.findViewById(R.id.releaseStatus);
        RadioButton radioYes =
                dialogView.findViewById(R.id.radioBtnYes);
        RadioButton radioNo =
                dialogView.findViewById(R.id.radioBtnNo);
        LinearLayout layoutYesFields =
                dialogView.findViewById(R.id.layoutYesFields);
        LinearLayout layoutNoFields =
                dialogView.findViewById(R.id.layoutNoFields);
        EditText etReleaseNo =
                dialogView.findViewById(R.id.etReleaseNo);
        TextView txtReleaseDate =
                dialogView.findViewById(R.id.txtReleaseDate);
        dialogImgReleasePhoto =
                dialogView.findViewById(R.id.imgReleasePhoto);
        Button btnSubmitYes =
                dialogView.findViewById(R.id.btnSubmitYes);
        TextView txtMinikitDropdown =
                dialogView.findViewById(R.id.txtMinikitDropdown);
        EditText edtOtherReason =
                dialogView.findViewById(R.id.edtOtherReason);
        Button btnSubmitNo =
                dialogView.findViewById(R.id.btnSubmitNo);
        textFname.setText(
                farmer.getFarmerName()
                        + " यांना ट्रायकोकार्ड मिळाले का?");
        // Single-element arrays give the click lambdas mutable state while keeping the captured
        // variables effectively final, as Java lambdas require.
        final String[] selectedDate = {""};
        final boolean[] isOtherSelected = {false};
        final int[] selectedReasonId = {0};
        // Reasons are requested afresh for every dialog. Until the reply arrives, the reason field
        // asks the user to wait.
        fetchTrichocardReasons();
        layoutSelectAgency = dialogView.findViewById(R.id.layoutSelectAgency);
        tvSelectAgency = dialogView.findViewById(R.id.tvSelectAgency);
        // A fetch is started only when no agencies are loaded yet, so an already-filled list is
        // reused.
        if (agencyList.isEmpty()) {
            getAgencyListApi();
        }
        // The agency row is optional in the layout; when it is absent, no picker is wired up.
        if (layoutSelectAgency != null) {
            layoutSelectAgency.setOnClickListener(
                    v -> showAgencySelectionDialog());
        }
        //=============open the camera  and  select image is gallery  =========//
        dialogImgReleasePhoto.setOnClickListener(
                v -> checkCameraPermissionAndPick());

        //===================reason dialog for trichocard not received==================//
        txtMinikitDropdown.setOnClickListener(
                v -> {
                    // An empty reason list means the code-50 reply has not arrived or was not 200.
                    // The tap starts another fetch instead of showing an empty chooser.
                    if (reasonNamesList.isEmpty()) {
                        Toast.makeText(
                                        this,
                                        "Fetching reasons, please wait...",
                                        Toast.LENGTH_SHORT)
                                .show();

                        fetchTrichocardReasons();

                        return;
                    }

                    // The list position `which` maps straight to both parallel lists. For example,
                    // picking the third name stores `reasonIdsList.get(2)` as the reason id.
                    CharSequence[] items =
                            reasonNamesList.toArray(
                                    new CharSequence[0]);

                    AlertDialog.Builder reasonBuilder =
                            new AlertDialog.Builder(this);

                    reasonBuilder.setTitle(
                            "ट्रायकोकार्ड न मिळण्याचे कारण निवडा");

                    reasonBuilder.setItems(
                            items,
                            (reasonDialog, which) -> {

                                String selectedReason =
                                        reasonNamesList.get(which);

                                txtMinikitDropdown.setText(
                                        selectedReason);

                                // The chosen id is held in the dialog-local array and read only by
                                // the "no" submit.
                                selectedReasonId[0] =
                                        reasonIdsList.get(which);

                                // Only the one reason name matched exactly by this literal reveals
                                // the free-text box. Switching to any other reason hides it and
                                // clears its text, so stale text is never sent.
                                if (selectedReason.equals("इतर")) {
                                    isOtherSelected[0] = true;
                                    edtOtherReason.setVisibility(
                                            View.VISIBLE);
                                    edtOtherReason.requestFocus();
                                } else {
                                    isOtherSelected[0] = false;
                                    edtOtherReason.setVisibility(
                                            View.GONE);
                                    edtOtherReason.setText("");
                                }
                            });

                    reasonBuilder.show();
                });
        //=================select the date for the release =================//
        txtReleaseDate.setOnClickListener(
                v -> {

                    String strDate = "22-05-2026";
                    try {
                        // The picker is opened only on API 24 and above; on older devices the tap
                        // does nothing. A fixed dd-MM-yyyy string is parsed and handed to the
                        // helper as its date argument, with request code 99.
                        if (android.os.Build.VERSION.SDK_INT >= 24) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy",
                                    Locale.getDefault());
                            Date oldDate = simpleDateFormat.parse(strDate);
                            AppUtility.getInstance().showDatePickerWithCurrentDate(this,
                                    oldDate,
                                    99, (requestCode, dayOfMonth, month1, year) -> {
                                        // The picker's month is zero-based, so one is added before
                                        // formatting.
                                        month1 = month1 + 1;
                                        String cDay = null;
                                        String cMonth = null;
                                        // A value that `isDoubleDigit` rejects gets a leading
                                        // zero. For example, day 5 with month index 0 becomes "05"
                                        // and "01", stored as year-01-05 for the server and shown
                                        // as 05-01-year.
                                        if (AppUtility.getInstance()
                                                .isDoubleDigit(dayOfMonth)) {
                                            cDay = String.format(
                                                    Locale.getDefault(), "%d", dayOfMonth);
                                        } else {
                                            cDay = String.format(
                                                    Locale.getDefault(), "0%d", dayOfMonth);
                                        }
                                        if (AppUtility.getInstance()
                                                .isDoubleDigit(month1)) {
                                            cMonth = String.format(
                                                    Locale.getDefault(), "%d", month1);
                                        } else {
                                            cMonth = String.format(
                                                    Locale.getDefault(), "0%d", month1);
                                        }
                                        // The server value uses year-month-day order, while the
                                        // label shows day-month-year. The submit check reads only
                                        // `selectedDate`, never the label.
                                        selectedDate[0] = year + "-" + cMonth + "-" + cDay;
                                        txtReleaseDate.setText(cDay + "-" + cMonth + "-" + year);

                                    });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
        //===============show the submit based on  yes or no==========================//
        releaseStatus.setOnCheckedChangeListener(
                (group, checkedId) -> {

                    // Shows exactly one field group at a time, matching the radio choice. Each
                    // group has its own submit button, so the hidden group's button cannot be
                    // pressed.
                    if (checkedId == R.id.radioBtnYes) {
                        layoutYesFields.setVisibility(
                                View.VISIBLE);
                        layoutNoFields.setVisibility(
                                View.GONE);
                    } else if (checkedId == R.id.radioBtnNo) {
                        layoutYesFields.setVisibility(
                                View.GONE);
                        layoutNoFields.setVisibility(
                                View.VISIBLE);
                    }
                });
        //=============submit if  trichocard  filled modal======//
        btnSubmitYes.setOnClickListener(
                v -> {
                    String totalCards = etReleaseNo.getText()
                            .toString()
                            .trim();
                    // The checks run in a fixed order — count, date, agency, photo — and the first
                    // one that fails stops the submit with its own message.
                    if (totalCards.isEmpty()) {
                        etReleaseNo.setError(
                                "Enter total cards");
                        etReleaseNo.requestFocus();
                        return;
                    }
                    // `selectedDate` is set only by the picker callback, so it stays "" until a
                    // date is picked.
                    if (selectedDate[0].isEmpty() || selectedDate[0].equals("Select Date")) {
                        Toast.makeText(this,
                                        "Please select release date",
                                        Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    // The agency id comes from the separate picker dialog through the activity
                    // field, not from anything held in this dialog.
                    if (selectedAgencyId == 0) {

                        Toast.makeText(this,
                                "Please select supplier agency (पुरवठादार संस्था निवडा)",
                                Toast.LENGTH_SHORT).show();

                        return;
                    }
                    // The photo counts as present only after the server upload succeeded and its
                    // file name was stored. Merely capturing or picking an image is not enough.
                    if (dialogReleaseImage.isEmpty()) {
                        Toast.makeText(this,
                                        "Please capture or upload release photo",
                                        Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Sent with `isFilled` 1; the reason arguments are zero and empty, since that
                    // payload branch ignores them.
                    saveReleaseApiCall(
                            farmer.getFarmerId(),
                            releaseNo,
                            1,
                            totalCards,
                            selectedDate[0],
                            selectedAgencyId,
                            0, "",
                            ""
                    );
                });
        btnSubmitNo.setOnClickListener(
                v -> {

                    String reason = txtMinikitDropdown.getText()
                            .toString()
                            .trim();

                    String otherReason = edtOtherReason.getText()
                            .toString()
                            .trim();

                    // The reason field's own text is the check, so both an empty label and what is
                    // taken to be the layout's placeholder text count as "no reason chosen".
                    if (reason.isEmpty() || reason.equals("ट्रायकोकार्ड न मिळण्याचे कारण")) {

                        Toast.makeText(this, "Please select reason for not receiving trichocard", Toast.LENGTH_SHORT)
                                .show();

                        return;
                    }

                    // Free text is mandatory only when the "other" reason is active.
                    if (isOtherSelected[0] && otherReason.isEmpty()) {

                        edtOtherReason.setError("Please enter other reason");

                        edtOtherReason.requestFocus();

                        return;
                    }

                    // Sent with `isFilled` 0. Count, date and agency are blank or zero because the
                    // "no" payload branch does not read them, and the other reason is sent only
                    // when that entry is active.
                    saveReleaseApiCall(
                            farmer.getFarmerId(),
                            releaseNo,
                            0, "", "",
                            0,
                            selectedReasonId[0],
                            isOtherSelected[0] ? otherReason : "",
                            ""
                    );
                });
        // Shown only after every listener is attached, so no tap can reach an unwired view.
        activeReleaseDialog.show();
    }
//=================camera and gallery feature start  ==================//

    public final void checkCameraPermissionAndPick() {

        // Requires a network connection before offering camera or gallery, since every picked
        // image is uploaded right away.
        if (Utility.checkConnection(this)) {

            showImagePickerDialog();

        } else {

            UIAlertView.getOurInstance().show(
                    this,
                    "Please turn on your Mobile data/Wi-fi");

        }

    }

    /**
     * Position 0 is camera and position 1 is gallery. The camera path first checks the permission
     * and, when it is missing, asks for it through `permissionLauncher`, whose callback continues
     * with the capture.
     */
    public final void showImagePickerDialog() {

        String[] options = {"Camera", "Gallery"};

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        builder.setTitle("Select Image");

        builder.setItems(options, (dialog, which) -> {

            if (which == 0) {

                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

                    dispatchTakePictureIntent();

                } else {

                    permissionLauncher.launch(
                            Manifest.permission.CAMERA);
                }
            } else if (which == 1) {

                openGallery();
            }

        });

        builder.show();
    }

    /**
     * Creates the target file first, then hands the camera a content `Uri` for it with read and
     * write grants. The captured image lands in `photoFile`, and the camera callback reads it from
     * there.
     */
    public final void dispatchTakePictureIntent() {

        try {

            Intent takePictureIntent =
                    new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

            // A null file from `createImageFile` skips the launch entirely, so tapping camera then
            // does nothing visible.
            photoFile = createImageFile();

            if (photoFile != null) {

                // `getUriForFile` needs a `FileProvider` declared with this exact package-based
                // authority and a path covering the pictures directory; otherwise it throws and
                // the catch below swallows it.
                photoURI =
                        FileProvider.getUriForFile(
                                this,
                                getPackageName()
                                        + ".fileprovider",
                                photoFile);

                takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        photoURI);

                takePictureIntent.addFlags(
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                takePictureIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The result returns to `cameraLauncher`, which reads the shared `photoFile` field
                // rather than anything in the result intent.
                cameraLauncher.launch(
                        takePictureIntent);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns a new empty .jpg in the app-specific pictures directory, or null on any failure.
     * Both the camera and gallery paths depend on that null contract.
     */
    public final File createImageFile() {

        try {

            String timeStamp =
                    new SimpleDateFormat(
                            "yyyyMMdd_HHmmss",
                            Locale.getDefault())
                            .format(new Date());

            String imageFileName =
                    "JPEG_" + timeStamp + "_";

            File storageDir =
                    getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES);

            // `getExternalFilesDir` can return null when external storage is unavailable; the
            // directory is created only when a directory was returned and does not exist yet.
            if (storageDir != null
                    && !storageDir.exists()) {

                storageDir.mkdirs();

            }

            // `createTempFile` adds a unique generated part between prefix and suffix, so two
            // captures within the same second still get different files.
            return File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir);

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    /**
     * The result returns to `galleryLauncher`, which copies the chosen image into a local file
     * before upload.
     */
    public final void openGallery() {

        Intent intent =
                new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        galleryLauncher.launch(intent);

    }


    //===========compress the picked image before upload======//

    public final void uploadOriginalImage(File file) {

        // Refuses a null, missing or zero-byte file before compression starts. This is where a
        // cancelled-in-place camera capture, which leaves an empty temp file, is stopped.
        if (file == null || !file.exists() || file.length() == 0) {

            Toast.makeText(
                    this,
                    "Image file is empty",
                    Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        AIImageLoadingUtils aiImageLoadingUtil =
                new AIImageLoadingUtils(this);

        AIImageCompressionAsyncTasks compTask =
                new AIImageCompressionAsyncTasks(
                        aiImageLoadingUtil,
                        file,
                        this);

        // Runs the compression asynchronously with this activity as its listener. The compressed
        // result arrives later in `asyncImgProcessFinish`.
        compTask.execute("");

    }

    /**
     * Continues the photo chain after compression. It records location and timestamp for the save
     * payload, previews the compressed file in the open dialog, and then starts the upload whose
     * code-100 reply stores the server file name.
     */
    @Override
    public void asyncImgProcessFinish(Object asyncResponse) {

        try {

            // The compression task's result is taken to be the compressed file's path; a
            // non-String result throws here, and the catch ends the chain without uploading.
            String s = (String) asyncResponse;

            // `appLocationManager` and `initLocationManager` belong to the base activity, and the
            // manager is created lazily on the first processed photo.
            if (appLocationManager == null) {

                initLocationManager();

            }

            if (appLocationManager != null) {

                releaseLat =
                        String.valueOf(
                                appLocationManager.getLatitude());

                releaseLng =
                        String.valueOf(
                                appLocationManager.getLongitude());

            } else {

                // Without a location manager, the coordinates fall back to the same defaults as
                // the field initialisers.
                releaseLat = "19.0760";

                releaseLng = "72.8777";

            }

            // The timestamp is taken when compression finishes, not when the photo was captured or
            // the release is saved.
            releaseTimestamp =
                    session.getTimeStamp();

            imgFile = new File(s);

            // The preview is skipped if no dialog has set the image view, but the upload still
            // proceeds.
            if (dialogImgReleasePhoto != null) {

                Picasso.get()
                        .load(imgFile)
                        .fit()
                        .into(dialogImgReleasePhoto);
            }

            // The upload is started only after the preview and location fields are set, so a
            // successful reply completes everything the "yes" submit checks for.
            uploadImageToServer(imgFile);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
    /**
     * Sends the compressed image as a multipart upload with `username` and `foldername` text parts
     * on the main base URL. The reply is routed as code 100.
     */
    public final void uploadImageToServer(File file) {

        try {

            Map<String, RequestBody> map =
                    new HashMap<>();

            map.put(
                    "username",
                    ValvadexApi.toRequestBody(
                            username));

            map.put(
                    "foldername",
                    ValvadexApi.toRequestBody(
                            "Trichocard_Release_Img"));

            // `RequestBody.create` with a `File` streams the file content when the request is
            // sent, so the file must still exist at that point.
            RequestBody reqFile =
                    RequestBody.create(
                            MediaType.parse("image/*"),
                            file);

            // The part name `fileToUpload` and the local file name are what the upload endpoint
            // receives for the file part.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData(
                            "fileToUpload",
                            file.getName(),
                            reqFile);

            ValvadexIncAPI api =
                    new ValvadexIncAPI(
                            this,
                            APIServices.BASE_API,
                            session.getToken(),
                            new AppString(this)
                                    .getkMSG_WAIT(),
                            true);

            Retrofit retrofit =
                    api.getRetrofitInstance();

            APIRequest apiRequest =
                    retrofit.create(
                            APIRequest.class);

            Call<JsonObject> call =
                    apiRequest.uploadTrichoCardImage(
                            body,
                            map);

            // A network failure reaches `onFailure` with code 100, not the catch below. The catch
            // handles only errors raised while building the request.
            api.postRequest(
                    call,
                    this,
                    100);

            DebugLog.getInstance().d(
                    "param=" + call.request().toString());

            DebugLog.getInstance().d(
                    "param="
                            + AppUtility.getInstance()
                            .bodyToString(
                                    call.request()));

        } catch (Exception e) {

            e.printStackTrace();

            // Errors while building the request leave `dialogReleaseImage` unchanged, so the "yes"
            // submit keeps asking for a photo.
            Toast.makeText(
                    this,
                    "Image upload failed",
                    Toast.LENGTH_SHORT)
                    .show();

        }

    }
    /**
     * Called by the adapter to delete one round. Two confirmations must both be accepted before
     * `deleteReleaseApi` runs; the reply is handled under code 5.
     */
    @Override
    public void onDeleteClick(
            TrichoCardModel farmer,
            int releaseNo) {

        new AlertDialog.Builder(this)
                .setTitle("Delete Release")
                .setMessage(
                        "तुम्हाला "
                                + farmer.getFarmerName()
                                + " यांची "
                                + releaseNo
                                + " वी फेरी हटवायची आहे"
                                + " याची खात्री आहे का?"
                )
                .setPositiveButton(
                        "Yes",
                        (dialog, which) -> {

                            // The positive button gets a null listener here, and its real listener
                            // is attached once the dialog is shown.
                            AlertDialog confirmDialog =
                                    new AlertDialog.Builder(this)
                                            .setTitle("Confirm Deletion")
                                            .setMessage(
                                                    "तुम्हाला ही फेरी कायमची हटवायची आहे का?")
                                            .setPositiveButton("Delete", null)
                                            .setNegativeButton("Cancel", null)
                                            .create();

                            // Dialog buttons exist only after `show()`, so fetching the positive
                            // button and changing its icon and click handler must happen in the
                            // show listener.
                            confirmDialog.setOnShowListener(d -> {

                                android.widget.Button deleteButton =
                                        confirmDialog.getButton(
                                                AlertDialog.BUTTON_POSITIVE);

                                deleteButton.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_delete_plan,
                                        0,
                                        0,
                                        0);

                                // Replacing the button's listener turns off the automatic
                                // dismissal, so the handler dismisses the dialog itself before
                                // sending the request.
                                deleteButton.setOnClickListener(v -> {

                                    confirmDialog.dismiss();

                                    // Every delete from this screen sends the same fixed remark;
                                    // the user cannot enter one.
                                    deleteReleaseApi(
                                            farmer.getFarmerId(),
                                            releaseNo,
                                            "Entered by mistake"
                                    );

                                });
                            });

                            confirmDialog.show();
                        }
                )
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Opens the farmer's certificate in `CertificateWebViewActivity` under the `certificate_url`
     * extra. A null or blank URL shows a toast and opens nothing.
     */
    @Override
    public void onCertificateClick(TrichoCardModel farmer) {

        String certUrl = farmer.getCertificateUrl();

        if (certUrl == null || certUrl.trim().isEmpty()) {
            Toast.makeText(this,
                    "Certificate URL not available",
                    Toast.LENGTH_SHORT).show();

            return;
        }

        Intent intent = new Intent(
                this,
                CertificateWebViewActivity.class);

        intent.putExtra(
                "certificate_url",
                certUrl);

        startActivity(intent);
    }


    /**
     * Returns the same layout passed to `setContentView` in `onCreate`, for the base activity's
     * use.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_tricho_card_list;
    }
    /**
     * Back does not simply pop this screen: it starts `TrichocardActivity` with the same village
     * extras and finishes this one, so the previous screen is rebuilt with the right village.
     */
    @Override
    public void onBackPressed() {
        Intent backToTrichocard = new Intent(this, TrichocardActivity.class);
        backToTrichocard.putExtra("village_code", village_code);
        backToTrichocard.putExtra("village_name", village_name);
        startActivity(backToTrichocard);
        finish();
    }

    /**
     * The toolbar up arrow takes the same route as the back button. Every other menu item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent backToTrichocard = new Intent(this, TrichocardActivity.class);
            backToTrichocard.putExtra("village_code", village_code);
            backToTrichocard.putExtra("village_name", village_name);
            startActivity(backToTrichocard);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
