/*
 * Tests demonstration planning opened from the village verification hub. It goes through the plan
 * list and a plan's form with its technology rows, searches for a farmer by ID, sets a date and a
 * count, and saves. The first test saves for a farmer of type Other, then checks the server's
 * "crt_demonstrations" record, the village list and the calendar, and finally deletes the entry
 * with a remark. The second test checks that Save is refused with no farmer and with no technology
 * answer. The hub is kept in a field so its calendar button can be tapped later.
 */
package in.gov.braleto.sma.activity.ca.crt;

import static in.gov.braleto.sma.activity.ca.activity.CAMenu.row;
import static in.gov.braleto.sma.activity.ca.activity.CAMenu.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.verification.HubUi;
import in.gov.braleto.sma.activity.ca.verification.VerificationActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DemonstrationPlanTest extends StandInTestBase {

    /**
     * Set by planForm and used again when the first test returns to the hub for the calendar.
     */
    private VerificationActivity hub;

    /** Hub -> demonstration plan -> the named plan's form, its technologies loaded. */
    private CRTDemonstrationActivity planForm(String plan) {
        hub = HubUi.openHub("Malegaon Bk");
        hub.findViewById(R.id.demonstrationPlanButton).performClick();
        DemonstrationPlanActivity plans = open(DemonstrationPlanActivity.class, nextStarted());
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        // The server lists three plans; rows are matched by their text.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, plan).itemView.performClick();
        CRTDemonstrationActivity demo = open(CRTDemonstrationActivity.class, nextStarted());
        // adapter1 stays null until the plan's technologies have loaded.
        waitUntil(() -> demo.adapter1 != null);
        return demo;
    }

    private static void search(CRTDemonstrationActivity demo, String farmerId) {
        ((EditText) demo.findViewById(R.id.etFarmerId)).setText(farmerId);
        // The result arrives from the server, so callers poll the farmer name afterwards.
        demo.findViewById(R.id.btnSearchFarmer).performClick();
    }

    private static void dateAndCount(CRTDemonstrationActivity demo, LocalDate day) {
        demo.findViewById(R.id.txtSelectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, as in the picker used by the other form.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) demo.findViewById(R.id.etPratyakshikCount)).setText("2");
    }

    @Test
    public void demonstrationPlannedForAgriStackFarmerIsListedOnTheCalendarThenDeleted() {
        LocalDate today = LocalDate.now();
        synchronized (server) { // the plan's month is this month, so the picker and the calendar meet
            // The plan's date is moved into the current month so the date picked today and the
            // calendar view fall in the same month.
            server.table("crt_plan_groups").get(0).getAsJsonObject().addProperty("date", today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        }
        CRTDemonstrationActivity demo = planForm("सोयाबीन");
        RecyclerView demos = demo.findViewById(R.id.recyclerPratyakshik);
        assertEquals(2, demos.getAdapter().getItemCount());
        // Picks farmer type Other, which the saved record must carry, while the farmer is still
        // searched by ID.
        demo.findViewById(R.id.rbOther).performClick();
        search(demo, "90000000002");
        waitUntil(() -> "Savita Pawar".contentEquals(((TextView) demo.findViewById(R.id.txtFarmerName)).getText()));
        dateAndCount(demo, today);
        ((EditText) demo.findViewById(R.id.etPratyakshikCount)).setText("3");
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), ((TextView) demo.findViewById(R.id.txtSelectDate)).getText().toString());
        // Answering No on this row gives "NO" as the second plan detail value checked below.
        row(demos, "बीजप्रक्रिया").itemView.findViewById(R.id.radioNo).performClick();
        demo.findViewById(R.id.btnSave).performClick();

        // The success dialog with its OK button appears only after the server accepts the save.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        synchronized (server) {
            JsonObject d = server.table("crt_demonstrations").get(0).getAsJsonObject();
            assertEquals("Other", d.get("farmer_type").getAsString());
            assertEquals("3", d.get("demonstration_count").getAsString());
            assertEquals("9890000002", d.get("farmer_mobileno").getAsString());
            // The server receives the ISO year-month-day form, while the screen shows dd-MM-yyyy.
            assertEquals(today.toString(), d.get("crt_demo_plan_date").getAsString());
            assertEquals("NO", d.getAsJsonArray("crt_plandetails_array").get(1).getAsJsonObject().get("value").getAsString());
        }
        // OK opens the village's list of demonstrations.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        DemonstrationListByVillage village = open(DemonstrationListByVillage.class, nextStarted());
        RecyclerView list = village.findViewById(R.id.recyclerMain);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        String shown = text(list);
        // Row labels and values are joined by newlines in the collected text; the message argument
        // prints the whole text on failure.
        assertTrue(shown, shown.contains("Total Farmers : 1") && shown.contains("Farmer Name : Savita Pawar") && shown.contains("बीजप्रक्रिया\nप्रात्यक्षिक\nNO"));

        hub.findViewById(R.id.demonstrationPlanCalendar).performClick();
        CRTDemoReportActivity calendar = open(CRTDemoReportActivity.class, nextStarted());
        RecyclerView days = calendar.findViewById(R.id.recyclerView);
        waitUntil(() -> days.getAdapter() != null);
        // A calendar cell shows the day with two digits, then the village name.
        assertTrue(text(days).contains(String.format("%02d\nMalegaon Bk", today.getDayOfMonth())));

        // The list has one row, so the first imgDelete found is that row's.
        list.findViewById(R.id.imgDelete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        ((EditText) delete.findViewById(R.id.etRemark)).setText("Farmer moved away");
        delete.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "Farmer Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The list empties only after the deletion and the following reload.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        synchronized (server) {
            assertEquals(0, server.table("crt_demonstrations").size());
        }
    }

    @Test
    public void submitIsRefusedWithoutFarmerOrTechnology() {
        CRTDemonstrationActivity demo = planForm("कापूस");
        // A fixed date; the refusals below come before any date check could matter.
        dateAndCount(demo, LocalDate.of(2026, 8, 10));
        demo.findViewById(R.id.btnSave).performClick();
        // The first check is that a farmer was searched.
        assertEquals("Please Enter Farmer ID and Search", ShadowToast.getTextOfLatestToast());

        search(demo, "90000000001");
        waitUntil(() -> "Ramesh Kale".contentEquals(((TextView) demo.findViewById(R.id.txtFarmerName)).getText()));
        demo.findViewById(R.id.btnSave).performClick();
        // A farmer was found but no technology row was answered.
        assertEquals("Please select at least one plan detail", ShadowToast.getTextOfLatestToast());
        // Idling flushes posted work before confirming that nothing was sent.
        ShadowLooper.idleMainLooper();
        synchronized (server) {
            assertEquals(0, server.table("crt_demonstrations").size());
        }
    }
}
