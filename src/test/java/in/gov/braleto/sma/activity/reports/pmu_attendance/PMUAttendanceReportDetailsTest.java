package in.gov.braleto.sma.activity.reports.pmu_attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;

import java.time.LocalDate;
import java.time.ZoneId;

import org.json.JSONObject;
import org.junit.Test;

public class PMUAttendanceReportDetailsTest extends StandInTestBase {

    /** A day of the PMU's calendar as its cell hands it on ("mDetails"), where no address is known for the points. */
    @Test
    public void dayShowsThePersonPlaceAndHours() throws Exception {
        signIn(PMUDashboardActivity.class, "pmu1");
        LocalDate day = LocalDate.now().minusDays(2);
        JSONObject details = new JSONObject()
                .put("date", day.toString()).put("is_present", 1)
                .put("report_time", day.atTime(9, 30).atZone(ZoneId.systemDefault()).toEpochSecond())
                .put("out_time", day.atTime(17, 45).atZone(ZoneId.systemDefault()).toEpochSecond())
                .put("lat", "18.52").put("long", "73.85").put("out_lat", "18.53").put("out_long", "73.86")
                .put("file_name", server.baseUrl() + "files/in.jpg").put("out_file_name", server.baseUrl() + "files/out.jpg")
                .put("absent_reason_name", "");
        PMUAttendanceReportDetailsActivity screen = open(PMUAttendanceReportDetailsActivity.class,
                new Intent().setClassName("in.gov.braleto.sma", PMUAttendanceReportDetailsActivity.class.getName())
                        .putExtra("mDetails", details.toString()));

        assertEquals("Meera", text(screen, R.id.fNameTextView));
        assertEquals("Female", text(screen, R.id.genderTextView));
        assertEquals("18.52", text(screen, R.id.latTextView));
        assertEquals("NA", text(screen, R.id.inAddTextView));
        assertEquals("NA", text(screen, R.id.outAddTextView));
        assertEquals("In jurisdiction area", text(screen, R.id.juAreaTextView));
        assertEquals("Total Hours:", text(screen, R.id.totalMinTextView));
        assertEquals("8", text(screen, R.id.totalHrTextView));
    }

    private static String text(PMUAttendanceReportDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
