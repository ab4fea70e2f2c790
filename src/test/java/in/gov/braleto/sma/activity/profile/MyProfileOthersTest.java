/*
 * Checks that edits made on the profile screen opened from a signed-in CA dashboard reach the
 * server's user record. The single test signs in and opens the profile by tapping the dashboard
 * image. It tries a save with a mobile number another user already holds, then saves with a free
 * number and uploads a picked image. Finally it reopens the screen to check the saved values.
 * Server values are read through ca1(), which copies the user row while holding the server's lock.
 */
package in.gov.braleto.sma.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyProfileOthersTest extends StandInTestBase {

    /**
     * Reads the row under the same lock the tests use when they add rows, and deep-copies it so
     * later changes on the server cannot alter the object being asserted on.
     */
    private JsonObject ca1() {
        synchronized (server) {
            return server.findUser("ca1").deepCopy();
        }
    }

    /**
     * The click starts the profile screen; the intent it started is taken and the screen is built
     * from it.
     */
    private static MyProfileOthersActivity openProfile(CADashboardActivity dashboard) {
        dashboard.findViewById(R.id.profileImageView).performClick();
        return open(MyProfileOthersActivity.class, nextStarted());
    }

    @Test
    public void editIsSavedAndShownWhenReopened_takenMobileRefused() throws Exception {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        MyProfileOthersActivity profile = openProfile(dashboard);
        assertEquals("Sunil", profile.firstNameEditText.getText().toString());

        profile.firstNameEditText.setText("Sunny");
        profile.mobileEditText.setText("9822011102"); // sdao1's
        profile.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> "This mobile number belongs to another user".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save leaves first_name unchanged on the server, even though the field was
        // edited before saving.
        assertEquals("Sunil", ca1().get("first_name").getAsString());

        profile.mobileEditText.setText("9822099999");
        profile.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sunny", ca1().get("first_name").getAsString());
        assertEquals("9822099999", ca1().get("mobile").getAsString());

        // a picture picked from the gallery goes up too
        File picked = new File(profile.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a real 8x8 JPEG into the cache directory, so the URI handed back to the
            // screen points at readable image data.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        profile.profileImageView.performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the ACTION_PICK request with RESULT_OK and the file's URI, as a gallery would.
        // The upload is then awaited until profile_pic points under the server's files/ path.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> ca1().get("profile_pic").getAsString().startsWith(server.baseUrl() + "files/"));

        // A new screen opened from the same dashboard must show the edited values, not just the
        // fields of the old screen.
        MyProfileOthersActivity reopened = openProfile(dashboard);
        assertEquals("Sunny", reopened.firstNameEditText.getText().toString());
        assertEquals("9822099999", reopened.mobileEditText.getText().toString());
    }
}
