/*
 * The SDAO's leave approval screen for the month LeaveMonthActivity passes as JSON under
 * "mDetails" (id = month number, year). It lists the leave applications of the SDAO's CAs for that
 * month with CALeaveApplicationAdapter; approve (code 1) sends leave_status 1, reject (code 2) asks
 * for a remark and sends leave_status 0. The list is fetched again after each decision.
 */
package in.gov.braleto.sma.activity.sdao.leave_app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.sdao.attendance.CALeaveApplicationAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.LeaveType;
import in.gov.braleto.sma.models.common.CommonModel;
import in.gov.braleto.sma.models.response.ResponseModel;
import in.gov.braleto.sma.models.sdao.LeaveApproveModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Request code 1 is the month's applications, 2 the approval or rejection of one.
 */
public class CALeaveApprovalActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    /**
     * This list is given a new adapter after every successful fetch.
     */
    public RecyclerView recyclerView;
    /**
     * Visible only when the month's reply holds no applications.
     */
    public TextView emptyTextView;
    public AppSession session;
    /**
     * Parsed from the "mDetails" extra; its id is sent as the month and its year as the year.
     */
    public CommonModel monthModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_leave_approval);
        session = new AppSession(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        emptyTextView = findViewById(R.id.emptyTextView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        try {
            // A missing or malformed extra lands in the broad catch, which skips both the title
            // and the fetch, so the list stays empty and monthModel stays null.
            monthModel = new CommonModel(new JSONObject(getIntent().getStringExtra("mDetails")));
            // The title is built as the screen title, " - ", the month name, a space, then the
            // year.
            setTitle(getString(R.string.sdao_leave_approval_title) + " - " + monthModel.getName() + " " + monthModel.getYear());
            fetchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply finishes, since this screen keeps no inner view to step back through.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once at start and again after each successful decision; the username and subdivision
     * come from the stored profile.
     */
    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", session.getProfileModel().getUsername());
            jsonObject.put("subdivision_id", session.getProfileModel().getSubdivision_id());
            jsonObject.put("month", monthModel.getId());
            jsonObject.put("year", monthModel.getYear());
            postRequest(jsonObject, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * leaveStatus 1 approves, 0 rejects.
     */
    public final void updateLeave(int leaveId, int leaveStatus, String remark) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", leaveId);
            jsonObject.put("leave_status", leaveStatus);
            jsonObject.put("remark", remark);
            jsonObject.put("username", session.getProfileModel().getUsername());
            postRequest(jsonObject, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 selects the fetch endpoint and any other code selects the update endpoint. The reply
     * arrives in onResponse or onFailure with the same code.
     */
    private void postRequest(JSONObject jsonObject, int requestCode) {
        RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofit = api.getRetrofitInstance();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        Call<JsonObject> responseCall = requestCode == 1 ? apiRequest.fetchLeaveApplication(requestBody)
                : apiRequest.updateLeaveApplication(requestBody);
        DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
        api.postRequest(responseCall, this, requestCode);
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        // Here position carries the adapter's action code, not a row index: 1 approves, 2 opens
        // the reject dialog, and other values do nothing.
        final LeaveApproveModel model = new LeaveApproveModel((JSONObject) object);
        if (position == 1) {
            // Approval is sent at once, with no confirmation step.
            updateLeave(model.getId(), 1, "");
        }
        if (position == 2) {
            // The remark field is built in code and given R.id.remarkEditText as its id.
            final EditText remarkEditText = new EditText(this);
            remarkEditText.setId(R.id.remarkEditText);
            remarkEditText.setHint(R.string.sdao_reject_hint);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.sdao_reject_title)
                    .setView(remarkEditText)
                    .setPositiveButton(R.string.sdao_reject, (dialog, which) -> {
                        String remark = remarkEditText.getText().toString().trim();
                        // Trimming makes a remark of only spaces count as empty. The dialog still
                        // closes when its button is pressed, so the user has to tap reject again
                        // to retry.
                        if (remark.isEmpty()) {
                            UIToastMessage.show(this, getString(R.string.sdao_reject_err));
                        } else {
                            updateLeave(model.getId(), 0, remark);
                        }
                    })
                    .setNegativeButton(R.string.sdao_cancel, null)
                    .show();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        // A null reply is ignored for both codes.
        if (jsonObject != null) {
            ResponseModel response = new ResponseModel(jsonObject);
            if (requestCode == 1) {
                if (response.getStatus()) {
                    JSONArray jsonArray = response.getDataArray();
                    recyclerView.setAdapter(new CALeaveApplicationAdapter(this, LeaveType.APPROVED, this, jsonArray));
                    // For example, a reply with 0 rows shows emptyTextView over an empty list, and
                    // any other count hides it.
                    emptyTextView.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // On a failed status the message is shown and the previous list stays on
                    // screen.
                    UIToastMessage.show(this, response.getResponse());
                }
            }
            if (requestCode == 2) {
                // The server's message is shown whether the update succeeded or not, but the list
                // is fetched again only on success, so it then reflects the decision.
                UIToastMessage.show(this, response.getResponse());
                if (response.getStatus()) {
                    fetchData();
                }
            }
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int requestCode) {
        // Every transport failure, for either code, shows the same network message.
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }
}
