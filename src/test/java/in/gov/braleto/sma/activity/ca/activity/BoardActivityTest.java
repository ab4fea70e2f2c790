/*
 * Tests the village board photo screen under Robolectric. Each test signs in as user ca1 and opens
 * BoardActivity, either through the dashboard menu or with an intent it builds itself that carries
 * the village JSON. A camera capture is faked, and the test then checks the Room board rows on the
 * device and the "boards" table on the inherited server object. Database reads run on a separate
 * thread, and server reads hold the server's monitor, because the screen's background work runs
 * while the test polls with waitUntil.
 */
package in.gov.braleto.sma.activity.ca.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.AppDelegate;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.database.AppDatabase;
import in.gov.braleto.sma.database.ca_attendance.CABoardEY;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class BoardActivityTest extends StandInTestBase {

    /**
     * The Robolectric application. Permissions and the camera resolve entry are registered on it,
     * and every helper reads the database and system services through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts with location, camera and storage granted; the
     * third test then revokes location to reach the runtime request path.
     */
    @Before
    public void cameraAndPermissions() throws Exception {
        // FileProvider keeps the folders of the first test's sandbox; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it must be made accessible and read with a
        // null receiver; clearing the map makes FileProvider build its path roots again from the
        // current test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's package manager has no camera app, so this ResolveInfo is what lets
        // ACTION_IMAGE_CAPTURE resolve to an activity when the screen starts a capture.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Taps a board slot; the camera writes a small photo into the file the screen gave it. */
    private static void takePhoto(BoardActivity board, int slotId) throws Exception {
        // The click must start the capture for result; if nothing was started, the request is null
        // and the helper fails on the next line.
        board.findViewById(slotId).performClick();
        Intent capture = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // No camera runs, so the helper writes the image itself into board.photoFile, the file the
        // screen set up for the capture; a 64x48 JPEG is enough to be a real image.
        try (FileOutputStream out = new FileOutputStream(board.photoFile)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with no data intent, as a camera does after writing to the given
        // output file; this drives the screen's result handling, which stores the row.
        shadowOf(board).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The board rows of the phone's database (read off the main thread, as the app does). */
    private List<CABoardEY> rows() {
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final locals.
        List<?>[] result = new List<?>[1];
        Thread t = new Thread(() -> {
            AppDatabase db = AppDelegate.getInstance(app).getAppDatabase();
            result[0] = db.caBoardDAO().getAll();
            db.close();
        });
        t.start();
        try {
            // join makes the helper synchronous; an interrupt is rethrown unchecked, so the helper
            // can be called inside waitUntil lambdas without a throws clause.
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return (List<CABoardEY>) result[0];
    }

    /**
     * Reads the i-th stored board object under the same lock as serverBoards.
     */
    private JsonObject serverBoard(int i) {
        synchronized (server) {
            return server.table("boards").get(i).getAsJsonObject();
        }
    }

    private int serverBoards() {
        synchronized (server) {
            return server.table("boards").size();
        }
    }

    /**
     * The photo for slot 3 becomes one unsynced row for village 2 and board 3. Submit sends the
     * photo and the list, after which both sync flags are 1 and the path names the server's file.
     * Opening the village again deletes the synced row.
     */
    @Test
    public void boardPhotoIsKeptOfflineThenSyncedAndClearedOnReopen() throws Exception {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        CAMenu.tap(dashboard, "Village Boards");
        CAMenu.pickVillage("Pandare");
        Intent opened = nextStarted();
        BoardActivity board = open(BoardActivity.class, opened);

        takePhoto(board, R.id.attachImageView3);
        // Polled because the row is inserted off the main thread.
        waitUntil(() -> rows().size() == 1);
        CABoardEY row = rows().get(0);
        assertEquals(2, row.getVid());
        assertEquals(3, row.getBid());
        assertEquals(board.photoFile.getAbsolutePath(), row.getPath());
        assertEquals(0, row.getIs_sync());
        // Nothing reaches the server before Submit.
        assertEquals(0, serverBoards());

        board.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> serverBoards() == 1);
        JsonObject saved = serverBoard(0);
        assertEquals(2, saved.get("village_id").getAsInt());
        assertEquals(3, saved.get("board_id").getAsInt());
        assertEquals(101, saved.get("user_id").getAsInt());
        // is_data_sync turning 1 is the last change the test waits for; by then is_sync must also
        // be 1.
        waitUntil(() -> rows().get(0).getIs_data_sync() == 1);
        row = rows().get(0);
        assertEquals(1, row.getIs_sync());
        // the row now names the file the server stored
        assertEquals(saved.get("file_name").getAsString(), row.getPath());
        assertEquals("1 board(s) saved for Pandare", ShadowToast.getTextOfLatestToast());

        // synced rows are dropped when the village's boards are opened again
        BoardActivity again = Robolectric.buildActivity(BoardActivity.class, opened).setup().get();
        // offlineDataArray stays null until the screen's background load finishes; an empty
        // result, together with the empty table, shows the synced row was removed.
        waitUntil(() -> again.offlineDataArray != null);
        assertTrue(again.offlineDataArray.isEmpty());
        assertTrue(rows().isEmpty());
    }

    /**
     * Covers three Submit outcomes: no offline rows, no network, and a server that refuses village
     * 99 until the test adds it.
     */
    @Test
    public void nothingNewOfflineAndRefusedListAreToldAndTheListIsSentLater() throws Exception {
        signIn(CADashboardActivity.class, "ca1");
        // the row the dashboard sends, for a village the server no longer has
        Intent intent = new Intent(app, BoardActivity.class).putExtra("mData", "{\"id\":99,\"name\":\"Kharade\"}");
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, intent).setup().get();

        // With no rows stored yet, Submit only reports that there is nothing new.
        board.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "No New Data For Kharade village".equals(ShadowToast.getTextOfLatestToast()));

        takePhoto(board, R.id.attachImageView1);
        waitUntil(() -> rows().size() == 1);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen see no connection. The refusal toast appears at
        // once, so it is read without waiting; the original NetworkInfo is kept so it can be
        // restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        board.findViewById(R.id.submitButton).performClick();
        assertEquals("Please turn on your mobile data or wi-fi", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().get(0).getIs_sync());

        shadowOf(cm).setActiveNetworkInfo(online);
        board.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "Village not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverBoards());
        // the photo went up, the list did not: the row stays and its list is sent on the next Submit
        assertEquals(0, rows().get(0).getIs_data_sync());
        // Reopening keeps the row because its list was never accepted (is_data_sync is 0), unlike
        // the fully synced row in the first test.
        BoardActivity again = Robolectric.buildActivity(BoardActivity.class, intent).setup().get();
        waitUntil(() -> again.offlineDataArray != null);
        assertEquals(1, rows().size());
        JsonObject village = new JsonObject();
        village.addProperty("id", 99);
        village.addProperty("name", "Kharade");
        // Adding village 99 under the lock lets the next Submit succeed; board_id 1 matches the
        // slot attachImageView1.
        synchronized (server) {
            server.table("villages").add(village);
        }
        again.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> serverBoards() == 1);
        assertEquals(1, serverBoard(0).get("board_id").getAsInt());
        waitUntil(() -> rows().get(0).getIs_data_sync() == 1);
    }

    @Test
    public void photoTakenAfterLocationIsAllowedIsKeptAndClosingStopsTheGps() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn(CADashboardActivity.class, "ca1");
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        // The baseline count of listeners that exist before the screen opens, so later checks
        // compare against it rather than against zero.
        int listening = gps.getLocationUpdateListeners().size();
        Intent intent = new Intent(app, BoardActivity.class).putExtra("mData", "{\"id\":2,\"name\":\"Pandare\"}");
        ActivityController<BoardActivity> screen = Robolectric.buildActivity(BoardActivity.class, intent).setup();
        BoardActivity board = screen.get();
        // the screen asks for location as it opens, and the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(board).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission reads as allowed.
        int[] granted = new int[asked.requestedPermissions.length]; // each PERMISSION_GRANTED (0)
        board.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        takePhoto(board, R.id.attachImageView2);
        waitUntil(() -> rows().size() == 1);
        // Slot attachImageView2 stores board id 2.
        assertEquals(2, rows().get(0).getBid());

        // A count above the baseline shows the screen started location updates after the grant.
        assertTrue(gps.getLocationUpdateListeners().size() > listening);
        // Running the teardown lifecycle must remove every listener the screen added, bringing the
        // count back to the baseline.
        screen.pause().stop().destroy();
        assertEquals(listening, gps.getLocationUpdateListeners().size());
    }
}
