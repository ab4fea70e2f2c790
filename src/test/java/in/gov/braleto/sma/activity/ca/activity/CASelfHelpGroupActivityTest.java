/*
 * Tests the self-help group form, reached through the dashboard menu or through an intent carrying
 * village and category JSON. The test fills the three EditTexts and the date picker, then taps
 * Submit. A complete form ends with the group in the server's "shg" table and the screen
 * finishing. Each missing or invalid field gives its own toast and sends nothing, and a refusal
 * from the server keeps the form open. The last test stores a PDF on the server and checks that
 * the guide link opens a viewer through a content URI with read permission.
 */
package in.gov.braleto.sma.activity.ca.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CASelfHelpGroupActivityTest extends StandInTestBase {

    /**
     * Sets all three fields at once; an empty string leaves a field blank, which the validation
     * test uses to trigger each message in turn.
     */
    private static void fill(CASelfHelpGroupActivity shg, String group, String owner, String mobile) {
        ((EditText) shg.findViewById(R.id.groupEditText)).setText(group);
        ((EditText) shg.findViewById(R.id.nameEditText)).setText(owner);
        ((EditText) shg.findViewById(R.id.mobEditText)).setText(mobile);
    }

    /** Taps Submit; returns the message then shown. */
    private static String submit(CASelfHelpGroupActivity shg) {
        // Validation toasts appear while the click is handled, so the latest toast is read right
        // away; a server reply must instead be polled by the caller.
        shg.findViewById(R.id.submitButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Counts saved groups under the server lock.
     */
    private int groups() {
        synchronized (server) {
            return server.table("shg").size();
        }
    }

    @Test
    public void groupOfChosenVillageReachesServer() {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        CAMenu.tap(dashboard, "Self Help Group");
        CAMenu.pickVillage("Supe");
        CASelfHelpGroupActivity shg = open(CASelfHelpGroupActivity.class, nextStarted());
        fill(shg, "Jai Kisan Mahila Gat", "Rama Pawar", "9822000011");

        // The expected texts are built from the same LocalDate, so the test holds on any run day.
        LocalDate day = LocalDate.now().minusDays(3);
        shg.findViewById(R.id.dateDropTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month value is lowered by one; month 3 is
        // passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's callback, so the text view is updated before it is read.
        ShadowLooper.idleMainLooper();
        // The screen shows day-month-year without zero padding, while the server field below is
        // year-month-day, also unpadded.
        assertEquals(day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear(),
                ((TextView) shg.findViewById(R.id.dateDropTextView)).getText().toString());

        shg.findViewById(R.id.submitButton).performClick();
        // The screen finishes only after the server accepts the group, so this wait marks a
        // completed save.
        waitUntil(shg::isFinishing);
        assertEquals("Self help group Jai Kisan Mahila Gat saved", ShadowToast.getTextOfLatestToast());
        JsonObject row;
        synchronized (server) {
            row = server.table("shg").get(0).getAsJsonObject();
        }
        assertEquals(3, row.get("village_id").getAsInt());
        assertEquals(101, row.get("user_id").getAsInt());
        assertEquals("Jai Kisan Mahila Gat", row.get("name").getAsString());
        assertEquals("Rama Pawar", row.get("owner").getAsString());
        assertEquals("9822000011", row.get("mobile").getAsString());
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(),
                row.get("date_of_letter_deliver").getAsString());
    }

    @Test
    public void missingFieldOrRefusedNumberKeepsTheForm() {
        signIn(CADashboardActivity.class, "ca1");
        // what the dashboard sends for a village it listed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CASelfHelpGroupActivity.class)
                .putExtra("mVillageDetails", "{\"id\":1,\"name\":\"Malegaon Bk\"}")
                .putExtra("mCatDetails", "{\"id\":5}");
        CASelfHelpGroupActivity shg = Robolectric.buildActivity(CASelfHelpGroupActivity.class, intent).setup().get();

        // The checks run in order: group name, owner, mobile present, mobile of valid length
        // ("98220" has five digits), then date.
        assertEquals("Enter group name", submit(shg));
        fill(shg, "Jai Kisan", "", "");
        assertEquals("Enter group owner name", submit(shg));
        fill(shg, "Jai Kisan", "Rama", "");
        assertEquals("Enter mobile number", submit(shg));
        fill(shg, "Jai Kisan", "Rama", "98220");
        assertEquals("Enter valid mobile number", submit(shg));
        fill(shg, "Jai Kisan", "Rama", "9822000011");
        assertEquals("Please select letter delivered date", submit(shg));
        assertEquals(0, groups());

        // ten digits pass the screen; the server refuses a number that is no mobile number
        shg.onDateSelected(1, 5, 10, 2026);
        fill(shg, "Jai Kisan", "Rama", "1234567890");
        submit(shg);
        // The refusal comes from the server, so the toast is polled.
        waitUntil(() -> "Please fill all the self help group details".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, groups());
        // The form stays open for correction after a refusal.
        assertFalse(shg.isFinishing());
    }

    @Test
    public void guideIsDownloadedAndHandedToAPdfViewer() {
        // The stored bytes only start with a PDF header; the test checks the viewer intent, not
        // the content.
        server.storeFile("shg_guide.pdf", "%PDF-1.4 guide".getBytes(StandardCharsets.UTF_8));
        // Storage write is granted before the screen opens, so the download can write the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(CADashboardActivity.class, "ca1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CASelfHelpGroupActivity.class)
                .putExtra("mVillageDetails", "{\"id\":1,\"name\":\"Malegaon Bk\"}")
                .putExtra("mCatDetails", "{\"id\":5}");
        CASelfHelpGroupActivity shg = Robolectric.buildActivity(CASelfHelpGroupActivity.class, intent).setup().get();
        shg.findViewById(R.id.shgTextView).performClick();
        // a viewer app may read only a file the app grants it, not a bare file path
        Intent viewer = awaitStart();
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("application/pdf", viewer.getType());
        // The grant flag is tested as a bit in the intent's flags.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
