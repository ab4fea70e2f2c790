/*
 * Tests the SHG reports and the beneficiary report, reusing addShg, rows and tap from the CA
 * report tests. A CA sees only its own groups. An SDAO picks a subdivision to see its groups, and
 * also sees the beneficiaries of its area with their subsidy summed. Counts and sums are read
 * through total(), which waits for the total view to be filled. The last test seeds only rows
 * outside what the CA sees and checks that both totals read zero.
 */
package in.gov.braleto.sma.activity.reports;

import static in.gov.braleto.sma.activity.reports.CAReportsTest.addShg;
import static in.gov.braleto.sma.activity.reports.CAReportsTest.rows;
import static in.gov.braleto.sma.activity.reports.CAReportsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.reports.ao_sdao.BeneficiaryReportActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CADistrictActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CASHGReportActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CASHGReportOptionsActivity;

import org.junit.Test;

/** SHG reports (own groups, by subdivision) and the beneficiary report. */
public class SHGBeneficiaryReportsTest extends StandInTestBase {

    /**
     * Waits until the total view holds any text, so the assertion reads the value set after the
     * reply rather than the still-empty view.
     */
    private static String total(android.app.Activity a) {
        TextView total = a.findViewById(R.id.totalTextView);
        waitUntil(() -> total.getText().length() > 0);
        return total.getText().toString();
    }

    /**
     * The subsidy amount is stored as a string such as "7500.50", so the screen's summing and
     * formatting are tested on text input. The district name follows the id as in addShg, and
     * release date and gender are the same for all rows.
     */
    private void addBeneficiary(String name, int district, int subdivision, String amount) {
        JsonObject row = new JsonObject();
        row.addProperty("beneficiary_name", name);
        row.addProperty("gender_name", "Female");
        row.addProperty("district_id", district);
        row.addProperty("district_name", district == 521 ? "Pune" : "Satara");
        row.addProperty("subdivision_id", subdivision);
        row.addProperty("subsidy_amount", amount);
        row.addProperty("subsidy_payment_release_date", "2026-11-02");
        synchronized (server) {
            server.table("beneficiaries").add(row);
        }
    }

    @Test
    public void caSeesOwnSelfHelpGroups() {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        addShg(server, 101, "Jai Kisan", 521, 3101);
        addShg(server, 108, "Savitri Gat", 521, 3101);
        ReportsActivity reports = open(ReportsActivity.class, new Intent(dashboard, ReportsActivity.class));
        CASHGReportOptionsActivity options = tap(reports, "SHG Reports", CASHGReportOptionsActivity.class);
        CASHGReportActivity shg = tap(options, "SHG Report", CASHGReportActivity.class);
        // The count is 1, and the only row is user 101's group, so ca1's groups are those stored
        // with user_id 101; the group of user 108 is left out.
        assertEquals("Total = 1", total(shg));
        assertEquals("SHG Report", shg.getTitle().toString());
        // A row shows name, owner, mobile, village, taluka, subdivision and district, each on its
        // own line.
        assertEquals("Jai Kisan\nOwner of Jai Kisan\n9822000011\nSupe\nBaramati\nBaramati\nPune\n", rows(shg));
    }

    @Test
    public void sdaoSeesGroupsOfSubdivision() {
        SDAODashboardActivity dashboard = signIn(SDAODashboardActivity.class, "sdao1");
        addShg(server, 101, "Jai Kisan", 521, 3101);
        addShg(server, 108, "Savitri Gat", 521, 3101);
        addShg(server, 109, "Krishna Gat", 522, 3201);
        ReportsActivity reports = open(ReportsActivity.class, new Intent(dashboard, ReportsActivity.class));
        CASHGReportOptionsActivity options = tap(reports, "SHG Reports", CASHGReportOptionsActivity.class);
        CADistrictActivity subdivisions = tap(options, "Sub-division wise SHG Report", CADistrictActivity.class);
        // This subdivision list shows names only, unlike the CA report list with its counts.
        assertEquals("Baramati\n", rows(subdivisions));   // no counts on the SHG list

        CASHGReportActivity shg = tap(subdivisions, "Baramati", CASHGReportActivity.class);
        // Both 3101 groups count whichever user added them; the 3201 group is left out.
        assertEquals("Total = 2", total(shg));
        assertEquals("Baramati", shg.getTitle().toString());
        String groups = rows(shg);
        assertTrue(groups, groups.contains("Jai Kisan") && groups.contains("Savitri Gat"));
        assertFalse(groups, groups.contains("Krishna Gat"));
    }

    @Test
    public void sdaoSeesBeneficiariesOfOwnArea() {
        SDAODashboardActivity dashboard = signIn(SDAODashboardActivity.class, "sdao1");
        addBeneficiary("Rama Pawar", 521, 3101, "12500");
        addBeneficiary("Sita More", 521, 3101, "7500.50");
        addBeneficiary("Gita Jadhav", 522, 3201, "9000");
        ReportsActivity reports = open(ReportsActivity.class, new Intent(dashboard, ReportsActivity.class));
        BeneficiaryReportActivity report = tap(reports, "Beneficiary Report", BeneficiaryReportActivity.class);
        // The two 521/3101 beneficiaries are summed: 12500 + 7500.50 = 20000.50. The 522/3201 one
        // is not counted.
        assertEquals("Total = 2, Subsidy Amount : 20000.50", total(report));
        // A row shows the labelled name, the gender, the labelled amount and the release date,
        // then the district after an "@".
        assertTrue(rows(report).startsWith("Beneficiary Name : Rama Pawar\nFemale\nSubsidy Amount : 12500\n"
                + "Payment Released Date : 2026-11-02\n@Pune\n"));
        assertFalse(rows(report).contains("Gita Jadhav"));
    }

    @Test
    public void emptyReportsShowZero() {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        addShg(server, 108, "Savitri Gat", 521, 3101);
        addBeneficiary("Gita Jadhav", 522, 3201, "9000");
        ReportsActivity reports = open(ReportsActivity.class, new Intent(dashboard, ReportsActivity.class));
        CASHGReportOptionsActivity options = tap(reports, "SHG Reports", CASHGReportOptionsActivity.class);
        // The only seeded group belongs to user 108, not to ca1, so the CA's SHG report reads 0.
        assertEquals("Total = 0", total(tap(options, "SHG Report", CASHGReportActivity.class)));
        // tap goes back to the reports screen opened earlier. With no beneficiary counted, the sum
        // shows as a plain 0.
        BeneficiaryReportActivity report = tap(reports, "Beneficiary Report", BeneficiaryReportActivity.class);
        assertEquals("Total = 0, Subsidy Amount : 0", total(report));
    }
}
