package in.gov.braleto.sma.activity.reports.pmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceListActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.DistrictActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.SubDivisionActivity;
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
        assertEquals("1/2", report.presentTextView.getText().toString());
        assertEquals("1/2", report.absentTextView.getText().toString());
        assertEquals("Pune (Total = 2)\nP: 1\nA: 1\n", CAMenu.text(report.recyclerView));

        shadowOf(report).clickMenuItem(R.id.action_district);
        ShadowDialog.getLatestDialog().findViewById(R.id.subdivisionButton).performClick();
        waitUntil(() -> CAMenu.text(report.recyclerView).startsWith("Baramati"));
        assertEquals("Baramati (Total = 2)\nP: 1\nA: 1\n", CAMenu.text(report.recyclerView));
    }

    @Test
    public void pickedDateShowsThatDay() {
        LocalDate day = LocalDate.now().minusDays(40);
        present("ca1", day);
        present("ca2", day);
        TodayAttendanceReportActivity report = option(TodayAttendanceReportActivity.class, "Yesterday's Attendance");
        waitUntil(() -> "0/2".contentEquals(report.presentTextView.getText()));

        shadowOf(report).clickMenuItem(R.id.action_filter);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "2/2".contentEquals(report.presentTextView.getText()));
        assertEquals("0/2", report.absentTextView.getText().toString());
    }

    @Test
    public void graphDrawsTheDaysCounts() {
        present("ca2", LocalDate.now());
        AttendanceGraphReportActivity graph = option(AttendanceGraphReportActivity.class, "Attendance Graph");
        waitUntil(() -> graph.barChart.getData() != null);
        List<IBarDataSet> sets = graph.barChart.getData().getDataSets();
        assertEquals("Present", sets.get(0).getLabel());
        // the first row (Pune) is drawn at the last x index; no other row has any count
        assertEquals(1f, value(sets.get(0), 14), 0f);
        assertEquals(1f, value(sets.get(1), 14), 0f);
        float others = 0;
        for (int x = 0; x < 14; x++) {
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
        assertEquals(3101, next.getIntExtra("subdivision_id", 0));
        assertEquals(521, next.getIntExtra("district_id", 0));
        CAAttendanceListActivity list = open(CAAttendanceListActivity.class, next);
        waitUntil(() -> "Total CA = 2".contentEquals(list.totalTextView.getText()));
    }

    @Test
    public void districtWithoutCAsAndUnsignedRequestsAreRefused() {
        signIn(PMUDashboardActivity.class, "pmu1");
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
        assertTrue(report.topLinearLayout.getVisibility() != android.view.View.VISIBLE);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in as pmu1, opens the attendance reports and taps the option. */
    private static <T extends android.app.Activity> T option(Class<T> screen, String name) {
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
            row.addProperty("id", server.table("attendance").size() + 1);
            row.addProperty("username", username);
            row.addProperty("date", day.toString());
            server.table("attendance").add(row);
        }
    }

    private static float value(IBarDataSet set, int x) {
        for (BarEntry e : set.getYVals()) {
            if (e.getXIndex() == x) {
                return e.getVal();
            }
        }
        throw new AssertionError("no bar at " + x);
    }
}
