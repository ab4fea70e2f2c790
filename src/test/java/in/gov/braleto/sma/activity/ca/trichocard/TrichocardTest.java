/*
 * Drives the Trichocard screens the CA reaches from the village hub, checking both the screens and
 * the rows that land in the test server's tables. Before each test, the camera setup lets a
 * capture intent resolve and gives each test a fresh FileProvider. The helpers open the screen
 * from the hub, tap dialog entries by their leading text, type a four-digit OTP and read the
 * issued OTP from the server. The first test covers a full card: a wrong OTP blocks saving round 1
 * and the right OTP lets it through. Rounds 2 and 3 are then answered "not received" from the
 * list, which yields a downloadable certificate PDF. The second test seeds a card with two rounds
 * and deletes the latest one from the list.
 */
package in.gov.braleto.sma.activity.ca.trichocard;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.row;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.common.ImageViewerActivity;
import in.gov.braleto.sma.activity.ca.verification.HubUi;
import in.gov.braleto.sma.activity.ca.verification.VerificationActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TrichocardTest extends StandInTestBase {

    /**
     * The Robolectric application, used here to grant the camera permission and to register an
     * activity in its package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts with an empty FileProvider cache and a
     * resolvable camera.
     */
    @Before
    public void camera() throws Exception {
        // FileProvider keeps the folders of the first test's sandbox; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible and is read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granted through the shadow so that any runtime check for the camera permission succeeds
        // without a system prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric's package manager resolves no activity for ACTION_IMAGE_CAPTURE by default,
        // so this resolve info gives the capture intent a handler and it can be started for a
        // result.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The CA's dashboard, the village hub for Malegaon Bk, then its "TrichoCard" button. */
    private static TrichocardActivity openFromHub() {
        // Picking the village first matters, because the hub's village buttons refuse to open
        // anything until a village is chosen.
        VerificationActivity hub = HubUi.openHub("Malegaon Bk");
        hub.findViewById(R.id.TrichoCard).performClick();
        // The button only starts an intent, so the helper builds the activity from the next
        // started intent.
        return open(TrichocardActivity.class, nextStarted());
    }

    /** Taps the view of the showing dialog (or of its list) whose text starts with the given text. */
    private static void tapInDialog(String text) {
        // A one-element array lets the lambda store the view it found, since a lambda may only
        // capture effectively final locals.
        View[] found = {null};
        // Polls until a dialog is showing and holds a matching view, because dialogs and their
        // lists may appear only after asynchronous loads.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (found[0] = find(d.getWindow().getDecorView(), text)) != null;
        });
        // A row of an AlertDialog list must go through performItemClick to reach the list's item
        // listener; clicking the row view alone would not. The position is also passed as the id.
        if (found[0].getParent() instanceof android.widget.ListView) {
            android.widget.ListView list = (android.widget.ListView) found[0].getParent();
            int at = list.getPositionForView(found[0]);
            list.performItemClick(found[0], at, at);
        } else {
            found[0].performClick();
        }
        // Runs the handlers posted by the click, such as dismissing the dialog, before the caller
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for the first TextView, Button included, whose text starts with the given
     * text. EditText is skipped so that typed input never matches. Returns null when nothing
     * matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        // For a view that is not a ViewGroup the condition fails at once, so leaves end the
        // recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The otp must have at least four characters; each character goes into its own box, and a
     * shorter string makes substring throw.
     */
    private static void typeOtp(Dialog d, String otp) {
        int[] boxes = {R.id.otpBox1, R.id.otpBox2, R.id.otpBox3, R.id.otpBox4};
        for (int i = 0; i < 4; i++) {
            ((EditText) d.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        d.findViewById(R.id.btnVerifyOtp).performClick();
    }

    /**
     * Returns the otp of the first crt_farmer_otps row whose farmer_id matches, or null if none
     * does. It locks on the server because the server is also touched from request handling.
     */
    private String otpOf(String farmerId) {
        synchronized (server) {
            for (com.google.gson.JsonElement e : server.table("crt_farmer_otps")) {
                if (e.getAsJsonObject().get("farmer_id").getAsString().equals(farmerId)) {
                    return e.getAsJsonObject().get("otp").getAsString();
                }
            }
        }
        return null;
    }

    /** Round 2 or 3 answered "not received" from the list, with a reason. */
    private static void notReceived(RecyclerView list, int photoId, String reason, String other) {
        // The row is always the one for Ramesh Kale, whatever photo cell or reason the caller
        // passes.
        row(list, "Ramesh Kale").itemView.findViewById(photoId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Choosing "No" is what shows the reason dropdown and the No submit button used below.
        d.findViewById(R.id.radioBtnNo).performClick();
        TextView reasons = d.findViewById(R.id.txtMinikitDropdown);
        // Keeps clicking until a new dialog replaces d as the latest one, since the reason list
        // may not be loaded on the first click.
        waitUntil(() -> {
            reasons.performClick();
            return ShadowDialog.getLatestDialog() != d;
        });
        tapInDialog(reason);
        // The free-text reason is typed only for the choice that asks for it; callers pass null
        // otherwise.
        if (other != null) ((EditText) d.findViewById(R.id.edtOtherReason)).setText(other);
        d.findViewById(R.id.btnSubmitNo).performClick();
        // The dialog closing is the sign that the answer was accepted.
        waitUntil(() -> !d.isShowing());
    }

    @Test
    public void roundSavedOnlyAfterTheRightOtpThenListedWithItsCertificate() throws Exception {
        TrichocardActivity tricho = openFromHub();
        // The agency picker needs its three agencies loaded before a round can name one.
        waitUntil(() -> tricho.agencyList.size() == 3);
        ((EditText) tricho.findViewById(R.id.etFarmerId)).setText("90000000001");
        tricho.findViewById(R.id.btnSearchFarmer).performClick();
        // The farmer search fills the crop list with three crops and shows the farmer's mobile and
        // name.
        waitUntil(() -> tricho.cropList.size() == 3);
        assertEquals("9890000001", tricho.txtMobile.getText().toString());
        assertTrue(screenText(tricho).contains("Ramesh Kale"));

        tricho.findViewById(R.id.btnSendOtp).performClick();
        waitUntil(() -> tricho.otpDialog != null && tricho.otpDialog.isShowing());
        String otp = otpOf("90000000001");
        // Adding one modulo 10000 and padding to four digits always gives a different code; for
        // example, "0427" becomes 428, which is "0428", and "9999" becomes 0, which is "0000".
        typeOtp(tricho.otpDialog, String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        // crop, cards, date, agency and photo of the first round
        tricho.findViewById(R.id.layoutSelectCrop).performClick();
        // Picks the crop whose name is stored later as crop_name.
        tapInDialog("ऊस");
        tricho.etFirstReleaseNo.setText("12");
        // Confirming the picker keeps its preset day. The screen shows it as dd-MM-yyyy, and the
        // saved round holds it as yyyy-MM-dd.
        tricho.txtFirstReleaseDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("22-05-2026", tricho.txtFirstReleaseDate.getText().toString());
        tricho.layoutSelectAgencyFirstTC.performClick();
        tapInDialog("Biocontrol Lab Pune");
        // Choosing Camera starts the capture intent that the setup made resolvable.
        tricho.imgFirstReleasePhoto.performClick();
        tapInDialog("Camera");
        Intent capture = shadowOf(tricho).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a 64x48 JPEG to the file the activity gave the camera, as a camera app would, so
        // the result handler finds a real image.
        try (FileOutputStream out = new FileOutputStream(tricho.photoFile)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK makes the activity read that file and fill firstReleaseImage, which
        // the wait below checks.
        shadowOf(tricho).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> !tricho.firstReleaseImage.isEmpty());

        // the wrong OTP left the farmer unverified: no round is taken
        tricho.btnFirstReleaseSave.performClick();
        // Saving is refused at once, before any request, so no trichocards row exists yet.
        assertEquals("Please verify Farmer mobile number", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals(0, server.table("trichocards").size());
        }
        // The same OTP dialog is reused, so a wrong code leaves it usable for a second try.
        typeOtp(tricho.otpDialog, otp);
        waitUntil(() -> "Verified".contentEquals(tricho.btnSendOtp.getText()));
        tricho.btnFirstReleaseSave.performClick();
        // Success is shown in an AlertDialog, not a toast, so the wait looks for its message in
        // the dialog's views.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Release 1 saved successfully") != null);
        synchronized (server) {
            JsonObject card = server.table("trichocards").get(0).getAsJsonObject();
            assertEquals("ऊस", card.get("crop_name").getAsString());
            JsonObject round = card.getAsJsonArray("releases").get(0).getAsJsonObject();
            assertEquals("12", round.get("total_cards").getAsString());
            assertEquals("2026-05-22", round.get("release_date").getAsString());
            // The agency id comes from the server's agency data for Biocontrol Lab Pune.
            assertEquals("2", round.get("agency_id").getAsString());
        }

        // the village's list: round 1 done, the next two answered here, then the certificate
        tricho.btnSave.performClick();
        TrichoCardListActivity list = open(TrichoCardListActivity.class, nextStarted());
        RecyclerView rows = list.findViewById(R.id.recyclerTrichoCard);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        String text = CAMenu.textOf(row(rows, "Ramesh Kale").itemView);
        // With only round 1 taken, the card's status is still Incomplete.
        assertTrue(text, text.contains("2026-05-22") && text.contains("Biocontrol Lab Pune") && text.contains("Incomplete"));
        row(rows, "Ramesh Kale").itemView.findViewById(R.id.tvFirstPhoto).performClick();
        Intent photo = nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), target(photo));
        // The round 1 photo opens in the image viewer from the server's files path, which shows it
        // was uploaded.
        assertTrue(photo.getStringExtra("mURL").startsWith(server.baseUrl() + "files/"));

        // Round 2 is answered with a listed reason; its cell then reads "No".
        notReceived(rows, R.id.tvSecondPhoto, "पीक काढणी", null);
        waitUntil(() -> "No".contentEquals(((TextView) row(rows, "Ramesh Kale").itemView.findViewById(R.id.tvSecondPhoto)).getText()));
        // Round 3 uses the reason that needs free text, and that text is shown on the row
        // afterwards.
        notReceived(rows, R.id.tvThirdPhoto, "इतर", "Farmer away");
        // Once all three rounds are answered, the certificate cell turns into a link.
        waitUntil(() -> "View certificate".contentEquals(((TextView) row(rows, "Ramesh Kale").itemView.findViewById(R.id.tvCertificateStatus)).getText()));
        assertTrue(CAMenu.textOf(row(rows, "Ramesh Kale").itemView).contains("Reason: Farmer away"));

        row(rows, "Ramesh Kale").itemView.findViewById(R.id.tvCertificateStatus).performClick();
        CertificateWebViewActivity cert = open(CertificateWebViewActivity.class, nextStarted());
        String pdf = cert.certificateUrl;
        // The WebView loads the server's document viewer with the PDF address URL-encoded as its
        // url parameter.
        assertEquals(server.baseUrl() + "docs/gview?embedded=true&url=" + URLEncoder.encode(pdf, "UTF-8"),
                shadowOf(cert.webViewCertificate).getLastLoadedUrl());
        // Fetches the PDF itself: it must start with the "%PDF" header and carry the farmer's
        // name.
        try (InputStream in = new URL(pdf).openStream()) {
            String served = new String(in.readAllBytes(), "UTF-8");
            assertTrue(served, served.startsWith("%PDF") && served.contains("Ramesh Kale"));
        }
    }

    @Test
    public void latestRoundDeletedFromTheList() {
        synchronized (server) {
            // Seeds one card for the village with rounds 1 and 2 already submitted, so round 2 is
            // the latest.
            server.table("trichocards").add(com.google.gson.JsonParser.parseString("{village_code:'556201',farmer_id:'90000000002',"
                    + "farmer_name:'Savita Pawar',crop_name:'कापूस',releases:[{release_no:1,status:'SUBMITTED',total_cards:10},{release_no:2,status:'SUBMITTED',total_cards:8}]}"));
        }
        TrichocardActivity tricho = openFromHub();
        tricho.btnSave.performClick();
        TrichoCardListActivity list = open(TrichoCardListActivity.class, nextStarted());
        RecyclerView rows = list.findViewById(R.id.recyclerTrichoCard);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        // Deleting takes two confirmations in a row, each one an AlertDialog with a positive
        // button.
        row(rows, "Savita Pawar").itemView.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After deletion the round 2 cell goes back to "Add", so the round can be entered again.
        waitUntil(() -> "Add".contentEquals(((TextView) row(rows, "Savita Pawar").itemView.findViewById(R.id.tvSecondPhoto)).getText()));
        assertEquals("Release 2 deleted successfully", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            // Only round 1 is left in the stored card.
            assertEquals(1, server.table("trichocards").get(0).getAsJsonObject().getAsJsonArray("releases").size());
        }
    }
}
