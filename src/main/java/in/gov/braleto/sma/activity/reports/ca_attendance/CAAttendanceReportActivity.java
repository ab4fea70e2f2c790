/*
 * One CA's attendance calendar for a month: a day per cell, drawn by PMUAttendanceAdapter from the
 * CalendarModel days the server computes. It is opened from the CA list (the current month, "ca_id",
 * "ca_username", "mCADetails") and from ApproveAttendanceActivity's calendar button (the month being
 * approved: "monthId", "monthName", "year", and the username under "ca_user"). Tapping a day the CA
 * was present opens CAAttendanceReportDetailsActivity with the day's JSON and the CA's; the menu
 * opens the month's approval (to approve for an SDAO, to view for other roles). Opened without a CA
 * (the PMU dashboard), it shows the signed-in user's own month, whose days open
 * PMUAttendanceReportDetailsActivity.
 */
package in.gov.braleto.sma.activity.reports.ca_attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.reports.pmu_attendance.PMUAttendanceReportDetailsActivity;
import in.gov.braleto.sma.activity.sdao.approve_attendance.ApproveAttendanceActivity;
import in.gov.braleto.sma.adapters.ca.ca_attendance.PMUAttendanceAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AppRole;
import in.gov.braleto.sma.enums.AttendanceMode;
import in.gov.braleto.sma.models.dsao.CAModel;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.reports.CalendarModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CAAttendanceReportActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public RecyclerView recyclerView;
    public TextView caNameTextView, monthTextView;
    public AppSession session;
    /**
     * The CA's row as the launcher passed it ("mCADetails"), handed on to the day details; null
     * for the signed-in user's own month.
     */
    public String mCADetails;
    public String caUsername, monthName;
    /** No CA was handed in, so the screen shows the signed-in user's own month. */
    private boolean ownMonth;
    /**
     * Month 1-12 and the full year; the current month when the launcher names none.
     */
    public int monthId, year;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_attendance_report);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        session = new AppSession(this);
        caNameTextView = findViewById(R.id.caNameTextView);
        monthTextView = findViewById(R.id.monthTextView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 7));
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mCADetails = getIntent().getStringExtra("mCADetails");
        caUsername = getIntent().getStringExtra("ca_username");
        if (caUsername == null) {
            caUsername = getIntent().getStringExtra("ca_user");
        }
        ownMonth = mCADetails == null && caUsername == null;
        Calendar calendar = Calendar.getInstance();
        monthId = getIntent().getIntExtra("monthId", calendar.get(Calendar.MONTH) + 1);
        String yearText = getIntent().getStringExtra("year");
        year = yearText == null || yearText.isEmpty() ? calendar.get(Calendar.YEAR) : Integer.parseInt(yearText);
        monthName = getIntent().getStringExtra("monthName");
        if (monthName == null) {
            monthName = DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths()[monthId - 1];
        }
        monthTextView.setText(monthName + " " + year);
        if (ownMonth) {
            ProfileModel profile = session.getProfileModel();
            caUsername = profile.getUsername();
            caNameTextView.setText(profile.getFirst_name() + " " + profile.getMiddle_name() + " " + profile.getLast_name());
        } else if (mCADetails != null) {
            try {
                CAModel caModel = new CAModel(new JSONObject(mCADetails));
                caNameTextView.setText(caModel.getFirst_name() + " " + caModel.getMiddle_name() + " " + caModel.getLast_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fetchData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mCADetails != null) {
            getMenuInflater().inflate(R.menu.ca_month_approval, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_approval) {
            Intent intent = new Intent(this, ApproveAttendanceActivity.class);
            intent.putExtra("AttendanceMode", session.getUserRoleId() == AppRole.SDAO.id() ? AttendanceMode.APPROVAL : AttendanceMode.VIEW);
            intent.putExtra("mDetails", mCADetails);
            intent.putExtra("monthId", monthId);
            intent.putExtra("monthName", monthName);
            intent.putExtra("year", String.valueOf(year));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", caUsername);
            jsonObject.put("month", monthId);
            jsonObject.put("year", year);
            RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = ownMonth ? request.fetchPMUMonthCalendarAttendance(params) : request.fetchCAMonthCalendarAttendance(params);
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
            api.postRequest(call, this, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a day with a check-in (is_present 1) has details to show.
     */
    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        JSONObject jsonObject = (JSONObject) object;
        if (new CalendarModel(jsonObject).getIs_present() == 1) {
            Intent intent = new Intent(this, mCADetails == null ? PMUAttendanceReportDetailsActivity.class : CAAttendanceReportDetailsActivity.class);
            intent.putExtra("mDetails", jsonObject.toString());
            intent.putExtra("mCADetails", mCADetails);
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        if (jsonObject != null && requestCode == 1) {
            ResponseModel responseModel = new ResponseModel(jsonObject);
            if (responseModel.getStatus()) {
                recyclerView.setAdapter(new PMUAttendanceAdapter(this, this, responseModel.getDataArray()));
            } else {
                UIToastMessage.show(this, responseModel.getResponse());
            }
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int requestCode) {
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }
}
