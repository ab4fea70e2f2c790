package in.gov.braleto.sma.activity.dashboard;

import android.content.Intent;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.pmu.PMUAttendanceSyncActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceReportActivity;
import in.gov.braleto.sma.activity.reports.pmu.AttendanceReportOptionActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the PMU role: the CA dashboard with its own menu. Attendance sync (7) opens the
 * PMU offline sync, attendance reports (8) the PMU report options, my attendance (9) the user's own
 * month calendar (the CA calendar opened without a CA); the other rows are the CA dashboard's.
 */
public class PMUDashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "PMU";
    }

    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 3, getString(R.string.menu_attendance));
        addMenuItem(menu, 7, getString(R.string.menu_attendance_sync));
        addMenuItem(menu, 8, getString(R.string.menu_attendance_reports));
        addMenuItem(menu, 9, getString(R.string.menu_my_attendance));
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        int id = ((JSONObject) object).optInt("id", -1);
        if (id == 7) {
            startActivity(new Intent(this, PMUAttendanceSyncActivity.class));
        } else if (id == 8) {
            startActivity(new Intent(this, AttendanceReportOptionActivity.class));
        } else if (id == 9) {
            startActivity(new Intent(this, CAAttendanceReportActivity.class));
        } else {
            super.onMultiRecyclerViewItemClick(position, object);
        }
    }
}
