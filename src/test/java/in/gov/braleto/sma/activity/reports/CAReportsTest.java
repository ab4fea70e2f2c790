/*
 * Tests the CA reports reached from the reports screen: the district or subdivision list with
 * counts, each area's split into self help groups and village boards, and the activity list per
 * CA. Each test seeds server tables with addShg and addBoard, walks the menus with tap, and reads
 * list text through rows, which first waits for the list to have items. addShg, rows and tap are
 * static because the SHG and beneficiary tests reuse them. The last test makes both report
 * requests fail and checks that the server's message is shown while the previous view stays as it
 * was.
 */
package in.gov.braleto.sma.activity.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.dashboard.DSAODashboardActivity;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CAActivityListActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CADistrictActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CADistrictReportActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CAReportsActivity;
import in.gov.braleto.sma.app_util.AppSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Reply;
import standin.StandInServer;

/** CA reports: district / subdivision activity counts and the CA activity report. */
public class CAReportsTest extends StandInTestBase {

    /** A self help group as the CA's submit stores it (BoardEndpoints). */
    static void addShg(StandInServer server, int userId, String name, int district, int subdivision) {
        // The names follow from the ids. District 521 is named Pune and any other district Satara;
        // subdivision 3101 is named Baramati and any other Wai. So a row for 522/3201 reads
        // Satara/Wai, while mobile, village and taluka are the same for every row.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("name", name);
        row.addProperty("owner", "Owner of " + name);
        row.addProperty("mobile", "9822000011");
        row.addProperty("village_name", "Supe");
        row.addProperty("taluka_name", "Baramati");
        row.addProperty("district_id", district);
        row.addProperty("district_name", district == 521 ? "Pune" : "Satara");
        row.addProperty("subdivision_id", subdivision);
        row.addProperty("subdivision_name", subdivision == 3101 ? "Baramati" : "Wai");
        // Adds the row under the server's lock, the same lock held wherever these tests read or
        // change its tables.
        synchronized (server) {
            server.table("shg").add(row);
        }
    }

    /** A village board of the given village, uploaded by the user. */
    void addBoard(int userId, int villageId) {
        // board_id is always 1; only the uploading user and the village differ between boards.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("village_id", villageId);
        row.addProperty("board_id", 1);
        synchronized (server) {
            server.table("boards").add(row);
        }
    }

