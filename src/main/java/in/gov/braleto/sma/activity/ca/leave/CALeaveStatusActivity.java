/*
 * Shows the signed-in CA's own leave applications for the month tapped in LeaveMonthActivity (the
 * month row arrives as JSON under "mDetails"). The list is grouped under one header per leave status
 * and drawn by CAMyLeaveAdapter; the reject button of a pending card cancels that leave after asking
 * for a reason, and the list is then fetched again.
 */
package in.gov.braleto.sma.activity.ca.leave;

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
import in.gov.braleto.sma.adapters.sdao.attendance.CAMyLeaveAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.common.CommonModel;
import in.gov.braleto.sma.models.response.ResponseModel;
import in.gov.braleto.sma.models.sdao.LeaveApproveModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Request code 1 is the month's leave list, 2 the cancellation of one leave.
 */
public class CALeaveStatusActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    /**
     * Its adapter is replaced on every successful fetch, including the one that follows a
     * cancellation.
     */
    public RecyclerView recyclerView;
    /**
     * Shown only when the leave list comes back empty.
     */
    public TextView emptyTextView;
    /**
     * Created in initComponents; fetchData, cancelLeave and postRequest all read it, so
     * initComponents must run before setConfiguration.
     */
    public AppSession session;
    /**
     * The month row from "mDetails": id is the month number, year the year.
     */
    public CommonModel monthModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caleave_status);
        // The order matters: setConfiguration fetches data and needs the views and session that
        // initComponents prepares.
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        emptyTextView = findViewById(R.id.emptyTextView);
        session = new AppSession(this);
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        try {
            // A missing or malformed mDetails extra falls into the broad catch below, which leaves
            // the default title and sends no request.
            monthModel = new CommonModel(new JSONObject(getIntent().getStringExtra("mDetails")));
            // The title is the leave_status_title text, a dash, then the month's name and its
            // year.
            setTitle(getString(R.string.leave_status_title) + " - " + monthModel.getName() + " " + monthModel.getYear());
            fetchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the user id with the month number and year of monthModel; the reply comes back with
     * code 1. It also runs again after a successful cancellation.
     */
    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("month", monthModel.getId());
            jsonObject.put("year", monthModel.getYear());
            postRequest(jsonObject, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the leave id, the user id and the reason; the reply comes back with code 2.
     */
    public final void cancelLeave(int leaveId, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", leaveId);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("cancel_reason", reason);
            postRequest(jsonObject, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh API client for each call. Code 1 selects the leave-status endpoint, and every
     * other code selects the cancel endpoint.
     */
    private void postRequest(JSONObject jsonObject, int requestCode) {
        RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofit = api.getRetrofitInstance();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        Call<JsonObject> responseCall = requestCode == 1 ? apiRequest.fetchLeaveStatusRequest(requestBody)
                : apiRequest.caCancelLeaveApplication(requestBody);
        // Logs the exact body text before the call is queued.
        DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));
        api.postRequest(responseCall, this, requestCode);
    }

    /**
     * Rows keep the server's order; each status gets one header, placed where that status first
     * appears.
     */
    public final void showLeaves(JSONArray jsonArray) throws JSONException {
        // LinkedHashMap keeps the order in which statuses are first seen. Statuses Pending,
        // Approved, Pending give Pending, row 1, row 3, then Approved, row 2.
        Map<String, ArrayList<LeaveSectionItem>> sections = new LinkedHashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject leave = jsonArray.getJSONObject(i);
            String status = new LeaveApproveModel(leave).getLeave_status_name();
            if (!sections.containsKey(status)) {
                sections.put(status, new ArrayList<>());
            }
            sections.get(status).add(new LeaveSectionItem(leave));
        }
        ArrayList<LeaveSectionItem> list = new ArrayList<>();
        for (Map.Entry<String, ArrayList<LeaveSectionItem>> entry : sections.entrySet()) {
            list.add(new LeaveSectionItem(entry.getKey()));
            list.addAll(entry.getValue());
        }
        recyclerView.setAdapter(new CAMyLeaveAdapter(this, list, this));
        // Every non-empty section adds a header, so the list is empty only when the server sent no
        // rows.
        emptyTextView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 2 is the reject button of a pending card: the CA gives a reason and the leave is
     * cancelled.
     */
    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        // This argument carries the adapter's action code rather than a list position; any code
        // other than 2 is ignored.
        if (position == 2) {
            // The clicked object is the card's raw leave row.
            final LeaveApproveModel model = new LeaveApproveModel((JSONObject) object);
            final EditText reasonEditText = new EditText(this);
            reasonEditText.setId(R.id.reasonEditText);
            reasonEditText.setHint(R.string.leave_cancel_reason_hint);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.leave_cancel_title)
                    .setView(reasonEditText)
                    .setPositiveButton(R.string.leave_cancel_yes, (dialog, which) -> {
                        // A reason of only spaces trims to empty, so it counts as missing. The
                        // button still closes the dialog, and nothing is cancelled until the CA
                        // taps reject again.
                        String reason = reasonEditText.getText().toString().trim();
                        if (reason.isEmpty()) {
                            UIToastMessage.show(this, getString(R.string.leave_cancel_reason_err));
                        } else {
                            cancelLeave(model.getId(), reason);
                        }
                    })
                    .setNegativeButton(R.string.leave_cancel_no, null)
                    .show();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        // A null reply is dropped silently for both codes.
        if (jsonObject != null) {
            try {
                ResponseModel response = new ResponseModel(jsonObject);
                if (requestCode == 1) {
                    if (response.getStatus()) {
                        // A JSONException from grouping is caught below, and the previous list
                        // stays on screen.
                        showLeaves(response.getDataArray());
                    } else {
                        UIToastMessage.show(this, response.getResponse());
                    }
                }
                // The server's message is shown whether the cancellation succeeded or failed, but
                // the list is fetched again only on success.
                if (requestCode == 2) {
                    UIToastMessage.show(this, response.getResponse());
                    if (response.getStatus()) {
                        fetchData();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A network failure leaves the list as it was and shows no message.
     */
    @Override
    public void onFailure(Object data, Throwable throwable, int requestCode) {
    }
}
