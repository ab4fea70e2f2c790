/*
 * Checks the screen where a CA verifies a farmer's activity in Malegaon Bk. openFarmer opens it
 * from the hub, searches for a farmer and waits for that farmer's three activities. Tapping an
 * activity row opens a dialog whose fields, photo and remarks are submitted to the server. The
 * first test follows a good submission through the stored row, the tick on the list and the
 * verified list. The second test walks the checks in the order they fire and shows that a goat
 * activity's insurance answers are not stored with the next activity.
 */
package in.gov.braleto.sma.activity.ca.verification;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.row;
import static in.gov.braleto.sma.activity.ca.activity.CAMenu.text;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.fromHub;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.photo;
import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VerificationActActivityTest extends StandInTestBase {

    /**
     * Typing part of a name fills the farmer dropdown, and pick then chooses the full name from
     * it.
     */
    private VerificationActActivity openFarmer(String typed, String farmer) {
        VerificationActActivity act = open(VerificationActActivity.class, fromHub(R.id.activityButton, "Malegaon Bk"));
        ((TextView) act.findViewById(R.id.farmerDropTextView)).setText(typed);
        pick(farmer);
        RecyclerView list = act.findViewById(R.id.actRecyclerView);
        // The farmer's three activities come from the server, so the test waits for the adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return act;
    }

    /**
     * Each activity row opens its dialog on a click, and the helper returns the latest dialog.
     */
    private static Dialog tapActivity(VerificationActActivity act, String name) {
        row(act.findViewById(R.id.actRecyclerView), name).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void caVerifiesAFarmersActivityThenSeesItTickedAndListed() throws Exception {
        VerificationActActivity act = openFarmer("Ram", "Ramesh Kale");
        // The farmer's contact number is shown once the farmer is picked.
        assertTrue(screenText(act).contains("Contact Number : 9890000001"));

        Dialog dialog = tapActivity(act, "Farm pond");
        // The third child of layoutmain is the first parameter field; its value is stored as
        // comp_parameters[0].value.
        LinearLayout fields = dialog.findViewById(R.id.layoutmain);
        ((EditText) fields.getChildAt(2)).setText("120");
        ((EditText) dialog.findViewById(R.id.areaCoveredEditText)).setText("2.5");
        // Calls the image callback directly with a photo file, skipping the camera; it uploads the
        // file and fills actImgUrl.
        act.asyncImgProcessFinish(photo().getAbsolutePath());
        waitUntil(() -> !act.actImgUrl.isEmpty());
        ((EditText) dialog.findViewById(R.id.remarkEditText)).setText("Pond lined");
        dialog.findViewById(R.id.submitButton).performClick();

        waitUntil(() -> "Activity verified successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            assertEquals(1, server.table("activity_verifications").size());
            JsonObject v = server.table("activity_verifications").get(0).getAsJsonObject();
            assertEquals("90000000001", v.get("farmer_id").getAsString());
            // The activity id comes from the server's data for Farm pond.
            assertEquals("101", v.get("activity_id").getAsString());
            assertEquals("2.5", v.get("area_covered").getAsString());
            assertEquals("120", v.getAsJsonArray("comp_parameters").get(0).getAsJsonObject().get("value").getAsString());
            // The image path is the uploaded file's address on the server.
            assertTrue(v.get("img_path").getAsString().startsWith(server.baseUrl() + "files/"));
        }
        // the reloaded list ticks the verified activity
        waitUntil(() -> row(act.findViewById(R.id.actRecyclerView), "Farm pond").itemView
                .findViewById(R.id.checkImageView).getVisibility() == View.VISIBLE);

        // The verified list opens from the activity screen's menu and is filtered by farmer.
        shadowOf(act).clickMenuItem(R.id.ca_verified_list);
        VerifiedListActivity verified = open(VerifiedListActivity.class, nextStarted());
        verified.findViewById(R.id.farmerDropTextView).performClick();
        pick("Ramesh Kale");
        RecyclerView rows = verified.findViewById(R.id.recyclerViewVerified);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(text(rows).contains("Farm pond"));
    }

    @Test
    public void incompleteVerificationIsRefusedAndInsuranceAnswersDoNotCarryOver() throws Exception {
        VerificationActActivity act = openFarmer("Sav", "Savita Pawar");

        Dialog dialog = tapActivity(act, "Goat rearing");
        // The checks fire one at a time: fields, then photo, then the insured choice, then the
        // insured count; nothing is stored until all pass.
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals("Please input all fields", ShadowToast.getTextOfLatestToast());

        ((EditText) ((LinearLayout) dialog.findViewById(R.id.layoutmain)).getChildAt(2)).setText("4");
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals("Please select technology image", ShadowToast.getTextOfLatestToast());

        // goat activities ask whether the animals are insured, and how many for how much
        act.asyncImgProcessFinish(photo().getAbsolutePath());
        waitUntil(() -> !act.actImgUrl.isEmpty());
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals("Please mark insured option", ShadowToast.getTextOfLatestToast());
        // Choosing "yes" is what makes the count and amount required.
        dialog.findViewById(R.id.yesRadioButton).performClick();
        dialog.findViewById(R.id.submitButton).performClick();
        assertEquals("Please Enter Insured Number", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals(0, server.table("activity_verifications").size());
        }
        ((EditText) dialog.findViewById(R.id.edt_no_of_goats_insured_count)).setText("4");
        ((EditText) dialog.findViewById(R.id.edt_no_of_goats_insured_amount)).setText("12000");
        dialog.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "Activity verified successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the last toast so that the later wait for the success message cannot match the
        // goat submission's toast.
        ShadowToast.reset();

        // the next activity, with no insurance question, needs its own photo and is stored
        // without the goats' answers
        Dialog drip = tapActivity(act, "Drip irrigation");
        ((EditText) ((LinearLayout) drip.findViewById(R.id.layoutmain)).getChildAt(2)).setText("1");
        drip.findViewById(R.id.submitButton).performClick();
        assertEquals("Please select technology image", ShadowToast.getTextOfLatestToast());
        act.asyncImgProcessFinish(photo().getAbsolutePath());
        waitUntil(() -> !act.actImgUrl.isEmpty());
        drip.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "Activity verified successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            // Rows are stored in submission order: the goat activity first, drip irrigation
            // second.
            JsonObject goats = server.table("activity_verifications").get(0).getAsJsonObject();
            assertEquals("1 4 12000", goats.get("is_insured").getAsString() + " " + goats.get("insured_count").getAsString() + " " + goats.get("insured_amount").getAsString());
            JsonObject v = server.table("activity_verifications").get(1).getAsJsonObject();
            // An activity with no insurance question is stored with zeros, not the goat's 1, 4 and
            // 12000.
            assertEquals("0 0 0", v.get("is_insured").getAsString() + " " + v.get("insured_count").getAsString() + " " + v.get("insured_amount").getAsString());
        }

        // a farmer search that finds no one says so
        ((TextView) act.findViewById(R.id.farmerDropTextView)).setText("Zzz");
        waitUntil(() -> "No farmer found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
