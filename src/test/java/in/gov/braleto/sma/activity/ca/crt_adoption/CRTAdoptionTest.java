/*
 * Exercises the crop adoption flow on Robolectric against the server held by the base class, with
 * static helpers that later steps build on: cropScreen looks up a farmer, chooseCrops and area
 * fill the crop rows, saveAndContinue saves them and opens the progress list, soybeanSaved and
 * soybeanWithTechnologies stack on those, and commonPractices goes on to the photo screen's
 * intent. The progress list is held as an ActivityController so a test can pause and resume it to
 * make it reload after changes made on other screens. Each test checks both the screens' text and
 * the rows the server stored, reading tables under the server's lock. settled, find and fields are
 * small dialog and view helpers that the waits and form steps rely on.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.CRTAdoptionCropDetails;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.CRTSubmitAdoption;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.CRTSummaryDashboard;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.CRTUploadPhotos;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.CommonTechnologyFormActivity;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.CropProgressActivity;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.SelectCropTechnologyActivity;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.TechnologyFormsActivity;
import in.gov.braleto.sma.activity.ca.verification.HubUi;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CRTAdoptionTest extends StandInTestBase {

    /** The hub's CRTAdoption button for Malegaon Bk, then the farmer looked up. */
    static CRTAdoptionCropDetails cropScreen(String farmerId) {
        // The wait on the loaded area text makes sure the screen's first load has arrived before
        // the farmer ID is typed.
        HubUi.openHub("Malegaon Bk").findViewById(R.id.CRTAdoption).performClick();
        CRTAdoptionCropDetails crops = open(CRTAdoptionCropDetails.class, nextStarted());
        waitUntil(() -> screenText(crops).contains("121 ha"));
        ((EditText) crops.findViewById(R.id.etFarmerId)).setText(farmerId);
        crops.findViewById(R.id.btnSearchFarmer).performClick();
        // A filled name field is not enough, since other replies from the search may still be
        // pending, so the wait also needs settled.
        waitUntil(() -> ((TextView) crops.findViewById(R.id.tvFarmerName)).length() > 0 && settled());
        return crops;
    }

    /** No request's progress dialog is showing: every reply so far is handled. */
    static boolean settled() {
        // Every dialog Robolectric saw is scanned, not only the latest, because a newer dialog can
        // appear while an older progress dialog is still up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return false;
        }
        return true;
    }

    /** Ticks the named crops in the crop dialog (opened once the crop list is in) and closes it. */
    static void chooseCrops(CRTAdoptionCropDetails crops, String... names) {
        // The crop dialog opens only once the crop list is in, so the tap is repeated inside the
        // wait until an AlertDialog is showing.
        waitUntil(() -> {
            crops.findViewById(R.id.layoutSelectCrop).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing();
        });
        // Idling runs posted work before the checkboxes are searched.
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (String name : names) {
            // Each name must equal a checkbox label exactly; find returns null when none does.
            find(d.getWindow().getDecorView(), name).setChecked(true);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search from v that returns the first CheckBox whose label equals the text, or
     * null when no view in the tree matches.
     */
    static CheckBox find(View v, String text) {
        if (v instanceof CheckBox && ((CheckBox) v).getText().toString().equals(text)) return (CheckBox) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox c = find(((ViewGroup) v).getChildAt(i), text);
            if (c != null) return c;
        }
        return null;
    }

    /**
     * Types the area into the crop's row of the selected-crops list.
     */
    static void area(RecyclerView list, String crop, String area) {
        ((EditText) row(list, crop).itemView.findViewById(R.id.etArea)).setText(area);
    }

    /** Saves the crop screen and takes the success dialog's OK to the progress screen. */
    static ActivityController<CropProgressActivity> saveAndContinue(CRTAdoptionCropDetails crops) {
        crops.findViewById(R.id.btnSaveCropDetails).performClick();
        // Waits for the success dialog through its OK view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent next = nextStarted();
        assertEquals(CropProgressActivity.class.getName(), target(next));
        // The progress screen is built through a controller so tests can later pause and resume it
        // to force a reload.
        return Robolectric.buildActivity(CropProgressActivity.class, next).setup();
    }

    @Test
    public void twoCropsSavedShownInProgressThenOneDeleted() {
        CRTAdoptionCropDetails crops = cropScreen("90000000001");
        chooseCrops(crops, "सोयाबीन", "कापूस");
        RecyclerView list = crops.findViewById(R.id.recyclerSelectedCrops);
        // Two ticked crops add two rows, which the screen counts in its header text.
        assertTrue(screenText(crops), screenText(crops).contains("2 Crop Selected"));
        area(list, "सोयाबीन", "2");
        area(list, "कापूस", "3.5");

        ActivityController<CropProgressActivity> progress = saveAndContinue(crops);
        RecyclerView rows = progress.get().findViewById(R.id.cropRecyclerView);
        // The progress list fills asynchronously; two rows, one per saved crop, must be in before
        // its text is read.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        String shown = screenText(progress.get());
        assertTrue(shown, shown.contains("Farmer: Ramesh Kale") && shown.contains("Farmer ID: 90000000001"));
        assertTrue(shown, shown.contains("सोयाबीन") && shown.contains("कापूस") && shown.contains("Not started"));

        // back on the crop screen, a new search loads the saved crops, which may be deleted
        crops.findViewById(R.id.btnSearchFarmer).performClick();
        // The reload is awaited until both saved rows are back and no progress dialog remains.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && settled());
        row(list, "कापूस").itemView.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the delete, and idling lets the reply's handling run.
        ShadowLooper.idleMainLooper();
        waitUntil(() -> "Crop deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // One row remains both on screen and in crt_crop_details.
        assertEquals(1, list.getAdapter().getItemCount());
        synchronized (server) {
            assertEquals(1, server.table("crt_crop_details").size());
        }
        // Pausing and resuming makes the progress screen fetch again, now with only the remaining
        // crop.
        progress.pause().resume();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(screenText(progress.get()).contains("सोयाबीन"));
    }

    /**
     * Collects every EditText under v in depth-first order, the order the form steps index into;
     * into is filled and also returned.
     */
    static List<EditText> fields(View v, List<EditText> into) {
        if (v instanceof EditText) into.add((EditText) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** Soybean (2 ha) saved for Savita Pawar; the progress list showing it. */
    static ActivityController<CropProgressActivity> soybeanSaved() {
        CRTAdoptionCropDetails crops = cropScreen("90000000002");
        chooseCrops(crops, "सोयाबीन");
        area(crops.findViewById(R.id.recyclerSelectedCrops), "सोयाबीन", "2");
        ActivityController<CropProgressActivity> progress = saveAndContinue(crops);
        RecyclerView rows = progress.get().findViewById(R.id.cropRecyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        return progress;
    }

    /** The same, its two technologies chosen; back on the progress list. */
    static ActivityController<CropProgressActivity> soybeanWithTechnologies() {
        ActivityController<CropProgressActivity> progress = soybeanSaved();
        RecyclerView rows = progress.get().findViewById(R.id.cropRecyclerView);
        // With no technologies chosen yet, tapping the crop row starts the technology selection,
        // whose list holds two entries.
        row(rows, "सोयाबीन").itemView.performClick();
        SelectCropTechnologyActivity select = open(SelectCropTechnologyActivity.class, nextStarted());
        RecyclerView techs = select.findViewById(R.id.technologyRecyclerView);
        waitUntil(() -> techs.getAdapter().getItemCount() == 2);
        ((CheckBox) row(techs, "बीजप्रक्रिया").itemView.findViewById(R.id.checkBox)).setChecked(true);
        ((CheckBox) row(techs, "रुंद वरंबा सरी (BBF)").itemView.findViewById(R.id.checkBox)).setChecked(true);
        // Ticking both checkboxes updates the header count to two.
        assertTrue(screenText(select).contains("2 technologies selected"));
        select.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> "🎉 तंत्रज्ञान जतन करण्यात आले आहे!".equals(ShadowToast.getTextOfLatestToast()));
        // Back finishes the selection screen; resuming the progress list reloads it, and it reads
        // 0 of 2 because no form is saved yet.
        select.findViewById(R.id.backButton).performClick();
        assertTrue(select.isFinishing());
        progress.pause().resume();
        waitUntil(() -> screenText(progress.get()).contains("0 of 2 CRT completed"));
        return progress;
    }

    @Test
    public void technologiesChosenAndTheirFormsSavedARequiredFieldRefused() {
        ActivityController<CropProgressActivity> progress = soybeanWithTechnologies();
        // Once technologies are chosen, the same row tap opens the per-technology forms instead.
        row(progress.get().findViewById(R.id.cropRecyclerView), "सोयाबीन").itemView.performClick();
        TechnologyFormsActivity forms = open(TechnologyFormsActivity.class, nextStarted());
        LinearLayout form = forms.findViewById(R.id.dynamicFormContainer);
        // The forms are built at runtime into dynamicFormContainer; the BBF form comes first with
        // two fields, a numeric one and then a text one, in the order fields returns them.
        waitUntil(() -> screenText(forms).contains("रुंद वरंबा सरी (BBF)") && fields(form, new ArrayList<>()).size() == 2);
        List<EditText> bbf = fields(form, new ArrayList<>());
        bbf.get(0).setText("1.5");
        forms.findViewById(R.id.saveAndNextButton).performClick();
        // The empty second field makes the save fail with a toast, and no row is stored, since row
        // 0 below holds both answers.
        assertEquals("Seed variety is required", ShadowToast.getTextOfLatestToast());
        bbf.get(1).setText("JS-335");
        forms.findViewById(R.id.saveAndNextButton).performClick();
        // Save and next swaps in the next technology's form, which has one text field plus a radio
        // group found by tag 122, the attribute it answers; its first option is stored as
        // option_id 1221.
        waitUntil(() -> screenText(forms).contains("बीजप्रक्रिया") && fields(form, new ArrayList<>()).size() == 1);
        fields(form, new ArrayList<>()).get(0).setText("12");
        ((RadioGroup) form.findViewWithTag(122)).getChildAt(0).performClick();
        forms.findViewById(R.id.saveAndNextButton).performClick();
        // Saving the last form reports completion and starts the progress screen.
        waitUntil(() -> "All technologies completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CropProgressActivity.class.getName(), target(nextStarted()));
        synchronized (server) {
            // One crt_adoptions row is stored per save, in order: numbers go in value_numeric, so
            // the typed 12 comes back as 12.0, text goes in value_text, and a choice is a list of
            // option IDs.
            assertEquals("[{\"attribute_id\":101,\"value_numeric\":1.5},{\"attribute_id\":102,\"value_text\":\"JS-335\"}]",
                    server.table("crt_adoptions").get(0).getAsJsonObject().get("responses").toString());
            // the chosen option of a single-choice question goes with the answers
            assertEquals("[{\"attribute_id\":121,\"value_numeric\":12.0},{\"attribute_id\":122,\"option_id\":[1221]}]",
                    server.table("crt_adoptions").get(1).getAsJsonObject().get("responses").toString());
        }
        // Resumed, the progress list shows both technologies done.
        progress.pause().resume();
        waitUntil(() -> screenText(progress.get()).contains("2 of 2 CRT completed"));
        assertTrue(screenText(progress.get()).contains("Completed"));
    }

    /** Continue from the progress list, the common practices filled and saved: the photo screen's intent. */
    static Intent commonPractices(CropProgressActivity progress) {
        // Continue on the progress list starts the common practices form.
        progress.findViewById(R.id.continueButton).performClick();
        CommonTechnologyFormActivity form = open(CommonTechnologyFormActivity.class, nextStarted());
        // attributeViews maps attribute IDs to their views; the wait needs all three and field 501
        // prefilled with 0, which shows the form's data has loaded.
        waitUntil(() -> form.attributeViews.size() == 3 && "0".equals(((EditText) form.attributeViews.get(501)).getText().toString()));
        // Submitting before the choice field is answered is refused with a toast.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("कृपया पर्याय निवडा", ShadowToast.getTextOfLatestToast());
        ((EditText) form.attributeViews.get(501)).setText("4");
        ((EditText) form.attributeViews.get(502)).setText("KVK Baramati");
        // Field 601 opens a multi-choice dialog; positions 0 and 2 are picked, and after
        // confirming, their labels are joined with a comma and a space.
        form.attributeViews.get(601).performClick();
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, 0, 0);
        d.getListView().performItemClick(null, 2, 2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("दुग्धव्यवसाय, गांडूळ खत", ((TextView) form.attributeViews.get(601)).getText().toString());
        ((EditText) form.findViewById(R.id.etRemarks)).setText("Good adoption");
        form.findViewById(R.id.btnSubmit).performClick();
        return awaitStart();
    }

    @Test
    public void commonPracticesSavedThenPhotosRequired() {
        // soybeanSaved is enough here, because no technology is needed before the common form.
        Intent next = commonPractices(soybeanSaved().get());
        synchronized (server) {
            JsonObject c = server.table("crt_common_adoptions").get(0).getAsJsonObject();
            assertEquals("90000000002", c.get("farmer_id").getAsString());
            assertEquals("Good adoption", c.get("remarks").getAsString());
            // The stored row carries four responses for the form's three attribute views.
            assertEquals(4, c.getAsJsonArray("responses").size());
        }
        CRTUploadPhotos photos = open(CRTUploadPhotos.class, next);
        // Continue is tapped inside the wait until the screen has loaded enough to answer with the
        // missing crop photo toast.
        waitUntil(() -> {
            photos.findViewById(R.id.btnContinue).performClick();
            return "Please upload Crop Photo".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void photosUploadedThenSummaryShowsWhatWasSavedThenSubmitAndBackToDashboard() throws Exception {
        // The path with technologies chosen is used so the summary has technology progress to
        // show.
        Intent next = commonPractices(soybeanWithTechnologies().get());
        CRTUploadPhotos photos = open(CRTUploadPhotos.class, next);
        waitUntil(() -> {
            photos.findViewById(R.id.btnContinue).performClick();
            return "Please upload Crop Photo".equals(ShadowToast.getTextOfLatestToast());
        });
        // each tile, then the compressed file the compression task hands back (Robolectric's legacy
        // graphics cannot decode the preview, which the screen's own catch reports; the file is kept)
        for (int tile : new int[]{R.id.cropUpload, R.id.technologyUpload, R.id.visitUpload}) {
            // Each tile's tap opens a chooser that is dismissed at once; a 64 by 48 JPEG is then
            // written to the cache, and its path is passed straight to asyncImgProcessFinish.
            photos.findViewById(tile).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            File f = new File(photos.getCacheDir(), "photo_" + tile + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.asyncImgProcessFinish(f.getAbsolutePath());
        }
        // With all three tiles set, continue uploads them and shows a confirmation AlertDialog.
        photos.findViewById(R.id.btnContinue).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        synchronized (server) {
            // There is one crt_photos row per tile, and each is tied to the farmer.
            assertEquals(3, server.table("crt_photos").size());
            for (JsonElement e : server.table("crt_photos")) {
                assertEquals("90000000002", e.getAsJsonObject().get("farmer_id").getAsString());
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the summary screen.
        ShadowLooper.idleMainLooper();

        CRTSummaryDashboard summary = open(CRTSummaryDashboard.class, nextStarted());
        // The summary loads asynchronously; the photo count appearing marks it as filled.
        waitUntil(() -> screenText(summary).contains("3 photos added"));
        String shown = screenText(summary);
        assertTrue(shown, shown.contains("Savita Pawar") && shown.contains("सोयाबीन") && shown.contains("0 of 2 CRT completed"));
        assertTrue(shown, shown.contains("Completed (2 of 2)") && shown.contains("Dairy") && shown.contains("Good adoption"));
        // Submit leads to the submission screen, whose dashboard button starts the CA dashboard.
        summary.findViewById(R.id.btnSubmit).performClick();
        CRTSubmitAdoption submit = open(CRTSubmitAdoption.class, nextStarted());
        assertTrue(screenText(submit).contains("Savita Pawar"));
        submit.findViewById(R.id.btnSmaDashboard).performClick();
        assertEquals(CADashboardActivity.class.getName(), target(nextStarted()));
    }
}
