package in.gov.braleto.sma.activity.ca.verification;

import static in.gov.braleto.sma.StandInTestBase.nextStarted;
import static in.gov.braleto.sma.StandInTestBase.waitUntil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The village hub's screens, the pick from a list dialog, and a photo file for the upload. */
final class VerifyUi {

    private VerifyUi() {
    }

    /** What the village hub, opened from the dashboard, starts when the button is tapped for the village. */
    static Intent fromHub(int button, String villageName) {
        HubUi.openHub(villageName).findViewById(button).performClick();
        return nextStarted();
    }

    /** Waits for a showing list dialog holding an item that starts with the text and taps it. */
    static void pick(String text) {
        int[] at = {-1};
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing()) return false;
            ListView items = ((AlertDialog) d).getListView();
            for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
                if (String.valueOf(items.getAdapter().getItem(i)).startsWith(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, at[0], at[0]);
        d.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** A small real JPEG, as the camera would leave it. */
    static File photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "verify_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }
}
