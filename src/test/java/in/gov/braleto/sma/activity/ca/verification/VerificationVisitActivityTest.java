/*
 * Drives the CA's visit verification screen as a user would. visitWithFarmer opens the village
 * hub, taps its visit button, builds the screen the hub started and picks the first farmer through
 * pickFarmer. pickFarmer goes to the farmer list screen, taps a row, brings the visit screen back
 * through pause and resume, and waits for its two observation rows. One test answers the Krishi
 * Tai question, submits an observation with a remark and an uploaded photo, and reads the stored
 * row from the server. The other checks that the answer is demanded and that a village without a
 * Krishi Tai hides the question.
 */
package in.gov.braleto.sma.activity.ca.verification;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.row;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.photo;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.settings.AppSettings;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VerificationVisitActivityTest extends StandInTestBase {

    /**
     * Set by visitWithFarmer; the second test reuses this same hub to choose another village, so
     * it stays null until visitWithFarmer has run.
     */
    private VerificationActivity hub;

    private ActivityController<VerificationVisitActivity> visitWithFarmer(String village) {
        hub = HubUi.openHub(village);
        hub.findViewById(R.id.visitButton).performClick();
        ActivityController<VerificationVisitActivity> screen =
                Robolectric.buildActivity(VerificationVisitActivity.class, nextStarted()).setup();
        pickFarmer(screen, 0);
        return screen;
    }

    private void pickFarmer(ActivityController<VerificationVisitActivity> screen, int position) {
        screen.get().findViewById(R.id.farmerDropTextView).performClick();
        FarmerListActivity farmers = open(FarmerListActivity.class, nextStarted());
        RecyclerView list = farmers.findViewById(R.id.farmerRecyclerView);
        // The farmer list fills in later, so the test waits until it holds more than position
        // rows, e.g. at least two for position 1; otherwise the row lookup below would get null.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A RecyclerView makes no view holders until it is measured and laid out, so this fixed
        // 1000 by 2000 pass is what lets findViewHolderForAdapterPosition find the row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Pause and resume stand for coming back to the visit screen from the farmer list; the
        // chosen farmer shows up after this.
        screen.pause().resume();
        RecyclerView obs = screen.get().findViewById(R.id.obsRecyclerView);
        // Two observation rows mean the screen has loaded them for the chosen farmer; the tests
        // select rows by their text afterwards.
        waitUntil(() -> obs.getAdapter() != null && obs.getAdapter().getItemCount() == 2);
    }

    @Test
    public void caRecordsVisitWithKrishiTaiPresent() throws Exception {
        ActivityController<VerificationVisitActivity> screen = visitWithFarmer("Malegaon Bk");
        VerificationVisitActivity visit = screen.get();
        // The question carries the Krishi Tai's name, so it appears only once the lookup for the
        // village has returned.
        waitUntil(() -> screenText(visit).contains("Is Krishi Tai ' Sunita Jadhav ' present with you?"));

        // Answering present comes first because, without an answer, tapping an observation only
        // gives a toast, as the second test shows.
        visit.findViewById(R.id.kPresentRadioButton).performClick();
        row(visit.findViewById(R.id.obsRecyclerView), "Pest attack").itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remarkEditText)).setText("Aphids on leaves");
        // The photo file is set directly and the upload started by hand instead of through the
        // camera.
        visit.imgFile = photo();
        visit.imageUploadRequest();
        // A filled techImgUrl marks the upload as finished; the submit comes only after it, since
        // a dialog with no photo is refused, as the second farmer below shows.
        waitUntil(() -> !visit.techImgUrl.isEmpty());
        dialog.findViewById(R.id.submitButton).performClick();

        waitUntil(() -> "Visit verified successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the server's table while holding its lock, as these tests do whenever they touch
        // server state.
        synchronized (server) {
            JsonObject v = server.table("visit_verifications").get(0).getAsJsonObject();
            assertEquals("90000000001", v.get("farmer_id").getAsString());
            assertEquals("501", v.get("kt_id").getAsString());
            // The present button is expected to be stored as 1, and the Pest attack row as
            // observation id 2.
            assertEquals("1", v.get("kt_is_present").getAsString());
            assertEquals("2", v.get("observation_id").getAsString());
            assertEquals("Aphids on leaves", v.get("remark").getAsString());
        }

        // another farmer's visit needs its own photo
        pickFarmer(screen, 1);
        row(visit.findViewById(R.id.obsRecyclerView), "Pest attack").itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitButton).performClick();
        // Checked without waiting: the refusal toast is there right after the click.
        assertEquals("Please select Observation image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void krishiTaiMustBeAnsweredAndAVillageWithoutOneSaysSo() {
        ActivityController<VerificationVisitActivity> screen = visitWithFarmer("Malegaon Bk");
        VerificationVisitActivity visit = screen.get();
        // Waiting for the name makes sure the Krishi Tai lookup has finished before the
        // observation is tapped.
        waitUntil(() -> screenText(visit).contains("Sunita Jadhav"));
        row(visit.findViewById(R.id.obsRecyclerView), "Crop condition").itemView.performClick();
        assertEquals("Select Krishi Tai option", ShadowToast.getTextOfLatestToast());
        // The first visit screen is taken through to destroy before the hub opens the next one.
        screen.pause().stop().destroy();

        // Supe has no Krishi Tai: the question is replaced and observations open without it
        AppSettings.getInstance().setValue(visit, "kSLED_FARMER_id", "90000000004");
        AppSettings.getInstance().setValue(visit, "kSLED_FARMER_NAME", "Anita More");
        AppSettings.getInstance().setValue(visit, "kSLED_FARMER_LEVEL", "Village");
        hub.findViewById(R.id.villageDropTextView).performClick();
        pick("Supe");
        hub.findViewById(R.id.visitButton).performClick();
        VerificationVisitActivity supe = open(VerificationVisitActivity.class, nextStarted());
        waitUntil(() -> screenText(supe).contains("Krishi Tai Not Found"));
        // The yes/no radio group is hidden entirely rather than left unanswered.
        assertEquals(View.GONE, supe.findViewById(R.id.taiRadioGroup).getVisibility());
        RecyclerView obs = supe.findViewById(R.id.obsRecyclerView);
        waitUntil(() -> obs.getAdapter() != null && obs.getAdapter().getItemCount() == 2);
        // The newest dialog is noted before the tap; a different one afterwards proves the
        // observation dialog opened with no Krishi Tai answer.
        Dialog before = ShadowDialog.getLatestDialog();
        row(obs, "Crop condition").itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() != before);
    }
}
