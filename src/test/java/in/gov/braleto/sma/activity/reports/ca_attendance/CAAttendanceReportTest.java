/*
 * Tests what an SDAO reaches for a CA from a taluka's attendance list: the CA's assigned villages,
 * and the CA's month calendar with the details of a checked-in day. openCA walks the attendance
 * options, the CA list and the dialog shown on tapping a CA, pressing the button it is given. The
 * calendar test first serves the day with its check-out fields removed, then puts them back. This
 * checks the same day both before and after check-out.
 */
package in.gov.braleto.sma.activity.reports.ca_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.reports.ca_assigned_vill.CAAssignedVillActivity;
import in.gov.braleto.sma.activity.sdao.SdaoMenu;
import in.gov.braleto.sma.activity.sdao.attendance.AttendanceOptionsActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CAAttendanceReportTest extends StandInTestBase {

    /** sdao1: CA Attendance, a taluka, "CA Attendance List", then a tap on the CA and a dialog button. */
    private static void openCA(String taluka, String ca, int button) {
        AttendanceOptionsActivity options = SdaoMenu.attendanceOptions(taluka);
        CAMenu.row(options.recyclerView, "CA Attendance List").itemView.performClick();
        CAAttendanceListActivity list = open(CAAttendanceListActivity.class, nextStarted());
        waitUntil(() -> list.recyclerView.getAdapter() != null);
        // Each taluka used here has exactly one CA; this is asserted before the CA row is tapped.
        assertEquals("Total CA = 1", list.totalTextView.getText().toString());
        CAMenu.row(list.recyclerView, ca).itemView.performClick();
        // Tapping a CA shows a dialog, not a screen. Its button starts the next screen, and idling
        // the main looper runs work the click posted before the caller looks for the started
        // intent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void assignedVillagesOfTheTalukaCA() {
        openCA("Indapur", "Pooja Ramesh Kale", R.id.villButton);
        CAAssignedVillActivity villages = open(CAAssignedVillActivity.class, nextStarted());
        waitUntil(() -> villages.recyclerView.getAdapter() != null);
        String rows = CAMenu.text(villages.recyclerView);
        // The CA's village is listed with its census code and the other expected value, while
        // Malegaon must not appear.
        assertTrue(rows, rows.contains("Village : Bhigwan") && rows.contains("Census Code : 556311")
                && rows.contains("CL-IND-01") && !rows.contains("Malegaon"));
    }

    /** The month calendar marks the checked-in day; that day opens its details, other days nothing. */
    @Test
    public void calendarDayOpensItsDetails() {
        LocalDate today = LocalDate.now();
        // Under the server's lock, the day's check-out fields are removed from the seeded row and
        // kept in out. The server first answers as for a CA who has only checked in.
        JsonObject row = SdaoMenu.addDay(server, today, "Visited demonstration plots");
        JsonObject out = new JsonObject();
        synchronized (server) {
            for (String key : new String[]{"out_time", "out_lat", "out_long", "out_file_name", "daily_tasks"}) {
                out.add(key, row.remove(key));
            }
        }
        openCA("Baramati", "Sunil Dattatray Jagtap", R.id.attendanceButton);
        Intent shown = nextStarted();
        // Calendar cells are found by the two-digit day followed by a newline, for example "05\n"
        // on the fifth.
        String day = String.format("%02d", today.getDayOfMonth());
        // checked in, not yet out: no out address, the rest of the day is shown
        String text = screenText(details(open(CAAttendanceReportActivity.class, shown), day));
        assertTrue(text, text.contains("Auto checkout / Not available") && text.contains("In jurisdiction area")
                && text.contains("0 Minutes"));

        synchronized (server) {
            // The check-out fields go back into the same row object, so the server now serves the
            // complete day to the calendar opened from the same intent.
            out.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        }
        CAAttendanceReportActivity calendar = open(CAAttendanceReportActivity.class, shown);
        waitUntil(() -> calendar.recyclerView.getAdapter() != null);
        // There is one cell per day of the current month, for example 30 cells in a 30-day month.
        assertEquals(today.lengthOfMonth(), calendar.recyclerView.getAdapter().getItemCount());
        String cell = CAMenu.textOf(CAMenu.row(calendar.recyclerView, day + "\n").itemView);
        assertTrue(cell, cell.contains("09:00 AM") && cell.contains("H=8:30"));

        // On the first of the month the first cell is today itself. So the check that a day
        // without attendance starts nothing only runs from the second onward.
        if (today.getDayOfMonth() > 1) {
            CAMenu.row(calendar.recyclerView, "01\n").itemView.performClick();
            assertNull(nextStarted());
        }
        CAAttendanceReportDetailsActivity details = details(calendar, day);
        text = screenText(details);
        assertTrue(text, text.contains("Sunil") && text.contains("Visited demonstration plots")
                && text.contains("In jurisdiction area") && text.contains("8:30 Hours"));
        // The latitude view shows the day's value as text, so its formatting is checked exactly.
        assertEquals("18.12", ((TextView) details.findViewById(R.id.latTextView)).getText().toString());
    }

    /** Taps the day ("dd") once the calendar is filled and opens its details. */
    private static CAAttendanceReportDetailsActivity details(CAAttendanceReportActivity calendar, String day) {
        // The calendar fills in asynchronously; waiting for the adapter keeps the row lookup from
        // running on an empty list.
        waitUntil(() -> calendar.recyclerView.getAdapter() != null);
        CAMenu.row(calendar.recyclerView, day + "\n").itemView.performClick();
        return open(CAAttendanceReportDetailsActivity.class, nextStarted());
    }
}
