package in.gov.braleto.sma.activity.sdao;

import android.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.sdao.attendance.AttendanceOptionsActivity;

import java.time.LocalDate;
import java.time.ZoneId;

import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** What an SDAO taps first, and the attendance rows a CA's check-in leaves on the server. */
public final class SdaoMenu {

    private SdaoMenu() {
    }

    /** sdao1 signs in, taps "CA Attendance" and picks the taluka; returns the options screen. */
    public static AttendanceOptionsActivity attendanceOptions(String taluka) {
        SDAODashboardActivity dashboard = StandInTestBase.signIn(SDAODashboardActivity.class, "sdao1");
        CAMenu.tap(dashboard, "CA Attendance");
        pick(taluka);
        return StandInTestBase.open(AttendanceOptionsActivity.class, StandInTestBase.nextStarted());
    }

    /** Picks the item of the list dialog on screen. */
    public static void pick(String item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** A checked-in and checked-out day of ca1 (as AttendanceEndpoints stores it), 09:00 to 17:30. */
    public static JsonObject addDay(StandInServer server, LocalDate date, String task) {
        long in = date.atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        JsonObject row = new JsonObject();
        row.addProperty("id", 900 + date.getDayOfMonth());
        row.addProperty("username", "ca1");
        row.addProperty("user_id", "101");
        row.addProperty("role_id", "21");
        row.addProperty("date", date.toString());
        row.addProperty("report_time", String.valueOf(in));
        row.addProperty("lat", "18.12");
        row.addProperty("lng", "74.50");
        row.addProperty("file_name", "in.jpg");
        row.addProperty("absent_reason_id", "");
        row.addProperty("out_time", String.valueOf(in + 8 * 3600 + 1800));
        row.addProperty("out_lat", "18.13");
        row.addProperty("out_long", "74.51");
        row.addProperty("out_file_name", "out.jpg");
        row.addProperty("daily_tasks", task);
        synchronized (server) {
            server.table("attendance").add(row);
        }
        return row;
    }
}
