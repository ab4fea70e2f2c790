/*
 * Checks PMU attendance against the server and the phone's Room store, with gpsFix giving location
 * permissions and a fix before each test. One test checks in from the PMU dashboard through the
 * attendance screen. The other two put a finished offline day in Room with storeOffline and open
 * the sync screen with openSync, which signs in as pmu1 first. A day the server does not have goes
 * up with both photos and leaves Room, while a day already marked is refused and stays stored as
 * unsynced.
 */
package in.gov.braleto.sma.activity.pmu;

import static in.gov.braleto.sma.activity.TC.TCAttendanceTest.inRoom;
import static in.gov.braleto.sma.activity.TC.TCAttendanceTest.jpeg;
import static in.gov.braleto.sma.activity.TC.TCAttendanceTest.uploader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.TC.TCAttendanceActivity;
import in.gov.braleto.sma.activity.TC.TCAttendanceTest;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineDAO_Impl;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineEY;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PMUDashboardTest extends StandInTestBase {

    @Before
    public void gpsFix() {
        TCAttendanceTest.givePermissionsAndFix();
    }

    @Test
    public void checkInFromThePmuDashboard() throws Exception {
        PMUDashboardActivity dashboard = signIn(PMUDashboardActivity.class, "pmu1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_attendance));
        TCAttendanceActivity in = open(TCAttendanceActivity.class, nextStarted());
        // Waits for Finalstr to be filled before handing over the photo.
        waitUntil(() -> !in.Finalstr.isEmpty());
        // Hands the screen a JPEG from jpeg() as the result of its image processing.
        in.asyncImgProcessFinish(jpeg());
        waitUntil(() -> in.fileName != null);
        in.checkInCheckOutButton.performClick();
        // Finishing marks the check-in as sent.
        waitUntil(in::isFinishing);
        JsonObject row;
        synchronized (server) {
            row = server.table("attendance").get(0).getAsJsonObject();
        }
        assertEquals("pmu1", row.get("username").getAsString());
        // The PMU role is expected as 7, the same value storeOffline gives its rows.
        assertEquals("7", row.get("role_id").getAsString());
        // uploader names the user the stored photo was sent by, which must be the signed-in pmu1.
        assertEquals("pmu1", uploader(server, row.get("file_name").getAsString()));
    }

    @Test
    public void offlineDayGoesUpWithBothPhotos() throws Exception {
        storeOffline(1);
        PMUAttendanceSyncActivity sync = openSync();
        // Done when the empty view shows and Room has no offline rows left, meaning the day was
        // sent and removed.
        waitOnClock(() -> sync.emptyTextView.getVisibility() == View.VISIBLE && offlineRows().isEmpty());
        synchronized (server) {
            assertEquals(1, server.table("attendance").size());
            JsonObject row = server.table("attendance").get(0).getAsJsonObject();
            assertEquals("pmu1", row.get("username").getAsString());
            assertEquals(1, row.get("offline").getAsInt());
            assertEquals("pmu1", uploader(server, row.get("file_name").getAsString()));
            assertEquals("pmu1", uploader(server, row.get("out_file_name").getAsString()));
            // The check-in and check-out photos each come from their own jpeg() call and must stay
            // two files on the server.
            assertNotEquals(row.get("file_name").getAsString(), row.get("out_file_name").getAsString());
        }
    }

    @Test
    public void dayAlreadyMarkedIsRefusedAndStaysInRoom() throws Exception {
        // The server already holds a row for pmu1 dated yesterday, the same day that
        // storeOffline(1) records.
        JsonObject marked = new JsonObject();
        marked.addProperty("id", 5);
        marked.addProperty("username", "pmu1");
        marked.addProperty("date", LocalDate.now().minusDays(1).toString());
        synchronized (server) {
            server.table("attendance").add(marked);
        }
        storeOffline(1);
        openSync();
        // LocalDate prints as year-month-day, the form the expected toast uses.
        waitOnClock(() -> ("Attendance for " + LocalDate.now().minusDays(1) + " is already marked")
                .equals(ShadowToast.getTextOfLatestToast()));
        // One more second on the clock lets any late step of the sync run before Room is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<CAAttendanceOfflineEY> rows = offlineRows();
        assertEquals(1, rows.size());
        // is_data_sync stays 0, so the refused day is kept as not yet synced, and the server still
        // has only its one row.
        assertEquals(0, rows.get(0).getIs_data_sync());
        synchronized (server) {
            assertEquals(1, server.table("attendance").size());
        }
    }

    // ------------------------------------------------------------------ helpers

    private PMUAttendanceSyncActivity openSync() {
        PMUDashboardActivity dashboard = signIn(PMUDashboardActivity.class, "pmu1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_attendance_sync));
        return open(PMUAttendanceSyncActivity.class, nextStarted());
    }

    /** A day checked in and out offline that many days ago, as the offline capture keeps it. */
    private static void storeOffline(int daysAgo) throws Exception {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        CAAttendanceOfflineEY row = new CAAttendanceOfflineEY();
        row.setUsername("pmu1");
        row.setUser_id(103);
        row.setRole_id(7);
        row.setLat("18.52");
        row.setLng("73.85");
        row.setFile_name(jpeg());
        // Times are stored as epoch seconds in text: epoch(day, 9) is 09:30 that day in the system
        // zone and epoch(day, 17) is 17:30.
        row.setReport_time(epoch(day, 9));
        row.setFile_lat("18.52");
        row.setFile_long("73.85");
        row.setCheckin_cluster_id(1);
        row.setCheckout_cluster_id(1);
        row.setOut_lat("18.53");
        row.setOut_long("73.86");
        row.setOut_file_name(jpeg());
        row.setOut_time(epoch(day, 17));
        row.setOut_file_lat("18.53");
        row.setOut_file_long("73.86");
        row.setTasks("District review meeting");
        row.setIs_offline_done(1);
        // Inserts through the generated DAO's insertion adapter field directly, inside inRoom.
        inRoom(db -> ((CAAttendanceOfflineDAO_Impl) db.caAttendanceOfflineDAO()).__insertionAdapterOfCAAttendanceOfflineEY.insertAndReturnId(row));
    }

    private static List<CAAttendanceOfflineEY> offlineRows() {
        return inRoom(db -> db.caAttendanceOfflineDAO().getOfflineAttendance());
    }

    private static String epoch(LocalDate day, int hour) {
        // Gives half past the given hour in the system time zone, as whole seconds since the
        // epoch.
        return String.valueOf(day.atTime(hour, 30).atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    /** The screen reads Room on a thread and uses the result 200 ms later (each round), so the clock moves. */
    private static void waitOnClock(BooleanSupplier done) {
        waitUntil(() -> {
            // Each poll moves the main looper on by 5 ms, so a 200 ms wait passes after about
            // forty polls.
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }
}
