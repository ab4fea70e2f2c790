/*
 * Tests the SDAO's monthly approval of ca1's attendance. openApproval() walks from the dashboard
 * through the month dialog and the CA pick to the approval screen. type() fills in the approved
 * days, presses approve and runs pending main-looper work, so toasts and dialogs are visible
 * before the asserts. The test reads the result from the server table "attendance_approvals"
 * through approval(). The first test approves a one-day month end to end. The second checks that
 * bad input is refused and that the stored row stays untouched.
 */
package in.gov.braleto.sma.activity.sdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceReportActivity;
import in.gov.braleto.sma.activity.sdao.approve_attendance.ApproveAttendanceActivity;
import in.gov.braleto.sma.enums.AttendanceMode;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ApproveAttendanceTest extends StandInTestBase {

    /** sdao1 taps "Approve CA Attendance", picks January (offered up to this month), ca1, and waits for the summary. */
    private ApproveAttendanceActivity openApproval() {
        SDAODashboardActivity dashboard = signIn(SDAODashboardActivity.class, "sdao1");
        CAMenu.tap(dashboard, "Approve CA Attendance");
        ListView months = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The month dialog offers January up to the current month, so its item count equals the
        // month number, for example 4 in April.
        assertEquals(LocalDate.now().getMonthValue(), months.getAdapter().getCount());
        SdaoMenu.pick("January");
        CAMenu.pickVillage("Sunil Jagtap");
        ApproveAttendanceActivity screen = open(ApproveAttendanceActivity.class, nextStarted());
        TextView total = screen.findViewById(R.id.totalDaysTextView);
        // The summary loads after the screen opens; the total-days text being non-empty marks that
        // it has arrived.
        waitUntil(() -> total.getText().length() > 0);
        return screen;
    }

    private void type(ApproveAttendanceActivity screen, String days) {
        ((EditText) screen.findViewById(R.id.approvedDaysEditText)).setText(days);
        screen.findViewById(R.id.approveButton).performClick();
        // Runs the toasts and dialogs the click posted, so the caller can assert on them right
        // away.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns a deep copy of the first approval row, or null if the table is empty; copying under
     * the lock gives a snapshot that later server writes cannot change.
     */
    private JsonObject approval() {
        synchronized (server) {
            for (JsonElement e : server.table("attendance_approvals")) {
                return e.getAsJsonObject().deepCopy();
            }
            return null;
        }
    }

    @Test
    public void monthSummaryIsApproved() {
        // withDayOfYear(1) is 1 January of the current year, which matches the January pick in
        // openApproval(); the day runs 09:00–17:30.
        SdaoMenu.addDay(server, LocalDate.now().withDayOfYear(1), "Soil testing camp");
        ApproveAttendanceActivity screen = openApproval();
        // The one seeded day gives a total of 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.totalDaysTextView)).getText().toString());
        assertEquals("2023-04-01", ((TextView) screen.findViewById(R.id.dojTextView)).getText().toString());

        // The calendar button shows the same CA's month (the username goes under "ca_user" here).
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_calendar));
        CAAttendanceReportActivity calendar = open(CAAttendanceReportActivity.class, nextStarted());
        waitUntil(() -> calendar.recyclerView.getAdapter() != null);
        // 09:00 to 17:30 is 8 h 30 min, shown on the calendar as "H=8:30".
        assertTrue(CAMenu.text(calendar.recyclerView).contains("H=8:30"));
        // and the calendar's menu opens that month's approval again
        shadowOf(calendar).clickMenuItem(R.id.action_approval);
        Intent again = nextStarted();
        assertEquals(AttendanceMode.APPROVAL, again.getSerializableExtra("AttendanceMode"));
        // monthId 1 is January, the month opened in openApproval().
        assertEquals(1, again.getIntExtra("monthId", 0));

        // "Resigned" answered No leaves the CA working, so no remark is asked for.
        screen.findViewById(R.id.resignedRadioButton).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        type(screen, "1");
        // Confirms the approval in the follow-up dialog; the screen finishes once the server has
        // accepted it.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitUntil(screen::isFinishing);
        JsonObject approval = approval();
        assertEquals("1", approval.get("total_no_of_days_approved_by_sdao").getAsString());
        assertEquals(1, approval.get("ca_status").getAsInt());
        assertEquals(1, approval.get("month").getAsInt());
        // The year is the current one because the seeded day and the month list both come from
        // LocalDate.now().
        assertEquals(LocalDate.now().getYear(), approval.get("year").getAsInt());
    }

    /** Nothing is sent for empty days, days above those worked, or a status change without remark. */
    @Test
    public void wrongInputIsRefused() {
        ApproveAttendanceActivity screen = openApproval();
        type(screen, "");
        assertEquals("Please enter number of approved day", ShadowToast.getTextOfLatestToast());
        // "3" is more than the month's total days, so it is refused before anything is sent.
        type(screen, "3");
        assertEquals("Approved days cannot be greater than total days", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.abscondingRadioButton).performClick();
        ShadowLooper.idleMainLooper();
        // "0" passes the day checks; the refusal comes from the absconding status, which needs a
        // remark.
        type(screen, "0");
        assertEquals("Please enter remark", ShadowToast.getTextOfLatestToast());
        // The approval row keeps its empty approved-days value, showing that none of the three
        // attempts reached the server.
        assertEquals("", approval().get("total_no_of_days_approved_by_sdao").getAsString());
        assertFalse(screen.isFinishing());
    }
}
