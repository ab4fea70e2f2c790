/*
 * Checks the PMU day-details screen reached from pmu1's own dashboard through "My Attendance" and
 * the month calendar. It seeds one attendance row for today on the server and opens the day twice.
 * The first time the row has only a check-in. Then the test adds check-out fields to the same row
 * object and reopens the screen from the saved calendar intent, so the second pass reads the
 * updated row. Each read and write of server data holds the server's monitor.
 */
package in.gov.braleto.sma.activity.reports.pmu_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceReportActivity;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;

public class PMUAttendanceReportDetailsTest extends StandInTestBase {

    /** pmu1's own month from the dashboard; today's cell opens the day, where no address is known for the points. */
    @Test
    public void dayShowsThePersonPlaceAndHours() {
        LocalDate day = LocalDate.now();
        JsonObject row = new JsonObject();
        row.addProperty("id", 1);
        row.addProperty("username", "pmu1");
        row.addProperty("date", day.toString());
        // Epoch seconds of 09:30 in the JVM's default zone, so the screen's local-time arithmetic
        // sees 09:30 on today's date.
        row.addProperty("report_time", day.atTime(9, 30).atZone(ZoneId.systemDefault()).toEpochSecond());
        row.addProperty("lat", "18.52");
        row.addProperty("lng", "73.85");
        row.addProperty("file_name", "in.jpg");
        row.addProperty("absent_reason_id", "0");
        // Every access to the server's tables in these tests holds this lock, including the later
        // edit of this same row.
        synchronized (server) {
            server.table("attendance").add(row);
        }
        PMUDashboardActivity dashboard = signIn(PMUDashboardActivity.class, "pmu1");
        CAMenu.tap(dashboard, "My Attendance");
        // The calendar intent is kept so that details() can build a fresh calendar from it after
        // the row changes.
        Intent shown = nextStarted();
        // checked in, not yet out
        PMUAttendanceReportDetailsActivity screen = details(shown, day);
        // With no out_time on the row, the check-out address falls back to this fixed text.
        assertEquals("Auto checkout / Not available", text(screen, R.id.outAddTextView));
        assertEquals("In jurisdiction area", text(screen, R.id.juAreaTextView));

        synchronized (server) {
            // The row was added to the table as this object, so these new keys are what the server
            // holds for the second open.
            row.addProperty("out_time", day.atTime(17, 45).atZone(ZoneId.systemDefault()).toEpochSecond());
            row.addProperty("out_lat", "18.53");
            row.addProperty("out_long", "73.86");
        }
        screen = details(shown, day);
        assertEquals("Meera", text(screen, R.id.fNameTextView));
        assertEquals("Female", text(screen, R.id.genderTextView));
        assertEquals("18.52", text(screen, R.id.latTextView));
        assertEquals("NA", text(screen, R.id.inAddTextView));
        assertEquals("NA", text(screen, R.id.outAddTextView));
        assertEquals("In jurisdiction area", text(screen, R.id.juAreaTextView));
        // Check-in at 09:30 and check-out at 17:45 is 8 h 15 min; the hours view shows only the
        // whole hours, "8".
        assertEquals("Total Hours:", text(screen, R.id.totalMinTextView));
        assertEquals("8", text(screen, R.id.totalHrTextView));
    }

    /** Opens the user's month calendar and the day's details. */
    private static PMUAttendanceReportDetailsActivity details(Intent calendarIntent, LocalDate day) {
        // Each call opens a new calendar activity, so the month is fetched again after the server
        // row changes.
        CAAttendanceReportActivity calendar = open(CAAttendanceReportActivity.class, calendarIntent);
        // The adapter is set only once the month has loaded, so it serves as the load signal.
        waitUntil(() -> calendar.recyclerView.getAdapter() != null);
        assertTrue(calendar.caNameTextView.getText().toString().startsWith("Meera"));
        // A day cell is found by its zero-padded day number followed by a newline, for example
        // "05\n" for the 5th.
        CAMenu.row(calendar.recyclerView, String.format("%02d\n", day.getDayOfMonth())).itemView.performClick();
        return open(PMUAttendanceReportDetailsActivity.class, nextStarted());
    }

    private static String text(PMUAttendanceReportDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
