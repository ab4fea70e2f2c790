/*
 * Tests an SDAO's leave approval from the dashboard through the month list to the leave cards of
 * that month. addLeave() seeds pending one-day leaves (status 2) for two CAs into the server's
 * "leaves" table. The test keeps the returned objects and reads them through field() under the
 * server lock to watch status and remark change. It approves one leave (status 1) and rejects the
 * other (status 0). Before the rejection goes through, it checks that a blank reason is refused on
 * the screen.
 */
package in.gov.braleto.sma.activity.sdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.sdao.leave_app.CALeaveApprovalActivity;
import in.gov.braleto.sma.activity.sdao.leave_app.LeaveMonthActivity;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CALeaveApprovalTest extends StandInTestBase {

    /**
     * Fixed once per class, so the seeded dates and the month name picked on screen come from the
     * same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** A pending one-day leave of a CA in this month. */
    private JsonObject addLeave(int id, int userId, int day, String reason) {
        JsonObject leave = new JsonObject();
        leave.addProperty("id", id);
        leave.addProperty("user_id", userId);
        // Days 3 and 4 exist in every month, so withDayOfMonth() cannot fail here.
        leave.addProperty("from_date", TODAY.withDayOfMonth(day).toString());
        leave.addProperty("to_date", TODAY.withDayOfMonth(day).toString());
        leave.addProperty("leave_type_name", "General Reason");
        leave.addProperty("leave_reason_name", reason);
        leave.addProperty("leave_reason_other", "");
        leave.addProperty("remark", "");
        leave.addProperty("leave_status", 2);
        leave.addProperty("leave_status_name", "Pending");
        synchronized (server) {
            server.table("leaves").add(leave);
        }
        return leave;
    }

    /**
     * The server updates the same object that was seeded, so reads go through its lock.
     */
    private String field(JsonObject leave, String key) {
        synchronized (server) {
            return leave.get(key).getAsString();
        }
    }

    /**
     * Taps the card's reject button, types the remark into the dialog, confirms, and runs the
     * main-looper work that follows.
     */
    private static void reject(CALeaveApprovalActivity screen, String card, String remark) {
        CAMenu.row(screen.recyclerView, card).itemView.findViewById(R.id.rejectButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remarkEditText)).setText(remark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void monthLeavesOfTheCAsAreApprovedAndRejected() {
        JsonObject wedding = addLeave(71, 101, 3, "Wedding in family");
        JsonObject fever = addLeave(72, 108, 4, "Fever");
        SDAODashboardActivity dashboard = signIn(SDAODashboardActivity.class, "sdao1");
        CAMenu.tap(dashboard, "Leave Approval");
        LeaveMonthActivity months = open(LeaveMonthActivity.class, nextStarted());
        // Months are listed by their full English name, for example "April".
        CAMenu.row(months.recyclerView, TODAY.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)).itemView.performClick();
        CALeaveApprovalActivity screen = open(CALeaveApprovalActivity.class, nextStarted());
        waitUntil(() -> screen.recyclerView.getAdapter() != null);
        String cards = CAMenu.text(screen.recyclerView);
        assertTrue(cards, cards.contains("Jagtap Sunil Dattatray") && cards.contains("Kale Pooja Ramesh"));

        CAMenu.row(screen.recyclerView, "Wedding in family").itemView.findViewById(R.id.approveButton).performClick();
        // The row's status moves from the pending 2 to 1 once the approval reaches the server.
        waitUntil(() -> field(wedding, "leave_status").equals("1"));
        waitUntil(() -> CAMenu.text(screen.recyclerView).contains("Approved"));

        // Rejecting needs a reason: an empty one is refused on the screen and nothing is sent.
        reject(screen, "Fever", " ");
        assertEquals("Please enter the reason for rejection", ShadowToast.getTextOfLatestToast());
        assertEquals("2", field(fever, "leave_status"));
        reject(screen, "Fever", "Harvest week, staff needed");
        // After a real reason, the status becomes 0 and the reason is stored as the leave's
        // remark.
        waitUntil(() -> field(fever, "leave_status").equals("0"));
        assertEquals("Harvest week, staff needed", field(fever, "remark"));
        waitUntil(() -> CAMenu.text(screen.recyclerView).contains("Harvest week, staff needed"));
        assertFalse(screen.isFinishing());
    }
}
