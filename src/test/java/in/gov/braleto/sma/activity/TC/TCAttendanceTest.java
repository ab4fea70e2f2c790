/*
 * Exercises the attendance screen end to end: each test signs in as ca1 through the real screens,
 * opens the screen from the dashboard menu and then checks what the server stored. A GPS fix is
 * set before every test, and photos are handed in through selfie in place of the camera. Server
 * tables are read and changed only while holding the server's lock, since the server answers on
 * other threads. Room is read through inRoom, which runs the work on a new thread and waits for
 * it. A second opening within a test sees the row the first one wrote, which is why it offers
 * Check Out.
 */
package in.gov.braleto.sma.activity.TC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.gov.braleto.sma.AppDelegate;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.database.AppDatabase;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineDAO_Impl;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineEY;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TCAttendanceTest extends StandInTestBase {

    /**
     * Computed once, through the app's own date helper, so the holiday and attendance rows carry
     * the date string in the format the app produces.
     */
    private static final String TODAY = AppHelper.getInstance().getTodayDate();

    @Before
    public void gpsFix() {
        // Runs before every test, so each opening of the screen already has location permission
        // and a last known fix.
        givePermissionsAndFix();
    }

    @Test
    public void checkInOnHolidayWithReasonThenCheckOut() throws Exception {
        // A holiday for today; the assertion below expects the alert to show its name_mr value,
        // not its name.
        JsonObject holiday = new JsonObject();
        holiday.addProperty("id", 99);
        holiday.addProperty("name", "Local fair");
        holiday.addProperty("name_mr", "जत्रा");
        holiday.addProperty("date", TODAY);
        int holidays, reasonCount;
        // Both counts are taken under the same lock as the insert, so the waits below compare Room
        // with the server's totals after the holiday is in.
        synchronized (server) {
            server.table("holidays").add(holiday);
            holidays = server.table("holidays").size();
            reasonCount = server.table("absent_reasons").size();
        }
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        // the dashboard's sync-down fills Room before the screen is opened
        waitUntil(() -> inRoom(db -> db.holidayListDAO().getAll().size()) == holidays
                && inRoom(db -> db.caAbsentReasonDAO().getAll().size()) == reasonCount);

        TCAttendanceActivity in = openAttendance(dashboard);
        // The holiday alert carries the Marathi name, so the screen uses name_mr for its message.
        assertEquals("जत्रा", shadowOf(waitForAlert("Today is holiday")).getMessage().toString());
        // Waits until the screen's Finalstr is filled before its button label is read.
        waitUntil(() -> !in.Finalstr.isEmpty());
        assertEquals("Check In", in.checkInCheckOutButton.getText().toString());
        in.reasonDropTextView.performClick();
        ListView reasons = waitForAlert("Select Reason").getListView();
        assertEquals(reasonCount, reasons.getAdapter().getCount());
        assertEquals("Training programme", reasons.getAdapter().getItem(2));
        // Position 2, "Training programme", is expected to reach the server as absent_reason_id 3,
        // checked below.
        reasons.performItemClick(null, 2, 2);
        selfie(in);
        in.checkInCheckOutButton.performClick();
        waitUntil(in::isFinishing);
        assertEquals("Check-in done successfully", ShadowToast.getTextOfLatestToast());
        JsonObject row = onlyRow();
        assertEquals("3", row.get("absent_reason_id").getAsString());
        // The latitude comes from the fix set by givePermissionsAndFix.
        assertEquals("18.13", row.get("lat").getAsString());
        // The photo named in the row must have been stored by ca1 through the upload that selfie
        // waits for.
        assertEquals("ca1", uploader(server, row.get("file_name").getAsString()));

        // A second opening finds today's row, switches to check-out and shows the task field.
        TCAttendanceActivity out = openAttendance(dashboard);
        waitUntil(() -> "Check Out".contentEquals(out.checkInCheckOutButton.getText()));
        assertEquals(View.VISIBLE, out.taskLayoutBottom.getVisibility());
        selfie(out);
        out.taskEditText.setText("Visited two farm schools");
        out.checkInCheckOutButton.performClick();
        waitUntil(out::isFinishing);
        assertEquals("Check-out done successfully", ShadowToast.getTextOfLatestToast());
        // Still exactly one row: check-out adds out_time, the task and the out photo to the
        // check-in row, and the reason stays.
        row = onlyRow();
        assertEquals("Visited two farm schools", row.get("daily_tasks").getAsString());
        assertEquals("3", row.get("absent_reason_id").getAsString());
        assertFalse(row.get("out_time").getAsString().isEmpty());
        assertEquals("ca1", uploader(server, row.get("out_file_name").getAsString()));
    }

    @Test
    public void noSelfieNoTaskOrServerRefusalKeepTheScreenOpen() throws Exception {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        TCAttendanceActivity in = openAttendance(dashboard);
        waitUntil(() -> !in.Finalstr.isEmpty());
        // Pressing before any photo is refused at once with a toast, read here with no looper run.
        in.checkInCheckOutButton.performClick();
        assertEquals("Please take your selfie to mark attendance (In)", ShadowToast.getTextOfLatestToast());

        // the day gets marked elsewhere while this screen still offers check-in
        JsonObject other = new JsonObject();
        // A row for ca1 today, put straight into the server table, so the next check-in meets an
        // existing row for the day.
        other.addProperty("id", 7);
        other.addProperty("username", "ca1");
        other.addProperty("date", TODAY);
        synchronized (server) {
            server.table("attendance").add(other);
        }
        selfie(in);
        in.checkInCheckOutButton.performClick();
        assertEquals("You have already checked in today",
                shadowOf(waitForAlert("Attendance Alert")).getMessage().toString());
        assertFalse(in.isFinishing());

        // The row put in above now makes a fresh opening offer Check Out.
        TCAttendanceActivity out = openAttendance(dashboard);
        waitUntil(() -> "Check Out".contentEquals(out.checkInCheckOutButton.getText()));
        out.checkInCheckOutButton.performClick();
        assertEquals("Please take your selfie to mark attendance (Out)", ShadowToast.getTextOfLatestToast());
        selfie(out);
        out.checkInCheckOutButton.performClick();
        // With a photo but an empty task, the check-out is still refused.
        assertEquals("Please enter your task to complete attendance", ShadowToast.getTextOfLatestToast());
        // Runs pending main-thread work first, so a finish queued by the press would show before
        // the assertions.
        ShadowLooper.idleMainLooper();
        assertFalse(out.isFinishing());
        // The only row is the one the test put in, still without out_time: the refused check-out
        // changed nothing on the server.
        assertFalse(onlyRow().has("out_time"));
    }

    @Test
    public void dayKeptOnTheDeviceGoesUpAndIsMarkedSent() throws Exception {
        // Epoch seconds one day back: for example, 1,700,086,400,000 ms gives 1,700,086,400 s and
        // then 1,700,000,000.
        String morning = String.valueOf(System.currentTimeMillis() / 1000 - 86400);
        CAAttendanceOfflineEY kept = new CAAttendanceOfflineEY();
        kept.setUsername("ca1");
        kept.setLat("18.13");
        kept.setLng("74.52");
        kept.setFile_name(jpeg());
        kept.setReport_time(morning);
        kept.setCheckin_cluster_id(1);
        kept.setCheckout_cluster_id(1);
        kept.setOut_lat("18.14");
        kept.setOut_long("74.53");
        kept.setOut_file_name(jpeg());
        kept.setOut_time(morning);
        kept.setTasks("Field visits");
        // Stored before sign-in through the DAO implementation's insertion adapter, so the screen
        // finds the day on its first opening.
        inRoom(db -> ((CAAttendanceOfflineDAO_Impl) db.caAttendanceOfflineDAO()).__insertionAdapterOfCAAttendanceOfflineEY.insertAndReturnId(kept));

        openAttendance(signIn(CADashboardActivity.class, "ca1"));
        // marked with its server id, so the next opening sends its photos, not the day again
        waitUntil(() -> inRoom(db -> db.caAttendanceOfflineDAO().getSingleRecord().get(0).getIs_data_sync()) == 1);
        // The uploaded day is the server's only attendance row, and it is flagged as offline.
        JsonObject sent = onlyRow();
        assertEquals(1, sent.get("offline").getAsInt());
        // Room keeps the id the server gave the row in server_sync_id.
        assertEquals(sent.get("id").getAsInt(),
                (int) inRoom(db -> db.caAttendanceOfflineDAO().getSingleRecord().get(0).getServer_sync_id()));
    }

    // ------------------------------------------------------------------ helpers

    /** Location (and camera) granted and a GPS fix in the Baramati area. */
    public static void givePermissionsAndFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Timestamped now and handed to the shadow LocationManager, where the app finds it as the
        // GPS provider's last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.13);
        fix.setLongitude(74.52);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /**
     * Taps the dashboard menu entry by its label, then builds the screen from the intent that tap
     * started.
     */
    private static TCAttendanceActivity openAttendance(CADashboardActivity dashboard) {
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_attendance));
        return open(TCAttendanceActivity.class, nextStarted());
    }

    /** No camera here: hands the screen what the camera and compression would, and waits for the upload. */
    private static void selfie(TCAttendanceActivity screen) throws Exception {
        // Cleared first, so the wait below ends only on the name from this upload and not on one
        // left from an earlier photo.
        screen.fileName = null;
        screen.asyncImgProcessFinish(jpeg());
        waitUntil(() -> screen.fileName != null);
    }

    /** A small real JPEG in the app's cache, its path. */
    public static String jpeg() throws Exception {
        File f = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8 × 8 bitmap written as JPEG at quality 80.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f.getAbsolutePath();
    }

    /** Moves the clock too, slower than real time: the holiday alert shows 200 ms after the screen starts its Room read, if the read is done. */
    private static AlertDialog waitForAlert(String title) {
        // A one-slot array, because the lambda below can only write through an effectively final
        // holder.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            // Each poll moves the main looper 5 ms, so the 200 ms delay takes about 40 polls,
            // roughly 0.8 s of 20 ms sleeps.
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a shown AlertDialog with this exact title counts; a later match overwrites
                // an earlier one.
                if (d instanceof AlertDialog && d.isShowing()
                        && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The one attendance row the stand-in holds. */
    private JsonObject onlyRow() {
        synchronized (server) {
            // Fails unless the server holds exactly one attendance row.
            assertEquals(1, server.table("attendance").size());
            return server.table("attendance").get(0).getAsJsonObject();
        }
    }

    /** Who uploaded the photo the stand-in stored under that name, or null. */
    public static String uploader(standin.StandInServer server, String fileName) {
        synchronized (server) {
            // Linear scan: the first file entry with that name gives the answer.
            for (JsonElement e : server.table("attendance_files")) {
                if (fileName.equals(e.getAsJsonObject().get("file_name").getAsString())) {
                    return e.getAsJsonObject().get("username").getAsString();
                }
            }
        }
        return null;
    }

    /** Room work off the main thread, as the app does it. */
    public static <T> T inRoom(Function<AppDatabase, T> work) {
        Object[] result = new Object[1];
        Thread t = new Thread(() -> {
            AppDatabase db = AppDelegate.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase();
            result[0] = work.apply(db);
            // Closed inside the thread, after the work has produced its result.
            db.close();
        });
        t.start();
        try {
            // join makes the call blocking and, under Java's memory rules, makes the thread's
            // write to result visible here.
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Unchecked: T is whatever the caller's function returns, for example Integer for a size.
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
