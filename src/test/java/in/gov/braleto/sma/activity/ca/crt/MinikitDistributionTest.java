/*
 * Drives the minikit distribution screens end to end on Robolectric against the server held by the
 * base class. fillForm opens the distribution screen from the village hub, looks up a farmer and
 * fills the surveys, date, kit, area and size; each test then saves with photos or without. The
 * first test follows the saved record into the list screen, fetches its photo back over HTTP,
 * records sowing with a camera photo and deletes the entry with a remark, checking the server's
 * tables after each write. choose, pickDate and waitForDialogView act on the latest dialog
 * Robolectric saw, and fromGallery answers the latest picker launch, so each is called right after
 * the tap that opens it.
 */
package in.gov.braleto.sma.activity.ca.crt;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.row;
import static in.gov.braleto.sma.activity.ca.activity.CAMenu.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.common.ImageViewerActivity;
import in.gov.braleto.sma.activity.ca.verification.HubUi;
import in.gov.braleto.sma.activity.ca.verification.VerificationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MinikitDistributionTest extends StandInTestBase {

    @Before
    public void allowLocation() {
        // Location and camera are granted before each test so the screens that need them reach
        // their form or camera path without stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /** The hub's CRTActivity button for Malegaon Bk, then the farmer, surveys, date and kit picked. */
    private CRTMiniKitActivity fillForm() {
        VerificationActivity hub = HubUi.openHub("Malegaon Bk");
        hub.findViewById(R.id.CRTActivity).performClick();
        // The hub's click starts the screen, and the test builds it from that started intent.
        CRTMiniKitActivity kit = open(CRTMiniKitActivity.class, nextStarted());
        // The kit, area and size lists load asynchronously, and their dropdowns would offer
        // nothing until all three arrays are filled.
        waitUntil(() -> kit.minikitJsonArray.length() > 0 && kit.minikitAreaJsonArray.length() > 0
                && kit.minikitSizeJsonArray.length() > 0);

        // The land section becomes visible only once the farmer lookup reply is handled, which is
        // what the wait keys on.
        kit.etFarmerId.setText("90000000001");
        kit.btnSearchFarmer.performClick();
        waitUntil(() -> kit.layoutLandDetails.getVisibility() == View.VISIBLE);
        assertEquals("Ramesh Kale", kit.txtFarmerName.getText().toString());
        kit.txtSurveyDropdown.performClick();
        // Two surveys are ticked in the multi-choice dialog; choose matches by prefix, so the item
        // text need only start with these labels.
        choose("112 / 1 (0.25 Hectare)");
        choose("113 / - (0.20 Hectare)");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming and idling lets the screen sum the picked areas: 0.25 + 0.20 gives the 0.45
        // Hectare total checked next.
        ShadowLooper.idleMainLooper();
        assertTrue(screenText(kit).contains("Area (Total): 0.45 Hectare"));

        kit.txtSelectDate.performClick();
        // DatePicker months count from 0, so month 9 is October and the field shows it as 10 in
        // day-month-year order.
        pickDate(2026, 9, 5);
        assertEquals("05-10-2026", kit.txtSelectDate.getText().toString());
        kit.txtMinikitDropdown.performClick();
        choose("Soybean");
        // Picking the kit shows its minimum sowing area, which the area chosen below meets
        // exactly.
        assertTrue(screenText(kit).contains("sow on at least 0.40 ha"));
        kit.txtMinikitDropdownArea.performClick();
        choose("0.40 ha");
        kit.txtMinikitDropdownSize.performClick();
        choose("30 kg");
        return kit;
    }

    @Test
    public void caDistributesAMinikitThenSeesItListedAndRecordsItsSowing() throws Exception {
        CRTMiniKitActivity kit = fillForm();
        // The kit photo goes through the Gallery option; fileName is set only after the screen
        // handles the picked file, so the wait comes before the next upload.
        kit.imgViewMinikit.performClick();
        choose("Gallery");
        fromGallery(kit, jpeg());
        waitUntil(() -> kit.fileName != null);
        // The signature document uses a second picker and fills fileName2.
        kit.uploadFarmerSignDoc.performClick();
        choose("Gallery Photo");
        fromGallery(kit, jpeg());
        waitUntil(() -> kit.fileName2 != null);
        kit.btnSave.performClick();

        // Success is a custom dialog, found by its title view once it is showing.
        TextView title = waitForDialogView(R.id.txtTitle);
        assertEquals("Minikit Added Successfully", title.getText().toString());
        // Table reads hold the server's lock, as every table access in these tests does, so a
        // reply being written cannot interleave with the reads.
        synchronized (server) {
            JsonObject row = server.table("minikit_distributions").get(0).getAsJsonObject();
            assertEquals("90000000001", row.get("farmer_id").getAsString());
            // The server keeps the date in year-month-day order, unlike the day-month-year text on
            // screen, and farms holds one entry per ticked survey.
            assertEquals("2026-10-05", row.get("minikit_date").getAsString());
            assertEquals(2, row.getAsJsonArray("farms").size());
        }
        // OK on the success dialog starts the list screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        MinikitListActivity list = open(MinikitListActivity.class, nextStarted());
        RecyclerView rows = list.findViewById(R.id.recyclerViewMinikit);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        String shown = text(rows);
        // The list shows the survey as number/part without the spaces the dropdown label had.
        assertTrue(shown, shown.contains("Farmer Name : Ramesh Kale") && shown.contains("Soybean (JS-335)")
                && shown.contains("112/1") && shown.contains("30 kg"));

        // the kit photo opens from the stand-in, which serves the uploaded file back
        row(rows, "Ramesh Kale").itemView.findViewById(R.id.imgMinikit).performClick();
        Intent viewer = nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), target(viewer));
        // The viewer gets the image address in the mURL extra, which must sit under the server's
        // files path with the kit image prefix.
        String url = viewer.getStringExtra("mURL");
        assertTrue(url.startsWith(server.baseUrl() + "files/MiniKit_Seed_Distribution_Img_ca1_"));
        // Reading the address over HTTP proves the uploaded bytes are served, not just that a URL
        // was built.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        row(rows, "Ramesh Kale").itemView.findViewById(R.id.btnAddSowingDetails).performClick();
        MinikitSowingDetails sowing = open(MinikitSowingDetails.class, nextStarted());
        // The name field is matched by prefix, as it may carry more text after the name.
        assertTrue(sowing.textFname.getText().toString().startsWith("Ramesh Kale"));
        waitUntil(() -> sowing.minikitJsonArray.length() > 0);
        // Choosing yes brings up the sowing fields; month 9 again means October.
        sowing.radioSowingYes.performClick();
        sowing.edtFarmerMobile.setText("9890000001");
        sowing.txtSowingDate.performClick();
        pickDate(2026, 9, 12);
        sowing.btnSubmitSowingYes.performClick();
        // The first submit has no photo yet, so it is refused with a toast.
        assertEquals(" कृपया पेरणीचा फोटो काढा ", ShadowToast.getTextOfLatestToast());
        // the camera writes its photo into the file the screen gave it
        sowing.imgViewMinikit.performClick();
        choose("Camera");
        // The capture result carries no data; the screen reads the file it prepared in photoFile,
        // so a fresh JPEG is moved to that path before RESULT_OK is delivered with a null intent.
        Intent capture = shadowOf(sowing).getNextStartedActivityForResult().intent;
        assertTrue(jpeg().renameTo(sowing.photoFile));
        shadowOf(sowing).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> sowing.fileName != null);
        // With fileName set, the second submit goes through and raises the OK dialog.
        sowing.btnSubmitSowingYes.performClick();

        waitForDialogView(R.id.btnOk).performClick();
        MinikitListActivity again = open(MinikitListActivity.class, nextStarted());
        RecyclerView sown = again.findViewById(R.id.recyclerViewMinikit);
        waitUntil(() -> sown.getAdapter().getItemCount() == 1);
        String after = text(sown);
        // After reload, the card carries the sowing status, the picked date in server order and
        // the mobile number.
        assertTrue(after, after.contains("Sowing done") && after.contains("2026-10-12") && after.contains("9890000001"));

        // deleted with a remark, it leaves the village's list
        row(sown, "Ramesh Kale").itemView.findViewById(R.id.imgDelete).performClick();
        // The delete dialog takes a remark; the list empties once the reply is handled, and the
        // remark is stored in minikit_deleted.
        Dialog delete = ShadowDialog.getLatestDialog();
        ((EditText) delete.findViewById(R.id.etRemark)).setText("Entered twice");
        delete.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> sown.getAdapter().getItemCount() == 0);
        synchronized (server) {
            assertEquals("Entered twice", server.table("minikit_deleted").get(0).getAsJsonObject().get("remark").getAsString());
        }
    }

    @Test
    public void distributionWithoutPhotoIsRefused() {
        // Every field but the two photos is filled, so the save is refused by toast.
        CRTMiniKitActivity kit = fillForm();
        kit.btnSave.performClick();
        assertEquals("Please take photo", ShadowToast.getTextOfLatestToast());
        // Idling lets any posted work run, so an empty table means no row was written.
        ShadowLooper.idleMainLooper();
        synchronized (server) {
            assertEquals(0, server.table("minikit_distributions").size());
        }
        // the sample letter opens full size and saves to Downloads
        kit.imgPdfLink.performClick();
        open(CRTFullImageActivity.class, nextStarted()).findViewById(R.id.imgDownload).performClick();
        assertEquals("Image saved in Downloads folder", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a showing list dialog (framework or AppCompat) with an item starting with the text and taps it. */
    private static void choose(String item) {
        // One-element arrays let the lambda hand back the list and the matched index, since
        // captured locals must be effectively final.
        ListView[] list = new ListView[1];
        int[] at = {-1};
        // Polls until the latest dialog is showing and has an item starting with the text; the
        // first match wins, so a short prefix picks the earliest item.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Both AlertDialog classes are checked because the screens raise either; any other
            // dialog gives no list and keeps the wait going.
            list[0] = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                    : d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView() : null;
            for (int i = 0; d.isShowing() && list[0] != null && i < list[0].getAdapter().getCount(); i++) {
                if (String.valueOf(list[0].getAdapter().getItem(i)).startsWith(item)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Clicking through the ListView runs the dialog's own item listener, and idling runs what
        // it posts.
        list[0].performItemClick(list[0].getChildAt(at[0]), at[0], at[0]);
        ShadowLooper.idleMainLooper();
    }

    private static void pickDate(int year, int month, int day) {
        // The latest dialog must be the date picker the previous tap opened; updateDate takes a
        // month counted from 0.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button hands the date to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T waitForDialogView(int id) {
        // Waits until a dialog is showing and already holds the view, since such dialogs appear
        // only after a reply is handled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Answers the picker the screen started with the picked file. */
    private static void fromGallery(Activity screen, File picked) {
        // Answers the intent the screen last started for a result with RESULT_OK and the file's
        // URI as data, the shape a gallery pick returns.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private static File jpeg() throws Exception {
        // nanoTime gives successive picks distinct file names within a test.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 16 by 16 bitmap compressed at quality 90 makes a small but valid JPEG for
            // the screens to decode and upload.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
