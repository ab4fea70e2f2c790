/*
 * Checks the CA leave status screen against leaves seeded straight into the server's leaves table.
 * addLeave stores a pending two-day leave in the current month and returns the stored object,
 * status reads its state back, openMonth taps a month in the month list and cancel answers the
 * cancel dialog. The first test reaches the month list from the dashboard menu and cancels a leave
 * with a reason. The second builds the month list directly and covers a blank reason, a leave no
 * longer pending and a month with no leaves. Leave states are compared as numbers: 2 pending, 0
 * after cancelling and 1 once approved.
 */
package in.gov.braleto.sma.activity.ca.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.sdao.leave_app.LeaveMonthActivity;
import in.gov.braleto.sma.enums.MonthAccesType;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CALeaveStatusActivityTest extends StandInTestBase {

    /**
     * TODAY is fixed once for the class, so seeded leaves and opened months always use the same
     * month.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** A pending leave of two days in this month, in the shape the server keeps. */
    private JsonObject addLeave(int id, int userId, String reason) {
        JsonObject leave = new JsonObject();
        leave.addProperty("id", id);
        leave.addProperty("user_id", userId);
        // Days 10 and 11 exist in every month, so withDayOfMonth cannot fail here.
        leave.addProperty("from_date", TODAY.withDayOfMonth(10).toString());
        leave.addProperty("to_date", TODAY.withDayOfMonth(11).toString());
        leave.addProperty("leave_type_name", "General Reason");
        leave.addProperty("leave_reason_name", reason);
        leave.addProperty("leave_reason_other", "");
        leave.addProperty("remark", "");
        // Status 2 is the pending state, which the card shows as Pending.
        leave.addProperty("leave_status", 2);
        leave.addProperty("leave_status_name", "Pending");
        leave.addProperty("cancel_reason", "");
        // The object added is the one the server keeps and edits, so the returned reference sees
        // later changes.
        synchronized (server) {
            server.table("leaves").add(leave);
        }
        return leave;
    }

    private int status(JsonObject leave) {
        synchronized (server) {
            // The read holds the server's lock because the server changes this same object when it
            // handles a cancel.
            return leave.get("leave_status").getAsInt();
        }
    }

    private static CALeaveStatusActivity openMonth(LeaveMonthActivity months, LocalDate month) {
        // Month rows are labelled by full English month name.
        String name = month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        CAMenu.row(months.recyclerView, name).itemView.performClick();
        return open(CALeaveStatusActivity.class, nextStarted());
    }

    /** Taps the cancel button of the card with this reason and answers the dialog. */
    private static void cancel(CALeaveStatusActivity status, String card, String reason) {
        // The card is found by text it contains, here the leave reason, and its reject button
        // opens the cancel dialog.
        CAMenu.row(status.recyclerView, card).itemView.findViewById(R.id.rejectButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reasonEditText)).setText(reason);
        // The positive button submits the typed reason, and idling runs what the click posts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void monthListsOwnLeavesAndOneIsCancelledWithReason() {
        // The two leaves have different user IDs; only the one with 101 should be listed for the
        // signed-in CA, and the other is checked absent below.
        JsonObject mine = addLeave(100, 101, "Harvest at home");
        addLeave(101, 108, "Wedding of another CA");
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        CAMenu.tap(dashboard, "My Leave");
        Intent intent = nextStarted();
        // The menu entry marks the month list as opened for a CA.
        assertEquals(MonthAccesType.CA, intent.getSerializableExtra("MonthAccesType"));
        CALeaveStatusActivity status = openMonth(open(LeaveMonthActivity.class, intent), TODAY);

        // The adapter is set only after the leaves reply is handled.
        waitUntil(() -> status.recyclerView.getAdapter() != null);
        String card = CAMenu.textOf(CAMenu.row(status.recyclerView, "Harvest at home").itemView);
        assertTrue(card, card.contains("Pending"));
        assertTrue(card, card.contains("Jagtap Sunil Dattatray"));
        assertFalse(CAMenu.text(status.recyclerView).contains("Wedding of another CA"));

        cancel(status, "Harvest at home", "Crop work done early");
        waitUntil(() -> "Leave cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // The server set status 0 and stored the reason on the same object.
        assertEquals(0, status(mine));
        synchronized (server) {
            assertEquals("Crop work done early", mine.get("cancel_reason").getAsString());
        }
        // The card refreshes to Cancelled with the reason and no longer shows the cancel button's
        // label.
        waitUntil(() -> CAMenu.textOf(CAMenu.row(status.recyclerView, "Harvest at home").itemView).contains("Cancelled"));
        card = CAMenu.textOf(CAMenu.row(status.recyclerView, "Harvest at home").itemView);
        assertTrue(card, card.contains("Crop work done early"));
        assertFalse(card, card.contains(status.getString(R.string.leave_cancel)));
    }

    @Test
    public void cancelNeedsReasonAndPendingLeaveAndEmptyMonthSaysSo() {
        // Clearing the table first leaves only the one seeded leave.
        synchronized (server) {
            server.table("leaves").asList().clear();
        }
        JsonObject mine = addLeave(100, 101, "Harvest at home");
        signIn(CADashboardActivity.class, "ca1");
        // the dashboard's leave entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveMonthActivity.class)
                .putExtra("MonthAccesType", MonthAccesType.CA);
        // The month list is built directly with the same extra the dashboard sends.
        LeaveMonthActivity months = Robolectric.buildActivity(LeaveMonthActivity.class, intent).setup().get();
        CALeaveStatusActivity status = openMonth(months, TODAY);
        waitUntil(() -> status.recyclerView.getAdapter() != null);

        // A reason made only of spaces counts as empty: the screen shows its error and the status
        // stays 2.
        cancel(status, "Harvest at home", "  ");
        assertEquals(status.getString(R.string.leave_cancel_reason_err), ShadowToast.getTextOfLatestToast());
        assertEquals(2, status(mine));

        // approved by the SDAO meanwhile: the server refuses and says why
        synchronized (server) {
            // Setting the stored object to approved makes the server refuse the next cancel.
            mine.addProperty("leave_status", 1);
        }
        cancel(status, "Harvest at home", "Crop work done early");
        waitUntil(() -> "Only a pending leave can be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status(mine));

        // The next month has no seeded leave, so its screen shows the empty text instead of cards.
        CALeaveStatusActivity next = openMonth(months, TODAY.plusMonths(1));
        waitUntil(() -> next.emptyTextView.getVisibility() == View.VISIBLE);
        assertTrue(screenText(next).contains("No leave applications for this month"));
    }
}
