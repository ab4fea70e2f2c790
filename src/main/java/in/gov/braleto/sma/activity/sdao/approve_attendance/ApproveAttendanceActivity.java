/*
 * Shows one CA's attendance for a month and lets the reviewer approve a number of days or, in view
 * mode, just read the stored result. The CA's details arrive as a JSON string in the launching
 * intent. fetchData posts them to the server with request code 1, and onResponse fills the summary
 * fields and caps the approved-days input. The approve button validates the input, asks for
 * confirmation, then postRequest sends the approval with request code 2. A successful update or
 * any network failure posts an "updated" event on the default EventBus and closes the screen.
 */
package in.gov.braleto.sma.activity.sdao.approve_attendance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.helper.AIInputFilterMinMax;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceReportActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AttendanceMode;
import in.gov.braleto.sma.models.ca.attendance.CAAttendanceDetailModel;
import in.gov.braleto.sma.models.dsao.CAModel;
import in.gov.braleto.sma.models.event.EventModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Receives both server replies through the ApiCallbackCode callbacks, and tells them apart by the
 * request code passed to postRequest: 1 for the fetch, 2 for the update.
 */
public class ApproveAttendanceActivity extends AppCompatActivity implements ApiCallbackCode {

    /**
     * Stays null when the intent carries no "AttendanceMode" extra, and null takes the editable
     * branch in setConfiguration.
     */
    private AttendanceMode attendanceMode;
    private TextView nameTextView, dojTextView, pjurisTextView, mtTextView, absentTextView, ghTextView, leaveTextView;
    private TextView fullAttendanceTextView, shortAttendanceTextView;
    private TextView totalDaysTextView;
    private EditText approvedDaysEditText, remarkEditText;
    private LinearLayout bottomLinearLayout;
    private ScrollView scrollView;
    private RadioGroup radioGroup;
    private RadioButton resignedRadioButton, abscondingRadioButton;


    /**
     * Parsed from the "mDetails" extra, then read by fetchData, showCalendar and postRequest for
     * the CA's username, id, name, mobile and group.
     */
    private CAModel caModel;
    /**
     * Falls back to 0 when the intent has no "monthId" extra.
     */
    private int monthId;
    private String year,username;
    /**
     * Set only when the fetch (request code 1) succeeds; postRequest takes the record id from it
     * and showCalendar the joining date.
     */
    private CAAttendanceDetailModel caAttendanceDetailModel;
    private AppSession session;

