/*
 * Builds a per-farmer form of common technologies from a server definition, prefills earlier
 * answers, validates them and submits them. On create, a GET request returns technologies and
 * their attributes. createDynamicUI turns each technology into a card of rows and records every
 * attribute in the id-keyed maps; only then is the details request sent, whose reply fills those
 * rows or sets numeric fields to 0. Submit runs validateForm, then createSubmitJson reads the same
 * maps into a payload posted with callback code 3, handled in onResponse. A positive adoption id
 * opens the photo screen; back and up return to crop progress.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Implements the callback interface so the save request posted in submitCommonTechnology reports
 * back through onResponse.
 */
public class CommonTechnologyFormActivity extends AppCompatActivity implements ApiCallbackCode {

    /**
     * Container that createDynamicUI empties and refills; the info box and every technology card
     * are added to it at run time.
     */
    public LinearLayout dynamicLayout;
    public EditText etRemarks;
    public Button btnSubmit;

    /**
     * Attribute id to its input view: an EditText for numeric and text attributes, a plain
     * TextView for multi_select. Validation, defaults and payload building walk only this map, so
     * attributes of any other input type are never checked or sent. A repeated id overwrites the
     * earlier view.
     */
    public final HashMap<Integer, View> attributeViews = new HashMap<>();
    /**
     * Attribute id to its input_type as received from the form definition; it decides how a view's
     * value is read when submitting and which fields receive the default 0.
     */
    public final HashMap<Integer, String> attributeTypeMap = new HashMap<>();
    /**
     * Attribute id to is_required; only the value 1 makes validateForm demand an answer.
     */
    public final HashMap<Integer, Integer> requiredMap = new HashMap<>();
    /**
     * Attribute id to the id of the technology card it sits in, sent with every response row as
     * common_technology_id.
     */
    public final HashMap<Integer, Integer> attributeTechnologyMap = new HashMap<>();
    /**
     * Attribute id to chosen option ids for multi_select attributes, filled from saved answers or
     * by the dialog's OK button. It is the only source of multi-select answers for validation and
     * submission, since the TextView only shows names.
     */
    public final HashMap<Integer, ArrayList<Integer>> selectedOptionIds = new HashMap<>();

    /**
     * Session values read in initComponent and reused unchanged in both the details request and
     * the save payload.
     */
    public String username;
    public AppSession session;
    public String villageCode = "";
    public String farmerId = "";
    public String farmerName = "";
    public String farmerMobile = "";

