/*
 * Tests the screen that uploads attendance days captured offline. Each test seeds the offline Room
 * table through Room's generated insertion adapter, signs in, and opens the sync screen from the
 * dashboard menu. It then checks the server's "attendance" table, who uploaded each photo, and
 * which offline rows remain. The screen reads Room on a thread and acts after a delay, so waits
 * move the main looper clock in small steps. TCAttendanceTest supplies the GPS fix and
 * permissions, Room access, JPEG files and the uploader lookup.
 */
package in.gov.braleto.sma.activity.ca.attendance;

import static in.gov.braleto.sma.activity.TC.TCAttendanceTest.inRoom;
import static in.gov.braleto.sma.activity.TC.TCAttendanceTest.jpeg;
import static in.gov.braleto.sma.activity.TC.TCAttendanceTest.uploader;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.TC.TCAttendanceTest;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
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

public class CAAttendanceSyncTest extends StandInTestBase {

    /**
     * Every seeded record is dated the day before the run, so the epoch times and the expected
     * server date agree.
     */
    private static final LocalDate YESTERDAY = LocalDate.now().minusDays(1);

    @Before
    public void gpsFix() {
        TCAttendanceTest.givePermissionsAndFix();
    }

    @Test
    public void offlineDayGoesUpWithBothPhotosThenLeavesRoom() throws Exception {
        // Check-in cluster 1, check-out cluster 2, with a check-out photo.
        storeOffline(1, 2, true);
        CAAttendanceSyncActivity screen = openSync();
        // The empty text shows and the offline table is empty only once the record is uploaded and
        // deleted.
        waitOnClock(() -> screen.emptyTextView.getVisibility() == View.VISIBLE && offlineRows().isEmpty());

        JsonObject row;
        synchronized (server) {
            assertEquals(1, server.table("attendance").size());
            row = server.table("attendance").get(0).getAsJsonObject();
        }
        assertEquals("ca1", row.get("username").getAsString());
        assertEquals(1, row.get("offline").getAsInt());
        assertEquals(YESTERDAY.toString(), row.get("date").getAsString());
        // The server stores the check-out cluster as the string "2".
        assertEquals("2", row.get("checkout_cluster_id").getAsString());
        assertEquals("Field visits in Supe", row.get("daily_tasks").getAsString());
        // both photos followed the record and were filed on it
        assertEquals("ca1", uploader(server, row.get("file_name").getAsString()));
        assertEquals("ca1", uploader(server, row.get("out_file_name").getAsString()));
    }

    @Test
    public void offlineDayWithOnlyTheCheckInPhotoLeavesRoomOnceItIsUp() throws Exception {
        // Without the check-out photo, out_file_name is empty; the day is still uploaded and
        // removed once its check-in photo is up.
        storeOffline(1, 2, false);
        CAAttendanceSyncActivity screen = openSync();
        waitOnClock(() -> screen.emptyTextView.getVisibility() == View.VISIBLE && offlineRows().isEmpty());
        synchronized (server) {
            assertEquals(1, server.table("attendance").size());
            assertEquals("ca1", uploader(server, server.table("attendance").get(0).getAsJsonObject().get("file_name").getAsString()));
        }
    }

    @Test
    public void refusedRecordStaysAndRecordWithoutCheckOutClusterWaits() throws Exception {
        // A server record for ca1 on the same day makes the server refuse the complete offline
        // record as already marked.
        JsonObject marked = new JsonObject();
        marked.addProperty("id", 5);
        marked.addProperty("username", "ca1");
        marked.addProperty("date", YESTERDAY.toString());
        synchronized (server) {
            server.table("attendance").add(marked);
        }
        storeOffline(1, 2, true);
        storeOffline(1, 0, true); // the newer one is listed first, and is the one synced on opening
        CAAttendanceSyncActivity screen = openSync();
        RecyclerView list = screen.recyclerView;
        waitOnClock(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // One second of clock gives the screen's attempt on opening time to run; the table still
        // holds only the seeded record, so the record without a check-out cluster was not sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        synchronized (server) {
            assertEquals(1, server.table("attendance").size());
        }

        // the user retries the older, complete record; the server already has that day
        list.measure(0, 0);
        // Laying the list out tall creates the holder for position 1, which is otherwise null.
        list.layout(0, 0, 1000, 4000);
        // Position 1 is the older, complete record.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.syncImageView).performClick();
        waitUntil(() -> ("Attendance for " + YESTERDAY + " is already marked").equals(ShadowToast.getTextOfLatestToast()));
        List<CAAttendanceOfflineEY> rows = offlineRows();
        assertEquals(2, rows.size());
        // A refusal must leave both rows unsynced.
        for (CAAttendanceOfflineEY r : rows) {
            assertEquals(0, r.getIs_data_sync());
        }
        synchronized (server) {
            assertEquals(1, server.table("attendance").size());
        }
    }

    // ------------------------------------------------------------------ helpers

    private CAAttendanceSyncActivity openSync() {
        // The menu label is read from resources, so the tap follows the string the dashboard
        // shows.
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_attendance_sync));
        return open(CAAttendanceSyncActivity.class, nextStarted());
    }

    /** A day checked in and out offline yesterday, as the offline capture would keep it (nothing in the app inserts). */
    private static void storeOffline(int inCluster, int outCluster, boolean outPhoto) throws Exception {
        // is_offline_done set to 1 marks the capture as finished, as the sync screen expects.
        CAAttendanceOfflineEY row = new CAAttendanceOfflineEY();
        row.setUsername("ca1");
        row.setUser_id(101);
        row.setRole_id(21);
        row.setLat("18.30");
        row.setLng("74.38");
        row.setFile_name(jpeg());
        // Check-in is stored at 09:30 and check-out at 17:30 on the previous day, as epoch seconds
        // in text.
        row.setReport_time(epoch(9));
        row.setFile_lat("18.30");
        row.setFile_long("74.38");
        row.setCheckin_cluster_id(inCluster);
        row.setCheckout_cluster_id(outCluster);
        row.setOut_lat("18.31");
        row.setOut_long("74.39");
        row.setOut_file_name(outPhoto ? jpeg() : "");
        row.setOut_time(epoch(17));
        row.setOut_file_lat("18.31");
        row.setOut_file_long("74.39");
        row.setTasks("Field visits in Supe");
        row.setIs_offline_done(1);
        // Insertion goes through Room's generated adapter field on the DAO implementation, since
        // the DAO exposes no insert method.
        inRoom(db -> ((CAAttendanceOfflineDAO_Impl) db.caAttendanceOfflineDAO()).__insertionAdapterOfCAAttendanceOfflineEY.insertAndReturnId(row));
    }

    private static List<CAAttendanceOfflineEY> offlineRows() {
        return inRoom(db -> db.caAttendanceOfflineDAO().getOfflineAttendance());
    }

    /**
     * For example, epoch(9) is the previous day at 09:30 in the system zone, turned into epoch
     * seconds as a decimal string.
     */
    private static String epoch(int hour) {
        return String.valueOf(YESTERDAY.atTime(hour, 30).atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    /** The screen reads Room on a thread and uses the result 200 ms later (each round), so the clock moves, slower than real time. */
    private static void waitOnClock(BooleanSupplier done) {
        waitUntil(() -> {
            // At 5 ms per poll, the screen's 200 ms delay passes after forty polls.
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }
}