    /** The row texts of the screen's list once the reply filled it. */
    static String rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waits for a non-empty adapter, so this helper only reads a list after its reply has
        // filled it; a list that stays empty cannot be read through it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return CAMenu.text(list);
    }

    /** Taps the row of the screen's list that shows the text and opens the screen it starts. */
    static <T extends Activity> T tap(Activity a, String entry, Class<T> next) {
        // Calling rows first makes the tap wait until the list is filled, because the entry is
        // looked up among the shown rows.
        rows(a);
        CAMenu.tap(a, entry);
        return open(next, nextStarted());
    }

    @Test
    public void caSeesActivityCountsOfDistrict() {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        addShg(server, 101, "Jai Kisan", 521, 3101);
        addShg(server, 108, "Savitri Gat", 521, 3101);
        addShg(server, 109, "Krishna Gat", 522, 3201);
        addBoard(101, 1);
        ReportsActivity reports = open(ReportsActivity.class, new Intent(dashboard, ReportsActivity.class));
        CAReportsActivity caReports = tap(reports, "CA Reports", CAReportsActivity.class);
        CADistrictActivity districts = tap(caReports, "District wise CA Report", CADistrictActivity.class);
        assertEquals("District wise CA Report", districts.getTitle().toString());
        // Pune counts 3 (the two groups and the one board seeded for district 521). Akola and
        // Yavatmal show 0 although nothing was seeded for them, and the 522 group's district is
        // not listed.
        assertEquals("Pune\n3\nAkola\n0\nYavatmal\n0\n", rows(districts));

        CADistrictReportActivity report = tap(districts, "Pune", CADistrictReportActivity.class);
        // The bottom layout is awaited before reading. The failing report below keeps it GONE, so
        // its visibility marks a report that loaded. The total is 2 groups plus 1 board, which is
        // 3.
        waitUntil(() -> report.findViewById(R.id.bottomRelativeLayout).getVisibility() == View.VISIBLE);
        assertEquals("Pune", report.getTitle().toString());
        assertEquals("Self Help Group\n2\nVillage Board\n1\n", rows(report));
        assertTrue(screenText(report).contains("Total\n3\n"));

        // a DSAO's list is of subdivisions: the report asks for the subdivision
        new AppSession(report).clearSession();
        DSAODashboardActivity dsao = signIn(DSAODashboardActivity.class, "dsao1");
        reports = open(ReportsActivity.class, new Intent(dsao, ReportsActivity.class));
        caReports = tap(reports, "CA Reports", CAReportsActivity.class);
        CADistrictActivity subdivisions = tap(caReports, "Sub-division wise CA Report", CADistrictActivity.class);
        // The DSAO's list holds only Baramati, again with 3. The 3201 group is not in it.
        assertEquals("Baramati\n3\n", rows(subdivisions));
        CADistrictReportActivity baramati = tap(subdivisions, "Baramati", CADistrictReportActivity.class);
        waitUntil(() -> baramati.findViewById(R.id.bottomRelativeLayout).getVisibility() == View.VISIBLE);
        assertEquals("Self Help Group\n2\nVillage Board\n1\n", rows(baramati));
    }

    @Test
    public void sdaoSeesEachCAsActivities() {
        SDAODashboardActivity dashboard = signIn(SDAODashboardActivity.class, "sdao1");
        addShg(server, 101, "Jai Kisan", 521, 3101);
        // Both groups are stored for user 101 and the board for user 108, so one CA counts 2 and
        // another counts 1.
        addShg(server, 101, "Mahila Gat", 521, 3101);
        addBoard(108, 4);
        ReportsActivity reports = open(ReportsActivity.class, new Intent(dashboard, ReportsActivity.class));
        CAReportsActivity caReports = tap(reports, "CA Reports", CAReportsActivity.class);
        CAActivityListActivity list = tap(caReports, "CA Activity Report", CAActivityListActivity.class);
        String cas = rows(list);
        assertTrue(cas, cas.contains("Sunil Jagtap\n2\n"));
        assertTrue(cas, cas.contains("Pooja Kale\n1\n"));

        // Tapping a CA starts no new screen. The same activity switches to that CA's activities
        // and sets isActivityShown, which the wait observes.
        CAMenu.tap(list, "Sunil Jagtap");
        waitUntil(() -> list.isActivityShown);
        assertEquals("Sunil Jagtap", list.getTitle().toString());
        // The tapped CA has its 2 groups and no board, so the total is 2.
        assertEquals("Self Help Group\n2\nVillage Board\n0\n", rows(list));
        assertTrue(screenText(list).contains("Total\n2\n"));

        // Back from a CA's activities returns to the CA list inside the same activity instead of
        // finishing it, with the same rows as before.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals("CA Activity Report", list.getTitle().toString());
        assertEquals(cas, rows(list));
    }

    @Test
    public void failedReportsShowServerMessage() {
        SDAODashboardActivity dashboard = signIn(SDAODashboardActivity.class, "sdao1");
        // Both report endpoints answer 500 with a message, so the screens must show the server's
        // text rather than a fixed one.
        server.on("reportService/individual-benifits-districts", r -> Reply.fail(500, "Report is being prepared"));
        server.on("reportService/individual-benifits-activities", r -> Reply.fail(500, "CA report is being prepared"));
        ReportsActivity reports = open(ReportsActivity.class, new Intent(dashboard, ReportsActivity.class));
        CAReportsActivity caReports = tap(reports, "CA Reports", CAReportsActivity.class);

        // subdivision report: the message, no total
        CADistrictActivity subdivisions = tap(caReports, "Sub-division wise CA Report", CADistrictActivity.class);
        CADistrictReportActivity report = tap(subdivisions, "Baramati", CADistrictReportActivity.class);
        waitUntil(() -> "Report is being prepared".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed report the bottom layout stays GONE, so no total is shown.
        assertEquals(View.GONE, report.findViewById(R.id.bottomRelativeLayout).getVisibility());

        // a CA's activities: the message, the CA list stays
        CAActivityListActivity list = tap(caReports, "CA Activity Report", CAActivityListActivity.class);
        String cas = rows(list);
        CAMenu.tap(list, "Sunil Jagtap");
        waitUntil(() -> "CA report is being prepared".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the screen stays on the CA list: isActivityShown is still false, and
        // the title and rows are unchanged.
        assertFalse(list.isActivityShown);
        assertEquals("CA Activity Report", list.getTitle().toString());
        assertEquals(cas, rows(list));
    }
}
