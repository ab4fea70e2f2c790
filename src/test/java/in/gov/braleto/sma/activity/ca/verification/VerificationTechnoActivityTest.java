/*
 * Checks the technology verification screen for Malegaon Bk. A farmer is picked from the village
 * farmer list, which is filtered by typed text. Then a crop is chosen and a technology is verified
 * with an area and a photo. The screen runs under an ActivityController so it can be paused and
 * resumed after the list activity returns, which is when it shows the picked farmer and loads the
 * crops. The test ends by showing that a second farmer's dialog needs its own photo.
 */
package in.gov.braleto.sma.activity.ca.verification;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.row;
import static in.gov.braleto.sma.activity.ca.activity.CAMenu.text;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.fromHub;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.photo;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VerificationTechnoActivityTest extends StandInTestBase {

    @Test
    public void caPicksFarmerFromVillageListThenVerifiesACropTechnology() throws Exception {
        // Built through a controller rather than open, so that pause and resume can be called on
        // the screen later.
        ActivityController<VerificationTechnoActivity> screen =
                Robolectric.buildActivity(VerificationTechnoActivity.class, fromHub(R.id.technologyButton, "Malegaon Bk")).setup();
        VerificationTechnoActivity techno = screen.get();

        // the farmer field opens the village's farmer list, searchable by name
        techno.findViewById(R.id.farmerDropTextView).performClick();
        FarmerListActivity farmers = open(FarmerListActivity.class, nextStarted());
        RecyclerView list = farmers.findViewById(R.id.farmerRecyclerView);
        // The list holds the village's two farmers and not Ganesh Shinde.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertFalse(text(list).contains("Ganesh Shinde"));
        ((EditText) farmers.findViewById(R.id.farmerEditText)).setText("sav");
        // Typing "sav" filters the list at once, ignoring case, down to Savita Pawar.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, "Savita Pawar").itemView.performClick();
        assertTrue(farmers.isFinishing());

        // The picked farmer appears only after the screen resumes, which also starts loading the
        // farmer's crops.
        screen.pause().resume();
        assertTrue(screenText(techno).contains("Savita Pawar"));
        waitUntil(() -> techno.cropJsonArray != null);
        techno.findViewById(R.id.cropDropTextView).performClick();
        pick("Rabi Maize");
        RecyclerView techs = techno.findViewById(R.id.techRecyclerView);
        waitUntil(() -> techs.getAdapter() != null && techs.getAdapter().getItemCount() == 1);

        row(techs, "Bedvar Tokan").itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals("Please input area covered", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.areaCoveredEditText)).setText("1.5");
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals("Please select technology image", ShadowToast.getTextOfLatestToast());
        // what the camera result leads to: the photo file, then its upload
        techno.imgFile = photo();
        techno.imageUploadRequest();
        waitUntil(() -> !techno.techImgUrl.isEmpty());
        dialog.findViewById(R.id.submitButton).performClick();

        waitUntil(() -> "Technology verified successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            JsonObject v = server.table("technology_verifications").get(0).getAsJsonObject();
            assertEquals("90000000002", v.get("farmer_id").getAsString());
            // The crop and technology ids come from the server's data for Rabi Maize and Bedvar
            // Tokan.
            assertEquals("2", v.get("crop_id").getAsString());
            assertEquals("2", v.get("tech_adopted").getAsString());
            assertEquals("1.5", v.get("area_covered").getAsString());
        }

        // another farmer's technology needs its own photo
        techno.findViewById(R.id.farmerDropTextView).performClick();
        FarmerListActivity other = open(FarmerListActivity.class, nextStarted());
        RecyclerView others = other.findViewById(R.id.farmerRecyclerView);
        waitUntil(() -> others.getAdapter() != null && others.getAdapter().getItemCount() == 2);
        row(others, "Ramesh Kale").itemView.performClick();
        screen.pause().resume();
        waitUntil(() -> techno.cropJsonArray != null);
        techno.findViewById(R.id.cropDropTextView).performClick();
        pick("Rabi Maize");
        waitUntil(() -> techs.getAdapter().getItemCount() == 1);
        row(techs, "Bedvar Tokan").itemView.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.areaCoveredEditText)).setText("1");
        second.findViewById(R.id.submitButton).performClick();
        // The first farmer's uploaded photo does not carry over, so submitting without a new photo
        // is refused.
        assertEquals("Please select technology image", ShadowToast.getTextOfLatestToast());
    }
}
