/*
 * Checks the form a CA uses to add a farmer who is not on the village list, reached through the
 * technology screen's farmer list. openForm fills every field with valid values, so each test
 * changes only what it means to test. The first test submits the form and checks the stored row
 * and the verified list. The second test checks that the form refuses an empty middle name and a
 * short mobile number locally, and that a mobile the server already holds is refused.
 */
package in.gov.braleto.sma.activity.ca.verification;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.text;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddOtherFarmerActivityTest extends StandInTestBase {

    /** The farmer list (as the technology and visit screens open it), then its "add other farmer" menu. */
    private AddOtherFarmerActivity openForm() {
        // Opens the technology screen for the Pandare village, then the farmer list from its
        // farmer field; the "add other" menu lives on that list.
        open(VerificationTechnoActivity.class, VerifyUi.fromHub(R.id.technologyButton, "Pandare"))
                .findViewById(R.id.farmerDropTextView).performClick();
        FarmerListActivity farmers = open(FarmerListActivity.class, nextStarted());
        shadowOf(farmers).clickMenuItem(R.id.ca_add_other);
        AddOtherFarmerActivity form = open(AddOtherFarmerActivity.class, nextStarted());
        ((EditText) form.findViewById(R.id.fNameEditText)).setText("Vijay");
        ((EditText) form.findViewById(R.id.mNameEditText)).setText("Ramrao");
        ((EditText) form.findViewById(R.id.lNameEditText)).setText("Deshmukh");
        form.findViewById(R.id.maleRadioButton).performClick();
        ((EditText) form.findViewById(R.id.mobileEditText)).setText("9811122233");
        form.findViewById(R.id.socialCatDropTextView).performClick();
        // The social category is chosen from a dialog list.
        pick("OBC");
        ((EditText) form.findViewById(R.id.areaEditText)).setText("2.4");
        return form;
    }

    @Test
    public void caAddsOtherFarmerAndFindsThemInTheOtherFarmerList() {
        AddOtherFarmerActivity form = openForm();
        // Waits for the form's category data to be loaded before submitting, since the stored row
        // must carry the category id.
        waitUntil(() -> form.socialCatArray != null);
        form.findViewById(R.id.submitButton).performClick();

        waitUntil(() -> "Farmer added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add closes the form.
        assertTrue(form.isFinishing());
        synchronized (server) {
            JsonObject f = server.table("other_farmers").get(0).getAsJsonObject();
            assertEquals("Vijay", f.get("first_name").getAsString());
            // Male is stored as gender 1, and OBC as category 2, from the server's category data.
            assertEquals("1", f.get("gender").getAsString());
            assertEquals("2", f.get("social_cat_id").getAsString());
            // The census code is the one of the village picked in the hub.
            assertEquals("556202", f.get("census_code").getAsString());
        }

        // The verified list opens from the form's own menu, even while the form is finishing.
        shadowOf(form).clickMenuItem(R.id.ca_verified_list);
        VerifiedListActivity list = open(VerifiedListActivity.class, nextStarted());
        RecyclerView rows = list.findViewById(R.id.recyclerViewVerified);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(text(rows).contains("Vijay Ramrao Deshmukh"));
        // The row text is matched with its exact spacing.
        assertTrue(text(rows).contains("Male      Area 8a : 2.4"));
    }

    @Test
    public void missingOrBadFieldsAndARepeatedMobileAreRefused() {
        AddOtherFarmerActivity form = openForm();
        ((EditText) form.findViewById(R.id.mNameEditText)).setText("");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter middle name", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.mNameEditText)).setText("Ramrao");
        ((EditText) form.findViewById(R.id.mobileEditText)).setText("12345");
        form.findViewById(R.id.submitButton).performClick();
        // A five-digit mobile fails the local check, so the table stays empty after both refusals.
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals(0, server.table("other_farmers").size());
        }

        // the server refuses a mobile already added; the form stays open
        synchronized (server) {
            // A stored row with only the mobile is enough for the server to treat it as already
            // added.
            JsonObject known = new JsonObject();
            known.addProperty("mobile", "9811122233");
            server.table("other_farmers").add(known);
        }
        ((EditText) form.findViewById(R.id.mobileEditText)).setText("9811122233");
        form.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "A farmer with this mobile is already added".equals(ShadowToast.getTextOfLatestToast()));
        // A server refusal keeps the form open, unlike a successful add.
        assertFalse(form.isFinishing());
    }
}