    /**
     * Created on first use by getVolleyQueue and shared by the form and details requests, so both
     * run on one queue that onDestroy stops.
     */
    private RequestQueue volleyQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_technology_form);

        // Views must be looked up before listeners are attached, and the fields read here are
        // needed by the details request that the form fetch later triggers.
        initComponent();
        setOnclickEvents();
        setUpBackPressed();

        // Starts the chain: the form definition first, then the saved details from inside its
        // success callback.
        getCommonTechnologyForm();
    }

    public final void initComponent() {

        // Supplies the user id and auth token used by the details and save requests.
        session = new AppSession(this);

        username = AppSettings.getInstance().getValue(
                CommonTechnologyFormActivity.this,
                "kUSERNAME",
                "kUSERNAME");

        farmerName = AppSettings.getInstance().getValue(
                CommonTechnologyFormActivity.this,
                "kFARMER_NAME",
                "kFARMER_NAME");

        farmerMobile = AppSettings.getInstance().getValue(
                CommonTechnologyFormActivity.this,
                "kFARMER_MOBILE",
                "kFARMER_MOBILE");

        villageCode = AppSettings.getInstance().getValue(
                CommonTechnologyFormActivity.this,
                "kVILLAGE_CODE",
                "kVILLAGE_CODE");

        farmerId = AppSettings.getInstance().getValue(
                CommonTechnologyFormActivity.this,
                "kFARMER_ID",
                "kFARMER_ID");

        Log.d("TRACE", "getData=" + villageCode + farmerId + farmerMobile + farmerName);

        // Only these three views come from the layout; every attribute row is built in code.
        dynamicLayout = findViewById(R.id.dynamicLayout);
        etRemarks = findViewById(R.id.etRemarks);
        btnSubmit = findViewById(R.id.btnSubmit);


        // The up arrow enabled here is handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("CRT");
        }
    }

    public final void setUpBackPressed() {

        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();

        // Bound to this activity's lifecycle and enabled from the start, so it replaces the
        // default back behaviour of simply closing this screen.
        dispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                Intent intent = new Intent(CommonTechnologyFormActivity.this,
                        CropProgressActivity.class);

                // CLEAR_TOP removes any screens above an existing crop progress screen and
                // SINGLE_TOP lets that instance be reused rather than rebuilt; if none exists, a
                // new one is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(intent);
                // Finishing ensures this form leaves the stack even when the flags found no older
                // instance to return to.
                finish();
            }
        });
    }

    public final void setOnclickEvents() {

        // Nothing is sent unless every required attribute has an answer; validateForm shows its
        // own message when it fails.
        btnSubmit.setOnClickListener(v -> {

            if (validateForm()) {
                submitCommonTechnology();
            }
        });
    }

    public final void getCommonTechnologyForm() {

        // Returns the form definition, which does not depend on the farmer; no request body is
        // sent.
        String url = APIServices.BASE_API + "crtService/get-common-technology-form";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    try {

                        Log.d("CommonTechnology", "GET RESPONSE = " + response.toString());

                        // Success is judged by the status field in the JSON body, not by the HTTP
                        // code; a missing field reads as 0 and is treated as failure.
                        int status = response.optInt("status", 0);

                        if (status == 200) {

                            JSONArray dataArray = response.optJSONArray("data");

                            if (dataArray != null) {

                                // The details reply looks up views by attribute id, so it must be
                                // requested only after this call has filled attributeViews, or
                                // prefill would find no views.
                                createDynamicUI(dataArray);

                                // CALL THIS AFTER FORM CREATED
                                getCommonTechnologyDetails();

                            } else {
                                Toast.makeText(this, "No technology data found", Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            String message = response.optString("message", "Something went wrong");
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(this, "Response parsing error", Toast.LENGTH_LONG).show();
                    }

                }, error -> {

            // Volley routes network failures and non-2xx HTTP replies to this error callback.
            error.printStackTrace();
            Toast.makeText(this, "Unable to fetch common technology", Toast.LENGTH_LONG).show();
        });

        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Lazily builds one queue per activity instance and reuses it for every later request.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(this);
        }
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads when the screen goes; the null check covers a screen
        // destroyed before any request was made.
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the payload and posts it through the shared API helper; the answer arrives
     * asynchronously in onResponse, not here.
     */
    public final void submitCommonTechnology() {

        try {

            JSONObject jsonObject = createSubmitJson();

            if (jsonObject == null) {
                return;
            }

            // The JSON text is wrapped into a request body by the utility helper before the
            // Retrofit call is built.
            RequestBody requestBody =
                    AppUtility.getInstance().getRequestBody(jsonObject.toString());

            // Configured with the base URL, the session's auth token and a wait message text taken
            // from the string helper.
            ValvadexIncAPI valvadexIncAPI =
                    new ValvadexIncAPI(
                            this,
                            APIServices.BASE_API,
                            session.getToken(),
                            new AppString(this).getkMSG_WAIT(),
                            true
                    );

            Retrofit retrofit = valvadexIncAPI.getRetrofitInstance();

            // Retrofit generates an implementation of the request interface; saveCommonTechnology
            // only builds the call, it does not send it.
            APIRequest chatApiInterface = retrofit.create(APIRequest.class);

            Call<JsonObject> call =
                    chatApiInterface.saveCommonTechnology(requestBody);

            // Both debug lines read the prepared request, so they run before postRequest executes
            // the call.
            DebugLog.getInstance().d("SAVE REQUEST = " + call.request());

            DebugLog.getInstance().d(
                    "SAVE REQUEST BODY = " +
                            AppUtility.getInstance().bodyToString(call.request())
            );

            // Code 3 tags this call; onResponse acts only on replies carrying that same code, so
            // the two values must stay in step.
            valvadexIncAPI.postRequest(call, CommonTechnologyFormActivity.this, 3);

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, "Unable to submit data", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Asks for the farmer's earlier answers to the form just built; the reply either fills the
     * rows or sets numeric defaults.
     */
    public final void getCommonTechnologyDetails() {

        try {

            String url = APIServices.BASE_API + "crtService/get-common-technology-details";

            JSONObject request = new JSONObject();

            // Identifies the farmer and the submitting user; the same four values also go into the
            // save payload.
            request.put("farmer_id", farmerId);
            request.put("added_by", username);
            request.put("village_code", villageCode);
            request.put("user_id", session.getUserId());

            Log.d("CommonTechnology", "GET DETAILS REQUEST = " + request.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, request,
                    response -> {

                        try {

                            Log.d("CommonTechnology", "GET DETAILS RESPONSE = " + response.toString());

                            int status = response.optInt("status", 0);

                            if (status == 200) {

                                // farmer_details only signals whether anything was saved before;
                                // the answers themselves are read from the data array.
                                JSONObject farmerDetails = response.optJSONObject("farmer_details");

                                // Old submitted values मिळाले नसतील तर default numeric value 0 set होईल
                                if (farmerDetails == null) {
                                    Log.d("CommonTechnology", "No submitted details found. Setting default numeric values to 0");
                                    // Zeros go only into numeric EditTexts; text and multi-select
                                    // rows keep their empty state, and the return skips the data
                                    // array on this path.
                                    setDefaultValues();
                                    return;
                                }

                                JSONArray dataArray = response.optJSONArray("data");

                                // A reply with farmer_details but no data array leaves the form as
                                // built, with numeric fields empty rather than 0.
                                if (dataArray != null) {
                                    setSubmittedValues(dataArray);
                                } else {
                                    Log.d("CommonTechnology", "Farmer details found but data is null");
                                }

                            } else {

                                String message = response.optString("message", "Unable to fetch submitted details");

                                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {

                            // Parsing errors are only logged, so the user sees the form without
                            // prefill and gets no message.
                            Log.e("CommonTechnology", "Details API parsing error", e);
                        }

                    }, error -> {

                Log.e("CommonTechnology", "Details API error", error);

                Toast.makeText(this, "Unable to fetch submitted details", Toast.LENGTH_LONG).show();
            });

            RequestQueue requestQueue = getVolleyQueue();
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

            // Reached only if building the request fails, such as a JSONException thrown by put.
            Log.e("CommonTechnology", "Error creating details request", e);
        }
    }

    /**
     * Walks every stored input view and writes 0 into those whose recorded type is numeric,
     * ignoring case; multi-select TextViews fail the EditText check and text fields fail the type
     * check.
     */
    public final void setDefaultValues() {

        for (Map.Entry<Integer, View> entry : attributeViews.entrySet()) {

            int attributeId = entry.getKey();
            View view = entry.getValue();

            String attributeType = attributeTypeMap.get(attributeId);

            if (view instanceof EditText) {

                if ("numeric".equalsIgnoreCase(attributeType)) {

                    EditText editText = (EditText) view;

                    editText.setText("0");
                    // Moves the cursor to the end of the new text so further typing appends to it.
                    editText.setSelection(editText.getText().length());
                }
            }
        }
    }

    // ================================
    // SET OLD SUBMITTED VALUES
    // ================================
    public final void setSubmittedValues(JSONArray dataArray) {

        // Walks technologies and attributes in the details reply and writes each saved value into
        // the view with the same attribute id; ids absent from the built form are skipped because
        // the lookup returns null and fails the instanceof check.
        try {

            for (int i = 0; i < dataArray.length(); i++) {

                JSONObject technology = dataArray.getJSONObject(i);

                JSONArray attributesArray = technology.optJSONArray("attributes");

                // A technology without an attributes array contributes nothing.
                if (attributesArray == null) {
                    continue;
                }

                for (int j = 0; j < attributesArray.length(); j++) {

                    JSONObject attribute = attributesArray.getJSONObject(j);

                    int attributeId = attribute.optInt("id", 0);
                    // The branch follows this reply's own input_type, not attributeTypeMap, so it
                    // reflects what the server says was saved.
                    String inputType = attribute.optString("input_type", "");

                    // ================= NUMERIC =================
                    if (inputType.equalsIgnoreCase("numeric")) {

                        String numericValue = attribute.optString("value_numeric", "");

                        View view = attributeViews.get(attributeId);

                        if (view instanceof EditText) {

                            EditText editText = (EditText) view;

                            // null / empty / "null" string असेल तर 0 दाखवायचे नाही
                            if (numericValue != null
                                    && !numericValue.trim().isEmpty()
                                    && !numericValue.equalsIgnoreCase("null")) {
                                // setText passes through the numeric input filter, so a saved
                                // value such as 2.5 fails the digits-only check and the field
                                // stays empty with its error shown.
                                editText.setText(numericValue);
                                editText.setSelection(editText.getText().length());
                            }
                        }
                    }

                    // ================= TEXT =================
                    else if (inputType.equalsIgnoreCase("text")) {

                        String textValue = attribute.optString("value_text", "");

                        View view = attributeViews.get(attributeId);

                        if (view instanceof EditText) {

                            EditText editText = (EditText) view;

                            if (textValue != null
                                    && !textValue.trim().isEmpty()
                                    && !textValue.equalsIgnoreCase("null")) {

                                editText.setText(textValue);
                                editText.setSelection(editText.getText().length());
                            }
                        }
                    }

                    // ================= MULTI SELECT =================
                    else if (inputType.equalsIgnoreCase("multi_select")) {

                        JSONArray selectedOptions = attribute.optJSONArray("selected_options");

                        // An empty list is built even when the array is absent, so the attribute
                        // is stored as having no selection and validation treats it as unanswered.
                        ArrayList<Integer> selectedIds = new ArrayList<>();

                        if (selectedOptions != null) {

                            for (int k = 0; k < selectedOptions.length(); k++) {

                                // optInt yields 0 for an entry that is not a number.
                                selectedIds.add(selectedOptions.optInt(k));
                            }
                        }

                        // Stored before the view check, so the saved ids feed submission and the
                        // dialog's pre-ticked boxes.
                        selectedOptionIds.put(attributeId, selectedIds);

                        View view = attributeViews.get(attributeId);

                        if (view instanceof TextView) {

                            TextView textView = (TextView) view;

                            // Names are resolved against the options inside this reply's
                            // attribute, not against the form definition's options.
                            setSelectedOptionText(textView, attribute, selectedIds);
                        }
                    }
                }
            }

        } catch (Exception e) {

            Log.e("CommonTechnology", "Error setting submitted values", e);
        }
    }

    /**
     * Builds comma-separated display text by walking the options in their own order; for example,
     * options with ids 4, 7, 9 and selected ids [9, 4] give the name of 4, a comma, then the name
     * of 9.
     */
    public final void setSelectedOptionText(TextView textView,
                                       JSONObject attribute,
                                       ArrayList<Integer> selectedIds) {

        try {

            JSONArray options = attribute.optJSONArray("options");

            // With no options to name, the TextView keeps its current text even if ids were
            // selected.
            if (options == null || options.length() == 0) {
                return;
            }

            StringBuilder selectedText = new StringBuilder();

            for (int i = 0; i < options.length(); i++) {

                JSONObject option = options.getJSONObject(i);

                int optionId = option.optInt("id", 0);

                if (selectedIds.contains(optionId)) {

                    // option_name_mr is used when present; option_name is used only when that key
                    // is missing.
                    String optionName = option.optString(
                            "option_name_mr",
                            option.optString("option_name", "")
                    );

                    if (selectedText.length() > 0) {
                        selectedText.append(", ");
                    }

                    selectedText.append(optionName);
                }
            }

            if (selectedText.length() > 0) {
                textView.setText(selectedText.toString());
            } else {
                // No matching option resets the view to the same placeholder text the row starts
                // with.
                textView.setText("निवडा");
            }

        } catch (Exception e) {

            Log.e("CommonTechnology", "Error setting multi-select text", e);
        }
    }

    public final void createDynamicUI(JSONArray dataArray) {

        // Rebuilds the whole form; the maps are cleared with the views so a repeated call leaves
        // no ids from an earlier form behind.
        dynamicLayout.removeAllViews();

        attributeViews.clear();
        attributeTypeMap.clear();
        requiredMap.clear();
        attributeTechnologyMap.clear();
        selectedOptionIds.clear();


        // ================================
        // INFO BOX
        // ================================
        try {

            // Fixed info banner placed above the technology cards.
            LinearLayout infoLayout = new LinearLayout(this);
            infoLayout.setOrientation(LinearLayout.HORIZONTAL);
            infoLayout.setPadding(dp(14), dp(12), dp(14), dp(12));

            GradientDrawable infoBg = new GradientDrawable();
            infoBg.setColor(Color.rgb(245, 248, 245));
            infoBg.setCornerRadius(dp(10));
            infoLayout.setBackground(infoBg);

            TextView infoIcon = new TextView(this);
            infoIcon.setText("ⓘ");
            infoIcon.setTextSize(22);
            infoIcon.setTextColor(Color.rgb(0, 100, 70));

            // Weight 0 keeps the icon at its fixed size, while the text below takes all remaining
            // width through width 0 and weight 1.
            LinearLayout.LayoutParams iconParam =
                    new LinearLayout.LayoutParams(
                            dp(35),
                            dp(40),
                            0
                    );

            infoLayout.addView(infoIcon, iconParam);

            TextView infoText = new TextView(this);

            infoText.setText(
                    "These technologies are common for all,\n" +
                            "not crop-specific."
            );
            infoText.setBackgroundColor( Color.parseColor("#E8F5E9"));
            infoText.setTextSize(14);
            infoText.setTextColor(Color.DKGRAY);
            infoText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            infoText.setIncludeFontPadding(true);
            infoText.setPadding(dp(8), dp(4), dp(4), dp(4));

            LinearLayout.LayoutParams textParam =
                    new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1
                    );

            infoLayout.addView(infoText, textParam);

            LinearLayout.LayoutParams layoutParam =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

            layoutParam.setMargins(
                    dp(5),
                    dp(5),
                    dp(5),
                    dp(10)
            );

            dynamicLayout.addView(infoLayout, layoutParam);

            // Cards appear in the array's order, and each passes its technology id down to the
            // attributes inside it.
            for (int i = 0; i < dataArray.length(); i++) {

                JSONObject technology = dataArray.getJSONObject(i);

                int technologyId = technology.optInt("id");
                int crtNo = technology.optInt("crt_no");

                String technologyName = technology.optString("name");
                String technologyNameMr = technology.optString("name_mr");

                JSONArray attributesArray = technology.optJSONArray("attributes");

                // Technologies without attributes get no card at all.
                if (attributesArray == null || attributesArray.length() == 0) {
                    continue;
                }

                createTechnologyCard(
                        technologyId,
                        crtNo,
                        technologyName,
                        technologyNameMr,
                        attributesArray
                );
            }

        } catch (Exception e) {

            // An exception midway leaves the cards built so far on screen, with their map entries
            // already filled.
            e.printStackTrace();
            Toast.makeText(this, "Unable to create dynamic form", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one bordered card for a technology: a header with its number and name, and a vertical
     * list of attribute rows built by createAttributeView.
     */
    public final void createTechnologyCard(
            int technologyId,
            int crtNo,
            String technologyName,
            String technologyNameMr,
            JSONArray attributesArray) {

        LinearLayout cardLayout = new LinearLayout(this);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setPadding(dp(16), dp(14), dp(16), dp(14));

        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(Color.WHITE);
        cardBg.setCornerRadius(dp(14));
        cardBg.setStroke(dp(1), Color.rgb(225, 225, 225));

        cardLayout.setBackground(cardBg);

        LinearLayout.LayoutParams cardParam =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        cardParam.setMargins(dp(5), dp(7), dp(5), dp(7));

        // The card is added to the container before its children are built and is filled in place
        // afterwards.
        dynamicLayout.addView(cardLayout, cardParam);

        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView tvTechnologyName = new TextView(this);

        // The Marathi name is used when not blank; for example, crt_no 3 with a blank name_mr
        // shows 3, a dot, then the English name.
        String name =
                technologyNameMr != null && !technologyNameMr.trim().isEmpty()
                        ? crtNo + ". " + technologyNameMr
                        : crtNo + ". " + technologyName;

        tvTechnologyName.setText(name);
        tvTechnologyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTechnologyName.setTextColor(Color.rgb(35, 35, 35));
        tvTechnologyName.setTypeface(null, android.graphics.Typeface.BOLD);

        headerLayout.addView(tvTechnologyName,
                new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1
                )
        );

        TextView tvExpand = new TextView(this);

        // Only cards with two or more attributes get the arrow and a tap-to-collapse header; a
        // single-attribute card is always open.
        boolean expandable = attributesArray.length() > 1;

        if (expandable) {
            tvExpand.setText("⌃");
            tvExpand.setTextSize(20);
            tvExpand.setTextColor(Color.DKGRAY);

            headerLayout.addView(
                    tvExpand,
                    new LinearLayout.LayoutParams(
                            dp(35),
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
        }

        cardLayout.addView(headerLayout);

        LinearLayout attributesLayout = new LinearLayout(this);
        attributesLayout.setOrientation(LinearLayout.VERTICAL);
        attributesLayout.setPadding(0, dp(10), 0, 0);

        cardLayout.addView(attributesLayout);

        // A bad attribute entry stops the remaining attributes of this card only; other cards are
        // still built.
        try {

            for (int j = 0; j < attributesArray.length(); j++) {

                JSONObject attribute = attributesArray.getJSONObject(j);

                createAttributeView(
                        technologyId,
                        attribute,
                        attributesLayout
                );
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        if (expandable) {

            // Cards start expanded, matching the up arrow set above.
            attributesLayout.setVisibility(View.VISIBLE);

            // Tapping anywhere on the header toggles the attribute list between VISIBLE and GONE
            // and swaps the arrow glyph to match.
            headerLayout.setOnClickListener(v -> {

                if (attributesLayout.getVisibility() == View.VISIBLE) {

                    attributesLayout.setVisibility(View.GONE);
                    tvExpand.setText("⌄");

                } else {

                    attributesLayout.setVisibility(View.VISIBLE);
                    tvExpand.setText("⌃");
                }
            });
        }
    }

    /**
     * Builds one label-and-input row for an attribute and records its technology, type and
     * required flag; numeric and text become an EditText, multi_select a tappable TextView, and
     * any other type gets no row, though its map entries are still written.
     */
    public final void createAttributeView(int technologyId, JSONObject attribute, LinearLayout parentLayout) {

        int attributeId = attribute.optInt("id");
        String attributeName = attribute.optString("attribute_name");
        String attributeNameMr = attribute.optString("attribute_name_mr");
        String inputType = attribute.optString("input_type");
        // The unit is null when the key is absent.
        String unit = attribute.optString("unit", null);

        if (unit != null) {

            unit = unit.trim();

            // Blank text and the text null both mean no unit, so no unit label is added to the
            // row.
            if (unit.isEmpty() || unit.equalsIgnoreCase("null")) {
                unit = null;
            }
        }
        int isRequired = attribute.optInt("is_required", 0);

        JSONArray options = attribute.optJSONArray("options");

        // Map entries are written before the type is checked, so every attribute is registered
        // even if it gets no view.
        attributeTechnologyMap.put(attributeId, technologyId);

        attributeTypeMap.put(attributeId, inputType);

        requiredMap.put(attributeId, isRequired);

        String label =
                attributeNameMr != null && !attributeNameMr.trim().isEmpty()
                        ? attributeNameMr
                        : attributeName;

        // Only exactly 1 counts as required; the asterisk is appended to whichever name was chosen
        // above.
        if (isRequired == 1) {
            label += " *";
        }

        if (inputType.equalsIgnoreCase("numeric") || inputType.equalsIgnoreCase("text")) {

            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams rowParam =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

            rowParam.setMargins(0, dp(5), 0, dp(10));
            rowLayout.setLayoutParams(rowParam);

            TextView tvLabel = new TextView(this);
            tvLabel.setText(label);
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvLabel.setTextColor(Color.rgb(55, 55, 55));

            // Widths come from weights: label 0.75 and input 1.5, so the input gets twice the
            // label's share of the space left after the optional 65dp unit.
            LinearLayout.LayoutParams labelParam =
                    new LinearLayout.LayoutParams(
                            0,
                            dp(48),
                            0.75f
                    );

            labelParam.setMargins(0, 0, dp(8), 0);

            rowLayout.addView(tvLabel, labelParam);

            EditText editText = new EditText(this);
            editText.setSingleLine(true);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            editText.setTextColor(Color.DKGRAY);
            editText.setGravity(Gravity.CENTER);
            editText.setPadding(dp(8), 0, dp(8), 0);

            if (inputType.equalsIgnoreCase("numeric")) {

                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The filter sees each proposed edit and builds the text as it would look
                // afterwards; returning null accepts the edit, and returning an empty string drops
                // it.
                editText.setFilters(new InputFilter[]{new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // Joins the text before the edit, the inserted characters and the text
                        // after it; for example, 1234 with 56 typed at the end gives 123456.
                        String newValue = dest.toString().substring(0, dstart)
                                + source.subSequence(start, end)
                                + dest.toString().substring(dend);

                        // Empty text matches, so deleting every digit is always allowed.
                        if (!newValue.matches("\\d*")) {

                            editText.setError("फक्त अंक प्रविष्ट करा");

                            return "";
                        }

                        // More than five digits are refused; 123456 from the example above has
                        // length 6, so that edit is dropped and the error shows.
                        if (newValue.length() > 5) {

                            editText.setError("जास्तीत जास्त 5 अंकच प्रविष्ट करता येतील");

                            return "";
                        }

                        return null;
                    }
                }});

            } else {

                // Text fields get no filter and no length limit.
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            GradientDrawable editBg = new GradientDrawable();
            editBg.setColor(Color.rgb(250, 250, 250));
            editBg.setCornerRadius(dp(10));
            editBg.setStroke(dp(1), Color.rgb(225, 225, 225));

            editText.setBackground(editBg);

            LinearLayout.LayoutParams editParam =
                    new LinearLayout.LayoutParams(
                            0,
                            dp(48),
                            1.5f
                    );

            rowLayout.addView(editText, editParam);

            if (unit != null) {

                TextView tvUnit = new TextView(this);
                tvUnit.setText(unit);
                tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tvUnit.setTextColor(Color.GRAY);

                tvUnit.setGravity(Gravity.CENTER_VERTICAL);
                tvUnit.setPadding(dp(10), 0, 0, 0);

                LinearLayout.LayoutParams unitParam =
                        new LinearLayout.LayoutParams(
                                dp(65),
                                dp(48)
                        );

                rowLayout.addView(tvUnit, unitParam);
            }

            parentLayout.addView(rowLayout);

            // Registered after the row is placed in the layout; this entry is what validation,
            // prefill and submission look up.
            attributeViews.put(attributeId, editText);

        } else if (inputType.equalsIgnoreCase("multi_select")) {

            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams rowParam =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

            rowParam.setMargins(0, dp(5), 0, dp(10));
            rowLayout.setLayoutParams(rowParam);

            TextView tvLabel = new TextView(this);

            tvLabel.setText(label);
            tvLabel.setTextSize(14);
            tvLabel.setTextColor(Color.DKGRAY);

            LinearLayout.LayoutParams labelParam =
                    new LinearLayout.LayoutParams(
                            0,
                            dp(48),
                            0.75f
                    );

            rowLayout.addView(tvLabel, labelParam);

            // The value box is a TextView, not an EditText, so validateForm's type checks route it
            // to the multi-select branch.
            TextView tvMulti = new TextView(this);

            tvMulti.setText("निवडा");
            tvMulti.setTextSize(14);
            tvMulti.setGravity(Gravity.CENTER_VERTICAL);
            tvMulti.setPadding(dp(12), 0, dp(12), 0);

            GradientDrawable multiBg = new GradientDrawable();
            multiBg.setColor(Color.rgb(250, 250, 250));
            multiBg.setCornerRadius(dp(10));
            multiBg.setStroke(dp(1), Color.rgb(225, 225, 225));

            tvMulti.setBackground(multiBg);

            LinearLayout.LayoutParams multiParam =
                    new LinearLayout.LayoutParams(
                            0,
                            dp(48),
                            1.5f
                    );

            rowLayout.addView(tvMulti, multiParam);

            if (unit != null) {

                TextView tvUnit = new TextView(this);

                tvUnit.setText(unit);
                tvUnit.setTextSize(13);
                tvUnit.setTextColor(Color.GRAY);

                tvUnit.setGravity(Gravity.CENTER_VERTICAL);
                tvUnit.setPadding(dp(10), 0, 0, 0);

                LinearLayout.LayoutParams unitParam =
                        new LinearLayout.LayoutParams(
                                dp(65),
                                dp(48)
                        );

                rowLayout.addView(tvUnit, unitParam);
            }

            parentLayout.addView(rowLayout);

            // The click captures this attribute's options array from the form definition, so the
            // dialog always lists the form's options.
            tvMulti.setOnClickListener(v ->
                    showMultiSelectDialog(tvMulti, attributeId, options));

            attributeViews.put(attributeId, tvMulti);
        }
    }

    /**
     * Opens a checkbox list for one multi-select attribute, edits a working copy of its selected
     * ids and commits that copy only on OK.
     */
    public final void showMultiSelectDialog(TextView tvMulti, int attributeId, JSONArray options) {

        // No options means no dialog at all.
        if (options == null || options.length() == 0) {
            return;
        }

        try {

            String[] names = new String[options.length()];
            int[] ids = new int[options.length()];

            // ✅ Existing saved option ids घे
            ArrayList<Integer> existingIds = selectedOptionIds.get(attributeId);

            if (existingIds == null) {
                existingIds = new ArrayList<>();
            }

            // A copy, so ticking boxes and then pressing CANCEL leaves the stored selection
            // unchanged.
            ArrayList<Integer> selectedIds = new ArrayList<>(existingIds);

            boolean[] checked = new boolean[options.length()];

            // ✅ Checkbox checked state set कर
            for (int i = 0; i < options.length(); i++) {

                JSONObject option = options.getJSONObject(i);

                ids[i] = option.optInt("id");
                // Dialog labels read only option_name_mr, giving an empty label when that key is
                // missing.
                names[i] = option.optString("option_name_mr");

                // Pre-ticks each option whose id is already in the selection.
                checked[i] = selectedIds.contains(ids[i]);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("उपक्रम निवडा");

            builder.setMultiChoiceItems(
                    names,
                    checked,
                    (dialog, which, isChecked) -> {

                        int optionId = ids[which];

                        if (isChecked) {

                            // The contains check keeps the list free of duplicate ids.
                            if (!selectedIds.contains(optionId)) {
                                selectedIds.add(optionId);
                            }

                        } else {

                            // Boxed to Integer so the option id itself is removed, not the element
                            // at that index.
                            selectedIds.remove(Integer.valueOf(optionId));
                        }
                    }
            );

            builder.setPositiveButton("OK", (dialog, which) -> {

                // Replaces the stored selection with the working copy, which validation and
                // submission then read.
                selectedOptionIds.put(attributeId, selectedIds);

                StringBuilder selectedText = new StringBuilder();

                // The display text follows the options' order, not the order in which boxes were
                // ticked.
                for (int i = 0; i < options.length(); i++) {

                    if (selectedIds.contains(ids[i])) {

                        if (selectedText.length() > 0) {
                            selectedText.append(", ");
                        }

                        selectedText.append(names[i]);
                    }
                }

                if (selectedText.length() == 0) {
                    tvMulti.setText("निवडा");
                } else {
                    tvMulti.setText(selectedText.toString());
                }
            });

            // A null listener makes CANCEL simply close the dialog.
            builder.setNegativeButton("CANCEL", null);

            builder.create().show();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Checks only required attributes and stops at the first unanswered one; iteration follows the
     * HashMap, not the screen, so which field is reported first is not tied to its position on
     * screen.
     */
    public final boolean validateForm() {

        for (Map.Entry<Integer, View> entry : attributeViews.entrySet()) {

            int attributeId = entry.getKey();
            View view = entry.getValue();

            // An id with no required entry counts as optional.
            int isRequired = requiredMap.containsKey(attributeId)
                    ? requiredMap.get(attributeId)
                    : 0;

            if (isRequired != 1) {
                continue;
            }

            // EditText is tested first because it is itself a TextView; the else branch therefore
            // catches only the multi-select value boxes.
            if (view instanceof EditText) {

                EditText editText = (EditText) view;

                String value = editText.getText().toString().trim();

                // Whitespace alone counts as empty.
                if (value.isEmpty()) {

                    editText.requestFocus();

                    Toast.makeText(this,
                            "कृपया आवश्यक माहिती भरा",
                            Toast.LENGTH_SHORT).show();

                    return false;
                }

            } else if (view instanceof TextView) {

                // Multi-select answers are judged from selectedOptionIds, since the TextView holds
                // only display text; an empty list fails just like a missing one.
                ArrayList<Integer> selected = selectedOptionIds.get(attributeId);

                if (selected == null || selected.isEmpty()) {

                    Toast.makeText(this,
                            "कृपया पर्याय निवडा",
                            Toast.LENGTH_SHORT).show();

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds the save payload: farmer and user fields, remarks, and a responses array with one row
     * per answered numeric or text attribute and one row per chosen option of each multi-select
     * attribute.
     */
    public final JSONObject createSubmitJson() {
        JSONObject json = new JSONObject();

        try {

            // Remarks are sent trimmed, and sent even when empty.
            String remarks = etRemarks.getText().toString().trim();

            json.put("village_code", villageCode);
            json.put("farmer_id", farmerId);
            json.put("farmer_name", farmerName);
            json.put("farmer_mobile", farmerMobile);
            json.put("added_by", username);
            json.put("user_id", session.getUserId());

            json.put("remarks", remarks);

            JSONArray responsesArray = new JSONArray();

            for (Map.Entry<Integer, View> entry : attributeViews.entrySet()) {

                int attributeId = entry.getKey();
                View view = entry.getValue();

                String inputType = attributeTypeMap.get(attributeId);
                Integer technologyId = attributeTechnologyMap.get(attributeId);

                // createAttributeView records a technology id before it creates any view, so every
                // built row passes this check.
                if (technologyId == null) {
                    continue;
                }

                // ================= numeric =================
                if (inputType != null && inputType.equalsIgnoreCase("numeric")) {

                    EditText editText = (EditText) view;

                    String value = editText.getText().toString().trim();

                    // Unanswered optional fields are left out rather than sent as empty values.
                    if (value.isEmpty()) {
                        continue;
                    }

                    JSONObject responseObject = new JSONObject();

                    responseObject.put("common_technology_id", technologyId);
                    responseObject.put("attribute_id", attributeId);
                    // Parsed as a double; the input filter keeps the text to at most five digits,
                    // so for example 00042 becomes the number 42.
                    responseObject.put("value_numeric", Double.parseDouble(value));

                    responsesArray.put(responseObject);

                    // ================= text =================
                } else if (inputType != null && inputType.equalsIgnoreCase("text")) {

                    EditText editText = (EditText) view;

                    String value = editText.getText().toString().trim();

                    if (value.isEmpty()) {
                        continue;
                    }

                    JSONObject responseObject = new JSONObject();

                    responseObject.put("common_technology_id", technologyId);
                    responseObject.put("attribute_id", attributeId);
                    responseObject.put("value_text", value);

                    responsesArray.put(responseObject);

                    // ================= multi_select =================
                } else if (inputType != null && inputType.equalsIgnoreCase("multi_select")) {

                    ArrayList<Integer> selectedIds = selectedOptionIds.get(attributeId);

                    if (selectedIds == null || selectedIds.isEmpty()) {
                        continue;
                    }

                    // A multi-select with option ids [4, 9] produces two rows that share the
                    // technology and attribute ids and differ only in option_id.
                    for (Integer optionId : selectedIds) {

                        JSONObject responseObject = new JSONObject();

                        responseObject.put("common_technology_id", technologyId);
                        responseObject.put("attribute_id", attributeId);
                        responseObject.put("option_id", optionId);

                        responsesArray.put(responseObject);
                    }
                }
            }

            // If an exception occurs part-way, the object is returned with only the fields put so
            // far.
            json.put("responses", responsesArray);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return json;
    }

    /**
     * Handles the reply of the save call tagged 3; replies with other codes are only logged.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int apiCallbackCode) {
        try {

            Log.d("CommonTechnology", "API RESPONSE CODE = " + apiCallbackCode);
            Log.d("CommonTechnology", "SAVE RESPONSE = " + jsonObject.toString());

            if (apiCallbackCode == 3) {

                // Success is again read from the body's status field, with 0 for a missing field.
                int status = jsonObject.optInt("status", 0);
                String message = jsonObject.optString("message", "").trim();
                String error = jsonObject.optString("error", "").trim();

                if (status == 200) {

                    // The server's message is shown when present, a fixed text otherwise.
                    Toast.makeText(
                            this,
                            message.isEmpty() ? "Common technology details submitted successfully" : message,
                            Toast.LENGTH_LONG
                    ).show();

                    int commonAdoptionId = 0;

                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    if (dataObject != null) {

                        // ✅ add के बाद मिळणारा नवीन common_adoption_id
                        commonAdoptionId = dataObject.optInt("common_adoption_id", 0);

                        // Saved to app settings whenever a data object is present, even when the
                        // id turns out to be 0.
                        AppSettings.getInstance().setValue(
                                this,
                                "kCommonAdoptionId",
                                String.valueOf(commonAdoptionId)
                        );
                    }

                    Log.d("CommonTechnology", "common_adoption_id = " + commonAdoptionId);

                    // For example, data holding common_adoption_id 0, or no data object at all,
                    // leaves the id at 0, so the user sees this toast and stays on the form.
                    if (commonAdoptionId <= 0) {

                        Toast.makeText(
                                this,
                                "Invalid common_adoption_id received",
                                Toast.LENGTH_LONG
                        ).show();

                        return;
                    }

                    Intent intent = new Intent(
                            CommonTechnologyFormActivity.this,
                            CRTUploadPhotos.class
                    );

                    // The photo screen receives the new adoption id as an int and the farmer id as
                    // a string.
                    intent.putExtra("common_adoption_id", commonAdoptionId);
                    intent.putExtra("farmer_id", farmerId);

                    Log.d("CommonTechnology", "Navigating to CRTUploadPhotos");
                    Log.d("TRACE", "Common Technology=="+farmerId+commonAdoptionId);

                    startActivity(intent);
                    // Finishing removes this form, so going back from the photo screen does not
                    // return to it.
                    finish();

                } else {

                    // Picks the text to show in order: message, then error, then a fixed fallback.
                    String showMessage;

                    if (!message.isEmpty()) {
                        showMessage = message;
                    } else if (!error.isEmpty()) {
                        showMessage = error;
                    } else {
                        showMessage = "Submission failed";
                    }

                    Toast.makeText(
                            this,
                            showMessage,
                            Toast.LENGTH_LONG
                    ).show();

                    Log.e("CommonTechnology", "API Error: " + showMessage);
                }
            }

        } catch (Exception e) {

            // Any exception while reading the reply, including a null body, ends in this toast.
            Log.e("CommonTechnology", "Error while processing API response", e);

            Toast.makeText(
                    this,
                    "Invalid server response",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onFailure(Object o, Throwable throwable, int i) {

    }

    /**
     * Converts density-independent pixels to whole pixels for the current display; the cast
     * truncates, so at density 1.5, dp(5) gives 7 rather than 7.5.
     */
    public final int dp(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The up arrow takes the same route as back: bring the crop progress screen forward and
        // close this one.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(
                    CommonTechnologyFormActivity.this,
                    CropProgressActivity.class
            );

            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
            );

            startActivity(intent);
            finish();

            return true;
        }

        Intent intent = new Intent(
                CommonTechnologyFormActivity.this,
                CropProgressActivity.class
        );

        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        startActivity(intent);
        finish();

        return super.onOptionsItemSelected(item);
    }
}
