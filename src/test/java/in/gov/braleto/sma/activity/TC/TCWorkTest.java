/*
 * Exercises the TC work screen, reached from the TC dashboard after signing in as tc1. Pickers are
 * driven through their AlertDialog lists, the photo is handed in as a ready JPEG path, and the
 * location fix is delivered straight to the screen's location callback. Refusals the screen makes
 * itself are read from the latest toast right after the click, while a refusal from the server is
 * waited for. After a send goes through, the test checks the one tc_work row and the photo entry
 * the server stored.
 */
package in.gov.braleto.sma.activity.TC;

import static in.gov.braleto.sma.activity.TC.TCAttendanceTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.AlertDialog;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.TCDashboardActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TCWorkTest extends StandInTestBase {

    @Test
    public void fieldVisitFromTheTcDashboardReachesServer() throws Exception {
        // location granted, but no last known fix: opening asks for one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TCWorkActivity work = openWork();

        // No list name is passed, so nothing is awaited; the taluka dialog's list is read as soon
        // as it shows.
        pick(work, R.id.tvSelectTaluka, null, "Baramati");
        // Waits until the village reply for Baramati has filled mVillageArray with Pandare.
        pick(work, R.id.tvSelectVillage, "mVillageArray", "Pandare");
        // another taluka clears the village picked in the first one
        pick(work, R.id.tvSelectTaluka, null, "Indapur");
        // The message ends in a space, and the assertion must match it exactly.
        submit(work, "Please Select Village ");
        pick(work, R.id.tvSelectVillage, "mVillageArray", "Bhigwan");
        pick(work, R.id.tvSelectFieldVisit, "mFieldVisitArray", "Demonstration plot visit");
        ((EditText) work.findViewById(R.id.Remark)).setText("Checked the gram plot");
        work.asyncImgProcessFinish(jpeg());
        // a visit is not sent before the service hands in the fix
        submit(work, "GPS is not able to capture your location. Please start again and make high accuracy");
        Location fix = new Location("fused");
        fix.setLatitude(18.1516);
        fix.setLongitude(74.5815);
        // The callback field is reached by reflection and handed the fix as one LocationResult,
        // the way the location service would deliver it.
        Field callback = TCWorkActivity.class.getDeclaredField("mLocationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(work)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        work.findViewById(R.id.btnSubmitTcAttendance).performClick();
        // Success returns to the TC dashboard; awaitStart waits for that start because the send is
        // answered asynchronously.
        assertEquals(TCDashboardActivity.class.getName(), target(awaitStart()));
        assertEquals("Work details submitted successfully", ShadowToast.getTextOfLatestToast());

        JsonObject row = onlyEntry();
        // 1 is the field-visit work type; the office-work test expects 2.
        assertEquals("1", row.get("work_type").getAsString());
        // The id the server's data gives Bhigwan, not Pandare, which the taluka change cleared.
        assertEquals("556310", row.get("village_id").getAsString());
        assertEquals("18.1516", row.get("latitude").getAsString());
        assertEquals("74.5815", row.get("longitude").getAsString());
        assertEquals("2", row.get("field_visit_subtype").getAsString());
        assertEquals("Checked the gram plot", row.get("remark").getAsString());
        assertEquals("106", row.get("user_id").getAsString());
        // The stored photo is tagged with tc1's role short name.
        assertEquals("tc", photo(row.get("filename").getAsString()).get("role_short_name").getAsString());
    }

    @Test
    public void missingFieldsAreRefusedAndARefusedEntryCanBeSentAgain() throws Exception {
        TCWorkActivity work = openWork();
        submit(work, "Please Select Taluka ");

        ((Spinner) work.findViewById(R.id.tvSelect)).setSelection(1);
        ShadowLooper.idleMainLooper();
        submit(work, "Please write remark ");
        ((EditText) work.findViewById(R.id.Remark)).setText("Monthly progress report");
        submit(work, "Please take photo");
        work.asyncImgProcessFinish(jpeg());
        submit(work, "Please Select Office Work Subtype ");
        pick(work, R.id.tvSelectOfficeWork, "mOfficeWorkArray", "Report preparation");

        // the subtype is withdrawn on the server after the list was shown
        JsonElement withdrawn;
        synchronized (server) {
            // Entry 5 is taken out and kept, so it can be put back after the refusal.
            withdrawn = server.table("work_subtypes").remove(5);
        }
        work.findViewById(R.id.btnSubmitTcAttendance).performClick();
        // This refusal comes from the server's reply, so the toast is waited for rather than read
        // right after the click.
        waitUntil(() -> "Please select office work subtype".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            // The refused send left no tc_work row.
            assertEquals(0, server.table("tc_work").size());
            // Put back at the end of the table, not at its old index.
            server.table("work_subtypes").add(withdrawn);
        }

        // sending again uploads the same photo once more and goes through
        work.findViewById(R.id.btnSubmitTcAttendance).performClick();
        assertEquals(TCDashboardActivity.class.getName(), target(awaitStart()));
        JsonObject row = onlyEntry();
        assertEquals("2", row.get("work_type").getAsString());
        assertEquals("6", row.get("office_visit_subtype").getAsString());
        assertEquals("0", row.get("village_id").getAsString());
        synchronized (server) {
            // Two stored photos: the refused send uploaded the photo too, and the second send
            // uploaded it again.
            assertEquals(2, server.table("work_files").size());
        }
    }

    // ------------------------------------------------------------------ helpers

    private static TCWorkActivity openWork() {
        // Signs in as tc1, taps the TC work menu entry, and idles once so the screen's start-up
        // work runs.
        TCDashboardActivity dashboard = signIn(TCDashboardActivity.class, "tc1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_tc_work));
        TCWorkActivity work = open(TCWorkActivity.class, nextStarted());
        ShadowLooper.idleMainLooper();
        return work;
    }

    private static void submit(TCWorkActivity work, String refusal) {
        work.findViewById(R.id.btnSubmitTcAttendance).performClick();
        // Read right after the click with no looper run, so only refusals the screen makes
        // synchronously can be checked this way.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the list the picker shows (the screen's field, once its reply holds the item), taps the picker, picks the item. */
    private static void pick(TCWorkActivity work, int picker, String list, String item) throws Exception {
        if (list != null) {
            Field f = TCWorkActivity.class.getDeclaredField(list);
            f.setAccessible(true);
            waitUntil(() -> {
                try {
                    // Matches on the field's string form, so any value whose text contains the
                    // item counts, for example a list holding "Bhigwan".
                    return String.valueOf(f.get(work)).contains(item);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        work.findViewById(picker).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Exact match on the item text; the first equal position is clicked, and the looper
            // runs so the choice takes effect.
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private JsonObject onlyEntry() {
        synchronized (server) {
            assertEquals(1, server.table("tc_work").size());
            return server.table("tc_work").get(0).getAsJsonObject();
        }
    }

    private JsonObject photo(String fileName) {
        synchronized (server) {
            for (JsonElement e : server.table("work_files")) {
                // The first work_files entry with that name; if there is none, the test fails.
                if (fileName.equals(e.getAsJsonObject().get("file_name").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("photo not stored: " + fileName);
    }
}
