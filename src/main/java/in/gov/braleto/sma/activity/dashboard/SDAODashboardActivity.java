/*
 * Routes the SDAO's own menu rows through pick-list dialogs and one network call. A click either
 * starts a screen at once, hands the row to the CA dashboard, or opens a list dialog whose pick
 * returns in didSelectListItem under the list id it was given (7 taluka, 10 month, 8 CA). The
 * month pick is kept in approvalMonth. fetchCAs then posts a request whose reply arrives in
 * onResponse under code 8; that reply fills caJsonArray and opens the CA list. The CA pick reads
 * both fields to start the approval screen, and codes or list ids not handled here go to the
 * parent.
 */
package in.gov.braleto.sma.activity.dashboard;

import android.content.Intent;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.reports.ReportsActivity;
import in.gov.braleto.sma.activity.sdao.approve_attendance.ApproveAttendanceActivity;
import in.gov.braleto.sma.activity.sdao.attendance.AttendanceOptionsActivity;
import in.gov.braleto.sma.activity.sdao.leave_app.LeaveMonthActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AttendanceMode;
import in.gov.braleto.sma.enums.MonthAccesType;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of the SDAO role: the CA dashboard with its own menu; leave opens the months for the
 * CAs' leave approval. CA attendance (7) first asks for one of the officer's talukas, which the
 * attendance screens send with the officer's username; approve attendance (8) asks for a month of
 * this year up to the current one (list 10), fetches the CAs of the officer's subdivision (request
 * code 8), asks for one and opens that month's approval.
 */
public class SDAODashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "SDAO";
    }

    /** The CAs of the last CA-list reply, offered for approval. */
    private JSONArray caJsonArray = new JSONArray();
    /** The month (0-11) picked for approval. */
    private int approvalMonth;

    /**
     * These ids are what the click handler switches on; row 1 (profile) has no branch here and is
     * handled by the parent.
     */
    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 7, getString(R.string.menu_sdao_attendance));
        addMenuItem(menu, 8, getString(R.string.menu_sdao_approve_attendance));
        addMenuItem(menu, 2, getString(R.string.menu_leave_approval));
        addMenuItem(menu, 9, getString(R.string.menu_reports));
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        // A row without an "id" gives -1, which matches no branch here and falls through to the
        // parent.
        int id = ((JSONObject) object).optInt("id", -1);
        if (id == 2) {
            Intent intent = new Intent(this, LeaveMonthActivity.class);
            intent.putExtra("MonthAccesType", MonthAccesType.SDAO);
            startActivity(intent);
        } else if (id == 9) {
            startActivity(new Intent(this, ReportsActivity.class));
        } else if (id == 7) {
            // The list shows each taluka's "taluka" text and returns its "taluka_code" as the
            // value for list 7.
            AppUtility.getInstance().showListDialogIndex(new AppSession(this).getProfileModel().getTalukaJSONArray(), 7,
                    getString(R.string.sdao_select_taluka), "taluka", "taluka_code", this, this);
        } else if (id == 8) {
            try {
                JSONArray months = new JSONArray();
                String[] names = DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths();
                // The months run from January (0) to the current month inclusive. In April
                // (Calendar.MONTH 3) the list has four rows, ids 0 to 3, so later months of the
                // year cannot be picked.
                for (int m = 0; m <= Calendar.getInstance().get(Calendar.MONTH); m++) {
                    months.put(new JSONObject().put("name", names[m]).put("id", m));
                }
                // The picked row's "id" comes back as a string value under list 10.
                AppUtility.getInstance().showListDialogIndex(months, 10, getString(R.string.sdao_select_month), "name", "id", this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            super.onMultiRecyclerViewItemClick(position, object);
        }
    }

    /** Asks for the CAs of the officer's subdivision (request code 8). */
    private void fetchCAs() {
        try {
            AppSession session = new AppSession(this);
            ProfileModel profile = session.getProfileModel();
            // The subdivision id goes under "code"; the username and role id also come from the
            // stored profile.
            JSONObject param = new JSONObject().put("username", profile.getUsername())
                    .put("role_id", profile.getRole_id()).put("code", profile.getSubdivision_id());
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Call<JsonObject> call = api.getRetrofitInstance().create(APIRequest.class)
                    .fetchCABySubdivision(AppUtility.getInstance().getRequestBody(param.toString()));
            // The reply arrives in onResponse with uniqueId 8.
            api.postRequest(call, this, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response, int uniqueId) {
        // Other codes belong to requests sent by the parent dashboard.
        if (uniqueId != 8) {
            super.onResponse(response, uniqueId);
            return;
        }
        // A null reply is dropped without any message.
        if (response != null) {
            try {
                ResponseModel responseModel = new ResponseModel(response);
                if (responseModel.getStatus()) {
                    // This replaces the list from any earlier fetch, so the list-8 pick is matched
                    // against this reply.
                    caJsonArray = responseModel.getDataArray();
                    // The pick list shows one key, so each CA gets its name under "name".
                    for (int i = 0; i < caJsonArray.length(); i++) {
                        JSONObject ca = caJsonArray.getJSONObject(i);
                        // optString gives an empty string for a missing part, so a CA with no last
                        // name shows with a trailing space.
                        ca.put("name", ca.optString("first_name") + " " + ca.optString("last_name"));
                    }
                    // Each CA's "id" is the value returned for list 8.
                    AppUtility.getInstance().showListDialogIndex(caJsonArray, 8, getString(R.string.sdao_select_ca), "name", "id", this, this);
                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void didSelectListItem(int listId, String name, String value) {
        if (listId == 7) {
            Intent intent = new Intent(this, AttendanceOptionsActivity.class);
            intent.putExtra("ca_user", new AppSession(this).getProfileModel().getUsername());
            intent.putExtra("Taluka_code", value);
            startActivity(intent);
        } else if (listId == 10) {
            // The month is stored now because it is needed only after the CA reply and the CA
            // pick, two callbacks later.
            approvalMonth = Integer.parseInt(value);
            fetchCAs();
        } else if (listId == 8) {
            // The CA is found again by comparing its "id", as a string, with the picked value; a
            // screen starts for each CA that matches.
            for (int i = 0; i < caJsonArray.length(); i++) {
                JSONObject ca = caJsonArray.optJSONObject(i);
                if (ca != null && ca.optString("id").equals(value)) {
                    Calendar calendar = Calendar.getInstance();
                    Intent intent = new Intent(this, ApproveAttendanceActivity.class);
                    intent.putExtra("AttendanceMode", AttendanceMode.APPROVAL);
                    // The CA's JSON is sent as it stands, including the "name" added in
                    // onResponse.
                    intent.putExtra("mDetails", ca.toString());
                    // The 0-based month becomes 1-based here. March, picked as 2, is sent as
                    // monthId 3 with monthName "March".
                    intent.putExtra("monthId", approvalMonth + 1);
                    intent.putExtra("monthName", DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths()[approvalMonth]);
                    // The year is the current one, which matches the month list built from this
                    // year's months.
                    intent.putExtra("year", String.valueOf(calendar.get(Calendar.YEAR)));
                    startActivity(intent);
                }
            }
        } else {
            // List ids not handled here belong to the parent.
            super.didSelectListItem(listId, name, value);
        }
    }
}
