/*
 * Tests the attendance reports a PMU user opens from the dashboard. They cover today's present and
 * absent totals by district and by subdivision, a picked past date, the day's bar chart, the path
 * from district to subdivision to CA list, and refused requests. Tests seed attendance rows with
 * present, which the reports count as that CA being present on that day. They reach each screen
 * through option, which signs in as pmu1 and taps the named report. The chart test reads bar
 * heights through value, which looks a bar up by its x index.
 */
package in.gov.braleto.sma.activity.reports.pmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceListActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceReportActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.DistrictActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.SubDivisionActivity;
import in.gov.braleto.sma.activity.sdao.approve_attendance.ApproveAttendanceActivity;
import in.gov.braleto.sma.app_util.AppSession;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PMUAttendanceReportsTest extends StandInTestBase {

    @Test
    public void todaysTotalsByDistrictThenBySubdivision() {
        present("ca1", LocalDate.now());
        TodayAttendanceReportActivity report = option(TodayAttendanceReportActivity.class, "Today's Attendance");
        waitUntil(() -> report.recyclerView.getAdapter() != null);
        // There are four CAs in all and one is present, so present shows 1/4 and absent 3/4.
        assertEquals("1/4", report.presentTextView.getText().toString());
        assertEquals("3/4", report.absentTextView.getText().toString());
        // the project's districts first (seed CAs in Akola and Yavatmal), then the others
        String rows = CAMenu.text(report.recyclerView);
        assertTrue(rows, rows.startsWith("Akola (Total = 1)\nP: 0\nA: 1\nAmravati (Total = 0)\n"));
        // Pune holds two CAs, and the one seeded present gives P: 1 and A: 1.
        assertTrue(rows, rows.endsWith("Yavatmal (Total = 1)\nP: 0\nA: 1\nPune (Total = 2)\nP: 1\nA: 1\n"));

        // The district menu item opens a dialog. Its subdivision button switches the list to
        // subdivisions, which is awaited through Baramati appearing.
        shadowOf(report).clickMenuItem(R.id.action_district);
        ShadowDialog.getLatestDialog().findViewById(R.id.subdivisionButton).performClick();
        waitUntil(() -> CAMenu.text(report.recyclerView).contains("Baramati"));
        // Only subdivisions with CAs are listed, and their totals 1 + 2 + 1 add up to the 4 CAs.
        assertEquals("Akola (Total = 1)\nP: 0\nA: 1\nBaramati (Total = 2)\nP: 1\nA: 1\nPusad (Total = 1)\nP: 0\nA: 1\n",
                CAMenu.text(report.recyclerView));
    }

    @Test
    public void pickedDateShowsThatDay() {
        // A day forty days back is neither today nor yesterday, so yesterday's report starts at
        // 0/4.
        LocalDate day = LocalDate.now().minusDays(40);
        present("ca1", day);
        present("ca2", day);
        TodayAttendanceReportActivity report = option(TodayAttendanceReportActivity.class, "Yesterday's Attendance");
        waitUntil(() -> "0/4".contentEquals(report.presentTextView.getText()));

        shadowOf(report).clickMenuItem(R.id.action_filter);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus 1 on the month value.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two of the four CAs were present that day, giving 2/4 present and 2/4 absent.
        waitUntil(() -> "2/4".contentEquals(report.presentTextView.getText()));
        assertEquals("2/4", report.absentTextView.getText().toString());
    }

    @Test
    public void graphDrawsTheDaysCounts() {
        present("ca2", LocalDate.now());
        present("ca3", LocalDate.now());
        AttendanceGraphReportActivity graph = option(AttendanceGraphReportActivity.class, "Attendance Graph");
        waitUntil(() -> graph.barChart.getData() != null);
        List<IBarDataSet> sets = graph.barChart.getData().getDataSets();
        // Set 0 holds the present bars and set 1 the absent bars, as the pairs of assertions below
        // use them.
        assertEquals("Present", sets.get(0).getLabel());
        // each bar shows its own district: ca3 present in Akola, ca4 absent in Yavatmal; Pune has no bar
        assertEquals("Akola", graph.barChart.getData().getXVals().get(14));
        assertEquals(1f, value(sets.get(0), 14), 0f);
        assertEquals(0f, value(sets.get(1), 14), 0f);
        assertEquals("Yavatmal", graph.barChart.getData().getXVals().get(0));
        assertEquals(0f, value(sets.get(0), 0), 0f);
        assertEquals(1f, value(sets.get(1), 0), 0f);
        // Sums both sets over x 1 to 13 so that a stray count on any other bar fails the test; the
        // ca2 check-in adds nothing there.
        float others = 0;
        for (int x = 1; x < 14; x++) {
            others += value(sets.get(0), x) + value(sets.get(1), x);
        }
        assertEquals(0f, others, 0f);
    }

    @Test
    public void districtThenSubdivisionOpensItsCAList() {
        DistrictActivity districts = option(DistrictActivity.class, "District wise Attendance");
        waitUntil(() -> districts.recyclerView.getAdapter() != null);
        CAMenu.row(districts.recyclerView, "Pune").itemView.performClick();
        SubDivisionActivity subdivisions = open(SubDivisionActivity.class, nextStarted());
        waitUntil(() -> subdivisions.recyclerView.getAdapter() != null);
        CAMenu.row(subdivisions.recyclerView, "Baramati").itemView.performClick();
        Intent next = nextStarted();
        // Both ids are read with a default of 0, so a missing extra fails the assertion instead of
        // matching.
        assertEquals(3101, next.getIntExtra("subdivision_id", 0));
        assertEquals(521, next.getIntExtra("district_id", 0));
        CAAttendanceListActivity list = open(CAAttendanceListActivity.class, next);
        // Baramati holds two CAs, matching its Total = 2 in the first test.
        waitUntil(() -> "Total CA = 2".contentEquals(list.totalTextView.getText()));

        // a CA's month calendar opens its approval to view only
        JsonObject approval = new JsonObject();
        // An approval row for ca1 in the current month and year. Its approved days must come back
        // in the approval view opened from the calendar.
        approval.addProperty("id", 1);
        approval.addProperty("ca_username", "ca1");
        approval.addProperty("month", LocalDate.now().getMonthValue());
        approval.addProperty("year", LocalDate.now().getYear());
        approval.addProperty("total_no_of_days_approved_by_sdao", "20");
        approval.addProperty("ca_status", 1);
        synchronized (server) {
            server.table("attendance_approvals").add(approval);
        }
        CAMenu.row(list.recyclerView, "Sunil").itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attendanceButton).performClick();
        CAAttendanceReportActivity calendar = open(CAAttendanceReportActivity.class, nextStarted());
        shadowOf(calendar).clickMenuItem(R.id.action_approval);
        ApproveAttendanceActivity view = open(ApproveAttendanceActivity.class, nextStarted());
        EditText days = view.findViewById(R.id.approvedDaysEditText);
        waitUntil(() -> days.getText().length() > 0);
        assertEquals("20", days.getText().toString());
        // Opened from the PMU's calendar the approval is view-only: the days field is disabled and
        // the bottom layout is GONE.
        assertFalse(days.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.bottomLinearLayout).getVisibility());
    }

    @Test
    public void districtWithoutCAsAndUnsignedRequestsAreRefused() {
        signIn(PMUDashboardActivity.class, "pmu1");
        // The screen is started directly with district_id 999, which has no subdivisions, so the
        // toast shows and no adapter is ever set.
        SubDivisionActivity none = open(SubDivisionActivity.class,
                new Intent().setClassName("in.gov.braleto.sma", SubDivisionActivity.class.getName()).putExtra("district_id", 999));
        waitUntil(() -> "No subdivisions found for this district".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, none.recyclerView.getAdapter());

        // the sign-in has expired: the report keeps its totals hidden
        new AppSession(RuntimeEnvironment.getApplication()).setToken("expired");
        TodayAttendanceReportActivity report = open(TodayAttendanceReportActivity.class,
                new Intent().setClassName("in.gov.braleto.sma", TodayAttendanceReportActivity.class.getName()).putExtra("is_today", 1));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Unauthorised"));
        ShadowLooper.idleMainLooper();
        assertTrue(report.topLinearLayout.getVisibility() != View.VISIBLE);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in as pmu1, opens the attendance reports and taps the option. */
    private static <T extends android.app.Activity> T option(Class<T> screen, String name) {
        // Each call signs in afresh, so every test starts from the dashboard as pmu1.
        PMUDashboardActivity dashboard = signIn(PMUDashboardActivity.class, "pmu1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_attendance_reports));
        AttendanceReportOptionActivity options = open(AttendanceReportOptionActivity.class, nextStarted());
        CAMenu.tap(options, name);
        return open(screen, nextStarted());
    }

    /** The CA's attendance row of that day, as a check-in leaves it. */
    private void present(String username, LocalDate day) {
        JsonObject row = new JsonObject();
        synchronized (server) {
            // The id is the table size plus one, computed under the lock, so ids follow the row
            // count. The row holds only id, username and date.
            row.addProperty("id", server.table("attendance").size() + 1);
            row.addProperty("username", username);
            row.addProperty("date", day.toString());
            server.table("attendance").add(row);
        }
    }

    /**
     * Scans the set's entries for the given x index and throws an AssertionError when no bar
     * exists there, rather than treating a missing bar as 0.
     */
    private static float value(IBarDataSet set, int x) {
        for (BarEntry e : set.getYVals()) {
            if (e.getXIndex() == x) {
                return e.getVal();
            }
        }
        throw new AssertionError("no bar at " + x);
    }
}