    /**
     * Sent as ca_status: 1 until a radio button is checked, 2 after "resigned" is checked, and 3
     * for any other checked id.
     */
    private int caStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_attendance);
        // Views must be bound first, because setConfiguration writes to them and installs
        // listeners on them.
        initComponents();
        setConfiguration();
    }

    private void initComponents() {
        scrollView = findViewById(R.id.scrollView);

        nameTextView = findViewById(R.id.nameTextView);
        dojTextView = findViewById(R.id.dojTextView);
        pjurisTextView = findViewById(R.id.pjurisTextView);
        mtTextView = findViewById(R.id.mtTextView);
        fullAttendanceTextView = findViewById(R.id.fullAttendanceTextView);
        shortAttendanceTextView = findViewById(R.id.shortAttendanceTextView);
        absentTextView = findViewById(R.id.absentTextView);
        ghTextView = findViewById(R.id.ghTextView);
        leaveTextView = findViewById(R.id.leaveTextView);
        totalDaysTextView = findViewById(R.id.totalDaysTextView);
        approvedDaysEditText = findViewById(R.id.approvedDaysEditText);
        remarkEditText = findViewById(R.id.remarkEditText);

        bottomLinearLayout = findViewById(R.id.bottomLinearLayout);

        radioGroup = findViewById(R.id.radioGroup);
        resignedRadioButton = radioGroup.findViewById(R.id.resignedRadioButton);
        abscondingRadioButton = radioGroup.findViewById(R.id.abscondingRadioButton);


        // Sets caStatus as soon as the selection changes, before the confirmation dialog is
        // answered; answering No clears the selection, which sets it back to 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == View.NO_ID) {
                    caStatus = 1;
                } else if (checkedId == R.id.resignedRadioButton) {
                    caStatus = 2;
                    if (attendanceMode != AttendanceMode.VIEW) alertDialog();

                } else {
                    caStatus = 3;
                    if (attendanceMode != AttendanceMode.VIEW) alertDialog2();

                }

            }
        });

        // Reads the stored login name; the key is also the default value, so a missing setting
        // yields the key text itself.
        username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
       Log.d("ATTN_DEBUG", "username=" + username);


    }

    private void setConfiguration() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The enum is passed as a Serializable extra and cast back here.
        if (getIntent().getSerializableExtra("AttendanceMode") != null)
            attendanceMode = (AttendanceMode) getIntent().getSerializableExtra("AttendanceMode");

        session = new AppSession(this);

        //get month and year from intent
        monthId = getIntent().getIntExtra("monthId", 0);
        year = getIntent().getStringExtra("year");


        //get CA details from intent
        if (getIntent().getStringExtra("mDetails") != null) {
            String details = getIntent().getStringExtra("mDetails");
            // If the JSON fails to parse, the error is only printed, the name is not shown and
            // caModel keeps its previous value.
            try {
                JSONObject jsonObject = new JSONObject(details);
                caModel = new CAModel(jsonObject);
                String name = caModel.getFirst_name() + " " + caModel.getMiddle_name() + " " + caModel.getLast_name();
                nameTextView.setText(name);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //Approve button listener
        findViewById(R.id.approveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation lives in onApproveButtonAction; the click only forwards to it.
                onApproveButtonAction();
            }
        });

        //Cancel button action
        findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only onTextChanged does any work here; the other two callbacks are required by
        // TextWatcher and left empty.
        approvedDaysEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches must match the whole text, so this clears the field only when it
                // is exactly "00"; "007" or "0" stay as typed.
                if (approvedDaysEditText.getText().toString().matches("^00")) {
                    approvedDaysEditText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // View mode hides the action buttons and locks every input; onResponse fills these fields
        // later from the stored record.
        if (attendanceMode == AttendanceMode.VIEW) {
            bottomLinearLayout.setVisibility(View.GONE);
            approvedDaysEditText.setEnabled(false);
            // Removing the background makes the disabled fields look like plain text.
            approvedDaysEditText.setBackgroundResource(0);

            remarkEditText.setEnabled(false);
            remarkEditText.setBackgroundResource(0);
            // Disabling a RadioGroup does not disable its children, so each button is disabled on
            // its own as well.
            radioGroup.setEnabled(false);
            resignedRadioButton.setEnabled(false);
            abscondingRadioButton.setEnabled(false);

        } else {
            // Editable mode explicitly re-enables everything so the layout's defaults don't
            // matter.
            bottomLinearLayout.setVisibility(View.VISIBLE);
            approvedDaysEditText.setEnabled(true);
            remarkEditText.setEnabled(true);
            radioGroup.setEnabled(true);
            resignedRadioButton.setEnabled(true);
            abscondingRadioButton.setEnabled(true);
        }

        //Fetch data from server
        fetchData();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds action_calendar, which onOptionsItemSelected routes to
        // showCalendar.
        getMenuInflater().inflate(R.menu.ca_calendar, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (up) arrow closes this screen; the calendar item opens the day-by-day report.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.action_calendar:
                showCalendar();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the same month, year and CA details to CAAttendanceReportActivity, passing the raw
     * "mDetails" string on under a new key "mCADetails".
     */
    private void showCalendar() {
        if (caAttendanceDetailModel == null) {
            return;
        }


        String monthName = getIntent().getStringExtra("monthName");
        Log.d("ATTN_DEBUG", "ca_UserName123=" + caModel.getUsername());
        Log.d("ATTN_DEBUG", "ca_Id=" + caModel.getId());
        Intent intent = new Intent(this, CAAttendanceReportActivity.class);
        String details = getIntent().getStringExtra("mDetails");
        intent.putExtra("mCADetails", details);
        intent.putExtra("ca_id", caModel.getId());
        intent.putExtra("ca_user", caModel.getUsername());
        Log.d("ATTN_DEBUG", "ca_UserName1234=" + caModel.getUsername());
        intent.putExtra("monthId", monthId);
        intent.putExtra("monthName", monthName);
        intent.putExtra("year", year);
        // The joining date comes from the fetched record, not from the intent.
        intent.putExtra("joining_date_app", caAttendanceDetailModel.getJoining_date_app());

        startActivity(intent);


    }


    /**
     * Checks run in order: empty input, then a number check, then approved days not above total
     * worked, and for a status of 2 or 3 a remark is also required.
     */
    private void onApproveButtonAction() {
        try {
            String approvedD = approvedDaysEditText.getText().toString();
            String totalD = totalDaysTextView.getText().toString();

            // An empty field stops here with a prompt, before any parsing.
            if (approvedD.isEmpty()) {

                UIToastMessage.show(this, "Please enter number of approved day");
                approvedDaysEditText.requestFocus();
                return;
            }

            // Both values come from on-screen text; before the fetch fills totalDaysTextView its
            // text may not be a number, which lands in the NumberFormatException handler below.
            int approvedDays = Integer.parseInt(approvedD);
            int totalDays = Integer.parseInt(totalD);

            // Example: total worked 22 and approved 25 is rejected with a toast; approved 20 goes
            // on to the status check.
            if (approvedDays > totalDays) {

                UIToastMessage.show(this, "Approved days cannot be greater than total days");
                approvedDaysEditText.requestFocus();
            } else if (caStatus == 1) {
                // With no status chosen, no remark is needed.
                askUserPermission();
            } else {

                // Resigned or absconding (status 2 or 3) requires a non-empty remark before
                // confirmation.
                String remark = remarkEditText.getText().toString();
                // Check if remark is empty
                if (remark.isEmpty()) {
                    UIToastMessage.show(this, "Please enter remark");
                } else {
                    // Proceed with the next step if remark is entered
                    askUserPermission();
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric value in either field ends here with a short toast and no request.
            e.printStackTrace();
            Toast.makeText(this, "Invalid number entered", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Custom yes/no dialog; only "yes" calls postRequest, so nothing is sent without this
     * confirmation.
     */
    private void askUserPermission() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be pressed.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_attendance_ask_permission);
        Button villButton = (Button) dialog.findViewById(R.id.yesButton);
        villButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                postRequest();
            }
        });
        Button attendanceButton = (Button) dialog.findViewById(R.id.noButton);
        attendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Shown when "resigned" is checked; caStatus is already 2, and "No" clears the selection,
     * which sets it back to 1.
     */
    private void alertDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setMessage("Has the CA Resigned? Are you sure?");

        builder.setPositiveButton("Yes", (dialog, which) -> {
            // Handle Yes button click
            Toast.makeText(this, "Yes clicked", Toast.LENGTH_SHORT).show();
        });

        builder.setNegativeButton("No", (dialog, which) -> {
            // Handle No button click
            Toast.makeText(this, "No clicked", Toast.LENGTH_SHORT).show();
            radioGroup.clearCheck();
        });

        builder.show();
    }

    /**
     * Shown for any other checked id; as above, caStatus is 3 unless "No" clears the selection.
     */
    private void alertDialog2() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setMessage("Has the CA Absconding? Are you sure?");

        builder.setPositiveButton("Yes", (dialog, which) -> {
            // Handle Yes button click
            Toast.makeText(this, "Yes clicked", Toast.LENGTH_SHORT).show();
        });

        builder.setNegativeButton("No", (dialog, which) -> {
            // Handle No button click
            Toast.makeText(this, "No clicked", Toast.LENGTH_SHORT).show();
            radioGroup.clearCheck();
        });

        builder.show();
    }


    /**
     * Builds the lookup request from caModel, the intent month, the stored login name and the
     * session profile's subdivision, and sends it as request code 1.
     */
    private void fetchData() {
        try {

            String name = caModel.getFirst_name() + " " + caModel.getMiddle_name() + " " + caModel.getLast_name();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ca_username", caModel.getUsername());
            jsonObject.put("month", monthId);
            jsonObject.put("year", year);
            jsonObject.put("username",username);
            jsonObject.put("ca_name", name);
            jsonObject.put("ca_mobile", caModel.getMobile());
            // The subdivision comes from the logged-in profile held in AppSession, not from the CA
            // record.
            jsonObject.put("subdivision_id", session.getProfileModel().getSubdivision_id());
            jsonObject.put("group_name", caModel.getGroup_name());

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            // The session token goes with the request, and the wait-message string is passed to
            // the API helper.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).fetchAttendanceDetails(requestBody);

            // Logs the request line and then its serialized body for debugging.
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
            // Code 1 routes the reply to the detail-filling branch of onResponse.
            api.postRequest(responseCall, this, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the approval for the fetched record as request code 2; it runs only from the
     * confirmation dialog's "yes" button.
     */
    private void postRequest() {
        String approbedD = approvedDaysEditText.getText().toString();
        String remark = remarkEditText.getText().toString();


        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", caAttendanceDetailModel.getId());
            // Sent as the raw text string typed, not as a parsed int.
            jsonObject.put("total_no_of_days_approved_by_sdao", approbedD);
            jsonObject.put("ca_status", caStatus);
            jsonObject.put("remark", remark);
            // This is the CA's username from caModel, unlike fetchData, which also sends the
            // logged-in username.
            jsonObject.put("username",caModel.getUsername());


            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> responseCall = retrofit.create(APIRequest.class).updateApprovedAttendance(requestBody);
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
            // Code 2 routes the reply to the update branch of onResponse.
            api.postRequest(responseCall, this, 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single outer catch for Exception means any parse or null error in either branch is only
     * printed, leaving the screen as it was.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        try {
            Log.d("ca_details", jsonObject.toString());

            // ResponseModel wraps the raw JSON, and both branches read its status and message.
            ResponseModel response = new ResponseModel(jsonObject);

            if (requestCode == 1) {
                if (response.getStatus()) {
                    scrollView.setVisibility(View.VISIBLE);
                    try {
                        // Only the first element of the data array is used, as the single
                        // attendance record.
                        JSONObject jsonObject1 = response.getDataArray().getJSONObject(0);
                        caAttendanceDetailModel = new CAAttendanceDetailModel(jsonObject1);

                        Log.d("ca_details",caAttendanceDetailModel.getJoining_date());

                        dojTextView.setText(caAttendanceDetailModel.getJoining_date());
                        pjurisTextView.setText(String.valueOf(caAttendanceDetailModel.getPresent_days_in_jurisdiction()));
                        mtTextView.setText(String.valueOf(caAttendanceDetailModel.getPresent_days_for_meeting_training()));
                        absentTextView.setText(String.valueOf(caAttendanceDetailModel.getAbsent_days()));
                        ghTextView.setText(String.valueOf(caAttendanceDetailModel.getGovernment_holidays()));
                        leaveTextView.setText(String.valueOf(caAttendanceDetailModel.getLeave_sanctioned()));
                        totalDaysTextView.setText(String.valueOf(caAttendanceDetailModel.getTotal_no_of_days_worked()));

                        // total_days_in_month is read from the top-level response object, not from
                        // the data row.
                        String totalDaysInMonths = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "total_days_in_month");

                        // setFilters replaces any existing input filters; example: with 30 days in
                        // the month, the min-max filter is built with bounds 0 and 30.
                        approvedDaysEditText.setFilters(new InputFilter[]{new AIInputFilterMinMax(0, Integer.parseInt(totalDaysInMonths))});
                        // DigitsKeyListener.getInstance(sign, decimal) with true, false allows
                        // digits and a sign but no decimal point.
                        approvedDaysEditText.setKeyListener(DigitsKeyListener.getInstance(true, false));

                        fullAttendanceTextView.setText(String.valueOf(caAttendanceDetailModel.getFull_attendance()));
                        shortAttendanceTextView.setText(String.valueOf(caAttendanceDetailModel.getShort_attendance()));

                        // In view mode the stored approval, status and remark are shown, since
                        // there is nothing to edit.
                        if (attendanceMode == AttendanceMode.VIEW) {
                            String totalDays = caAttendanceDetailModel.getTotal_no_of_days_approved_by_sdao();
                            approvedDaysEditText.setText(totalDays);

                            // setChecked here also runs the group's change listener installed in
                            // initComponents.
                            if(caAttendanceDetailModel.getCa_status() == 2 ){

                                resignedRadioButton.setChecked(true); // Set resignedRadioButton as selected
                                abscondingRadioButton.setChecked(false); // Ensure the other button is not selected

                            }
                            if (caAttendanceDetailModel.getCa_status() == 3) {

                                resignedRadioButton.setChecked(false); // Ensure the other button is not selected
                                abscondingRadioButton.setChecked(true); // Set abscondingRadioButton as selected

                            }

                            // The remark is filled only in view mode; editable mode starts with
                            // whatever the layout holds.
                            remarkEditText.setText(caAttendanceDetailModel.getRemark());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On a failed lookup the details stay hidden and the server's message is
                    // shown.
                    scrollView.setVisibility(View.INVISIBLE);
                    UIToastMessage.show(this, response.getResponse());
                }

            }
            // Checked separately from code 1; the two codes never share a response.
            if (requestCode == 2) {
                Log.d("approval", jsonObject.toString());

                if (response.getStatus()) {

                    Log.d("approval", String.valueOf(response));

                    UIToastMessage.show(this, response.getResponse());
                    // Notifies subscribers on the default bus that attendance changed before this
                    // screen closes.
                    EventBus.getDefault().post(new EventModel("updated"));
                    finish();

                } else {
                    // On a rejected update the screen stays open so the reviewer can change the
                    // input and retry.
                    UIToastMessage.show(this, response.getResponse());
                }

            }
        } catch (
                Exception e) {
            // Errors from either branch are only printed, with no message to the user.
            e.printStackTrace();

        }
    }


    /**
     * Every failure, fetch or update, posts the same "updated" event and closes the screen; no
     * error message is shown here.
     */
    @Override
    public void onFailure(Object request, Throwable throwable, int requestCode) {
        EventBus.getDefault().post(new EventModel("updated"));
        finish();


    }
}
