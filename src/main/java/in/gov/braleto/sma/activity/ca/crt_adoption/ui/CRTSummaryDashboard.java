/*
 * Loads and shows a farmer's CRT progress summary. At start it reads the username, farmer id and
 * village code from app settings. If the first two are present, it POSTs them with the session
 * user id to the crt-dashboard endpoint through a Volley queue owned by this activity. A response
 * whose body status is 200 goes to setDashboardData, which fills the fixed text views, rebuilds
 * the crop and technology containers with rows made at runtime, and sets the submit button from
 * is_submitted. Each failure path ends in a short toast through showError. Submit opens
 * CRTSubmitAdoption, while back and the up arrow open CropProgressActivity and close this screen.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.settings.AppSettings;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRTSummaryDashboard extends AppCompatActivity {

    public Button btnSubmit;
    public RequestQueue requestQueue;
    public String strFarmerId = "";
    public String strFarmerVillageCode = "";
    public String strAddedBy = "";

    public AppSession session;
    /**
     * False until a dashboard response supplies is_submitted; only updateSubmitButton reads it.
     */
    public boolean isSubmitted = false;

    public TextView tvFarmerName;
    public TextView tvFarmerDetails;
    public TextView tvCommonPractices;
    public TextView tvIntegratedFarming;
    public TextView tvPhotos;
    public TextView tvRemarks;
    /**
     * Both containers are filled in code on each render rather than from the layout.
     */
    public LinearLayout layoutCrops;
    public LinearLayout layoutTechnologies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crtsummary);

        // initComponent must run first, because setOnclickEvents attaches to the button it finds;
        // getIntentData must run before the guard below, which tests the values it reads.
        initComponent();
        getIntentData();
        setOnclickEvents();
        setUpBackPressed();

        // Created before the fetch, since getCRTDashboard adds its request to this queue.
        requestQueue = Volley.newRequestQueue(this);

        if (!strFarmerId.isEmpty() && !strAddedBy.isEmpty()) {
            getCRTDashboard();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatch threads that newRequestQueue started in onCreate.
        requestQueue.stop();
        super.onDestroy();
    }

    public final void initComponent() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("CRT");
        }

        btnSubmit = findViewById(R.id.btnSubmit);

        tvFarmerName = findViewById(R.id.tvFarmerName);
        tvFarmerDetails = findViewById(R.id.tvFarmerDetails);
        tvCommonPractices = findViewById(R.id.tvCommonPractices);
        tvIntegratedFarming = findViewById(R.id.tvIntegratedFarming);
        tvPhotos = findViewById(R.id.tvPhotos);
        tvRemarks = findViewById(R.id.tvRemarks);
        layoutCrops = findViewById(R.id.layoutCrops);
        layoutTechnologies = findViewById(R.id.layoutTechnologies);
    }

    public final void getIntentData() {

        // The session supplies the user_id sent with the dashboard request.
        session = new AppSession(this);

        // Each setting defaults to empty, so a missing setting makes the fetch guard skip the
        // request.
        strAddedBy = AppSettings.getInstance().getValue(this, "kUSERNAME", "");
        strFarmerId = AppSettings.getInstance().getValue(this, "kFARMER_ID", "");
        strFarmerVillageCode = AppSettings.getInstance().getValue(this, "kVILLAGE_CODE", "");

        Log.d("DEVLOG", "CRTSummaryDashboard =" + strFarmerId + strAddedBy + strFarmerVillageCode);

        if (strFarmerId == null) {
            strFarmerId = "10000000001";
        }

        if (strAddedBy == null) {
            strAddedBy = "demo_user";
        }
    }

    public final void getCRTDashboard() {
        try {

            // Request body: farmer_id goes as a JSON number, and the username, village code and
            // session user id go as given.
            JSONObject jsonObject = new JSONObject();
            // parseLong throws on a non-numeric id; the outer catch then shows an error, and no
            // request is sent.
            jsonObject.put("farmer_id", Long.parseLong(strFarmerId));
            jsonObject.put("added_by", strAddedBy);
            jsonObject.put("village_code", strFarmerVillageCode);
            jsonObject.put("user_id", session.getUserId());

            // POST to BASE_API plus the crt-dashboard path with the JSON body; Volley delivers
            // both callbacks on the main thread, so they may touch views directly.
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(
                            Request.Method.POST,
                            APIServices.BASE_API + "crtService/crt-dashboard",
                            jsonObject,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    try {

                                        // This is the status field inside the body, not the HTTP
                                        // code; a body without it reads as 0 and takes the error
                                        // branch, which shows the server message or a fallback.
                                        int status = response.optInt("status", 0);

                                        if (status == 200) {

                                            JSONObject data =
                                                    response.optJSONObject("data");

                                            // A 200 status without a data object leaves the screen
                                            // unchanged and shows no error.
                                            if (data != null) {
                                                setDashboardData(data);
                                            }

                                        } else {

                                            String message =
                                                    response.optString(
                                                            "message",
                                                            "Something went wrong"
                                                    );

                                            showError(message);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        showError(
                                                "Unable to read dashboard data"
                                        );
                                    }
                                }
                            },
                            new Response.ErrorListener() {

                                // Volley routes transport failures, timeouts and non-2xx HTTP
                                // responses here, so the body status check above never sees them.
                                @Override
                                public void onErrorResponse(
                                        VolleyError error
                                ) {
                                    error.printStackTrace();

                                    showError(
                                            "Dashboard API failed"
                                    );
                                }
                            }
                    );

            DebugLog.getInstance().d(
                    "param= "
                            + jsonObjectRequest.getUrl()
            );

            DebugLog.getInstance().d(
                    "param=" + jsonObject.toString()
            );

            // The call returns at once; the response arrives later through the listeners above.
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            e.printStackTrace();
            showError("Unable to load dashboard");
        }
    }

    public final void setDashboardData(JSONObject data) {

        try {

            // Without a farmer object the header keeps its layout text; each missing field shows
            // as a dash, so an absent mobile gives "ID: 42 • Mobile: -".
            JSONObject farmer =
                    data.optJSONObject("farmer");

            if (farmer != null) {

                String farmerName =
                        farmer.optString(
                                "farmer_name",
                                "-"
                        );

                String farmerId =
                        farmer.optString(
                                "farmer_id",
                                "-"
                        );

                String mobile =
                        farmer.optString(
                                "farmer_mobile",
                                "-"
                        );

                String villageCode =
                        farmer.optString(
                                "village_code",
                                "-"
                        );

                tvFarmerName.setText(farmerName);

                tvFarmerDetails.setText(
                        "ID: "
                                + farmerId
                                + " \u2022 Mobile: "
                                + mobile
                );
            }

            // The same crops array feeds both the crop rows and the technology rows, so a missing
            // array shows both empty messages.
            JSONArray cropsArray =
                    data.optJSONArray("crops");

            setCropsData(cropsArray);

            setTechnologiesData(cropsArray);

            JSONObject commonPractices =
                    data.optJSONObject("common_practices");

            // Example: total 5, completed 2 and status In Progress give "In Progress (2 of 5)";
            // without the object the view keeps its layout text.
            if (commonPractices != null) {

                int total =
                        commonPractices.optInt(
                                "total",
                                0
                        );

                int completed =
                        commonPractices.optInt(
                                "completed",
                                0
                        );

                String status =
                        commonPractices.optString(
                                "status",
                                "Not Started"
                        );

                tvCommonPractices.setText(
                        status
                                + " ("
                                + completed
                                + " of "
                                + total
                                + ")"
                );
            }

            JSONArray integratedFarming =
                    data.optJSONArray("integrated_farming");

            setIntegratedFarming(
                    integratedFarming
            );

            JSONObject photos =
                    data.optJSONObject("photos");

            if (photos != null) {

                int total =
                        photos.optInt(
                                "total",
                                0
                        );

                // Only a total of exactly 1 drops the s: 0 gives "0 photos added", 1 gives "1
                // photo added" and 3 gives "3 photos added".
                tvPhotos.setText(

                        total
                                + " photo"
                                + (total == 1
                                ? ""
                                : "s")
                                + " added"
                );
            }

            String remarks =
                    data.optString(
                            "remarks",
                            ""
                    );

            // A missing remarks key reads as empty and shows the placeholder.
            if (remarks.isEmpty()) {
                tvRemarks.setText(
                        "No remarks available"
                );
            } else {
                tvRemarks.setText(remarks);
            }

            // A missing flag counts as not submitted, which leaves the button enabled.
            isSubmitted =
                    data.optBoolean(
                            "is_submitted",
                            false
                    );

            updateSubmitButton();

        } catch (Exception e) {

            e.printStackTrace();

            showError(
                    "Error while displaying dashboard"
            );
        }
    }

    public final void setCropsData(
            JSONArray cropsArray
    ) {

        // Old rows are cleared first, so a repeated render replaces the list instead of appending
        // to it.
        layoutCrops.removeAllViews();

        if (cropsArray == null
                || cropsArray.length() == 0) {

            TextView tvEmpty =
                    createTextView(
                            "No crops available",
                            14,
                            "#757575"
                    );

            layoutCrops.addView(tvEmpty);

            return;
        }

        // An entry that is not an object makes getJSONObject throw; that entry is logged and
        // skipped while the remaining crops are still drawn.
        for (int i = 0; i < cropsArray.length(); i++) {

            try {

                JSONObject crop =
                        cropsArray.getJSONObject(i);

                String cropName =
                        crop.optString(
                                "crop_name",
                                "-"
                        );

                // The area is shown as text with a ha suffix; a missing value shows "0 ha".
                String cropArea =
                        crop.optString(
                                "crop_area",
                                "0"
                        );

                addCropRow(
                        cropName,
                        cropArea
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void addCropRow(
            String cropName,
            String cropArea
    ) {

        LinearLayout row =
                new LinearLayout(this);

        row.setOrientation(
                LinearLayout.HORIZONTAL
        );

        row.setGravity(
                Gravity.CENTER_VERTICAL
        );

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        params.topMargin =
                dp(16);

        row.setLayoutParams(params);

        TextView tvName =
                createTextView(
                        cropName,
                        15,
                        "#424242"
                );

        // Zero width with weight 1 gives the name all the space left after the area text, which
        // pushes the area to the right edge.
        LinearLayout.LayoutParams nameParams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                );

        tvName.setLayoutParams(nameParams);

        TextView tvArea =
                createTextView(
                        cropArea + " ha",
                        15,
                        "#424242"
                );

        row.addView(tvName);

        row.addView(tvArea);

        layoutCrops.addView(row);
    }

    public final void setTechnologiesData(
            JSONArray cropsArray
    ) {

        // Same clearing, empty handling and per-entry skipping as setCropsData, with its own
        // message.
        layoutTechnologies.removeAllViews();

        if (cropsArray == null
                || cropsArray.length() == 0) {

            TextView tvEmpty =
                    createTextView(
                            "No technology data available",
                            14,
                            "#757575"
                    );

            layoutTechnologies.addView(tvEmpty);

            return;
        }

        for (int i = 0; i < cropsArray.length(); i++) {

            try {

                JSONObject crop =
                        cropsArray.getJSONObject(i);

                String cropName =
                        crop.optString(
                                "crop_name",
                                "-"
                        );

                int technologyTotal =
                        crop.optInt(
                                "technology_total",
                                0
                        );

                int technologyCompleted =
                        crop.optInt(
                                "technology_completed",
                                0
                        );

                String progressText =
                        crop.optString(
                                "progress_text",
                                "Not Started"
                        );

                addTechnologyProgress(
                        cropName,
                        technologyTotal,
                        technologyCompleted,
                        progressText
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a vertical block holding a name-and-status row over a thin progress bar, and appends
     * it to the technologies container.
     */
    public final void addTechnologyProgress(
            String cropName,
            int total,
            int completed,
            String progressText
    ) {

        LinearLayout mainLayout =
                new LinearLayout(this);

        mainLayout.setOrientation(
                LinearLayout.VERTICAL
        );

        LinearLayout.LayoutParams mainParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        mainParams.topMargin =
                dp(18);

        mainLayout.setLayoutParams(mainParams);

        LinearLayout row =
                new LinearLayout(this);

        row.setOrientation(
                LinearLayout.HORIZONTAL
        );

        row.setGravity(
                Gravity.CENTER_VERTICAL
        );

        TextView tvCropName =
                createTextView(
                        cropName,
                        15,
                        "#424242"
                );

        LinearLayout.LayoutParams nameParams =
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                );

        tvCropName.setLayoutParams(nameParams);

        TextView tvProgress =
                createTextView(
                        progressText,
                        14,
                        "#1B5E20"
                );

        tvProgress.setTypeface(
                null,
                Typeface.BOLD
        );

        // The status text is dark green by default and turns grey when nothing is completed,
        // whatever the status string says.
        if (completed == 0) {

            tvProgress.setTextColor(
                    Color.parseColor(
                            "#757575"
                    )
            );
        }

        row.addView(tvCropName);

        row.addView(tvProgress);

        // The horizontal style is passed as the default style attribute; the one-argument
        // constructor would give a spinning indicator instead.
        ProgressBar progressBar =
                new ProgressBar(
                        this,
                        null,
                        android.R.attr.progressBarStyleHorizontal
                );

        progressBar.setMax(100);

        int progress = 0;

        // The percentage uses integer division and truncates: 3 of 8 gives 300 / 8 = 37; a total
        // of 0 or less leaves the bar empty rather than dividing by zero.
        if (total > 0) {
            progress =
                    (completed * 100) / total;
        }

        progressBar.setProgress(progress);

        // Replaces the default track drawable with the app's green one.
        progressBar.setProgressDrawable(
                getResources().getDrawable(
                        R.drawable.progress_green
                )
        );

        LinearLayout.LayoutParams progressParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(8)
                );

        progressParams.topMargin =
                dp(6);

        progressBar.setLayoutParams(
                progressParams
        );

        mainLayout.addView(row);

        mainLayout.addView(progressBar);

        layoutTechnologies.addView(mainLayout);
    }

    /**
     * Builds one comma-separated line from entries that are plain strings or objects; an object's
     * name comes from name, or from integrated_farming_name when name is empty or absent. Example:
     * ["Dairy", {"integrated_farming_name": "Poultry"}] gives "Dairy, Poultry".
     */
    public final void setIntegratedFarming(
            JSONArray array
    ) {

        // The placeholder is used only for an absent or empty array; a non-empty array whose
        // entries are all skipped leaves the view empty.
        if (array == null
                || array.length() == 0) {

            tvIntegratedFarming.setText(
                    "No integrated farming added"
            );

            return;
        }

        StringBuilder builder =
                new StringBuilder();

        for (int i = 0; i < array.length(); i++) {

            try {

                Object item =
                        array.get(i);

                // The separator is added only before a text or object entry once something has
                // been written; entries of any other type are skipped.
                if (builder.length() > 0
                        && (item instanceof String || item instanceof JSONObject)) {
                    builder.append(", ");
                }

                if (item instanceof String) {

                    builder.append(
                            item.toString()
                    );

                } else if (item instanceof JSONObject) {

                    JSONObject object =
                            (JSONObject) item;

                    String name =
                            object.optString(
                                    "name",
                                    ""
                            );

                    if (name.isEmpty()) {
                        name =
                                object.optString(
                                        "integrated_farming_name",
                                        ""
                                );
                    }

                    builder.append(name);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tvIntegratedFarming.setText(
                builder.toString()
        );
    }

    /**
     * A submitted CRT gets a disabled button dimmed to 60% opacity, and otherwise it is enabled at
     * full opacity, so each branch fully resets the other's state.
     */
    public final void updateSubmitButton() {

        if (isSubmitted) {

            btnSubmit.setText(
                    "CRT Already Submitted"
            );

            btnSubmit.setEnabled(
                    false
            );

            btnSubmit.setAlpha(0.6f);

        } else {

            btnSubmit.setText(
                    "Submit CRT -->"
            );

            btnSubmit.setEnabled(
                    true
            );

            btnSubmit.setAlpha(1.0f);
        }
    }

    /**
     * Size is in sp, so it follows the user's font scale; the colour must be a hex string that
     * Color.parseColor accepts, or it throws.
     */
    public final TextView createTextView(
            String text,
            int textSize,
            String color
    ) {

        TextView textView =
                new TextView(this);

        textView.setText(text);

        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                textSize
        );

        textView.setTextColor(
                Color.parseColor(color)
        );

        return textView;
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating: dp(16) is 32 px at density
     * 2.0, and dp(6) is 9 px at density 1.5.
     */
    public final int dp(int value) {

        return (int)
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        value,
                        getResources()
                                .getDisplayMetrics()
                );
    }

    public final void showError(
            String message
    ) {

        Toast.makeText(
                this,
                message,
                Toast.LENGTH_SHORT
        ).show();
    }

    public final void setOnclickEvents() {

        btnSubmit.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View view
                    ) {

                        // Passes the farmer id and username as extras; this screen stays in the
                        // back stack.
                        Intent lIntent =
                                new Intent(
                                        CRTSummaryDashboard.this,
                                        CRTSubmitAdoption.class
                                );

                        lIntent.putExtra(
                                "FARMER_ID",
                                strFarmerId
                        );

                        lIntent.putExtra(
                                "ADDED_BY",
                                strAddedBy
                        );

                        startActivity(
                                lIntent
                        );
                    }
                }
        );
    }

    public final void setUpBackPressed() {

        // Back is taken over for the activity's lifetime and leads to the crop progress screen
        // instead of the default pop.
        getOnBackPressedDispatcher()
                .addCallback(
                        this,
                        new OnBackPressedCallback(true) {

                            @Override
                            public void handleOnBackPressed() {

                                openUploadPhotosActivity();
                            }
                        }
                );
    }

    @Override
    public boolean onOptionsItemSelected(
            @NonNull MenuItem item
    ) {

        if (item.getItemId()
                == android.R.id.home) {

            openUploadPhotosActivity();

            return true;
        }

        return super.onOptionsItemSelected(
                item
        );
    }

    /**
     * Shared by back and the up arrow: it reuses an existing CropProgressActivity in the task via
     * CLEAR_TOP and SINGLE_TOP, then finishes this screen.
     */
    public final void openUploadPhotosActivity() {

        Intent intent =
                new Intent(
                        CRTSummaryDashboard.this,
                        CropProgressActivity.class
                );

        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        startActivity(intent);

        finish();
    }
}
