/*
 * Opens the visit screen from the village hub, moves to the verified list through the options menu
 * and picks the village's second farmer on the farmer list screen. For a farmer without verified
 * visits, the list screen must toast that nothing was found and leave its list empty.
 */
package in.gov.braleto.sma.activity.ca.verification;

import static in.gov.braleto.sma.activity.ca.verification.VerifyUi.fromHub;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VerifiedListActivityTest extends StandInTestBase {

    @Test
    public void farmerWithNoVerifiedVisitsIsToldAndListIsEmpty() {
        VerificationVisitActivity visit = open(VerificationVisitActivity.class, fromHub(R.id.visitButton, "Malegaon Bk"));
        // Clicking the menu item runs the visit screen's menu handler, which starts the verified
        // list; nextStarted returns that intent.
        shadowOf(visit).clickMenuItem(R.id.ca_verified_list);
        ActivityController<VerifiedListActivity> screen = Robolectric.buildActivity(VerifiedListActivity.class, nextStarted()).setup();
        VerifiedListActivity list = screen.get();

        // no farmer yet: the field opens the village's farmer list
        list.findViewById(R.id.farmerDropTextView).performClick();
        FarmerListActivity farmers = open(FarmerListActivity.class, nextStarted());
        RecyclerView rows = farmers.findViewById(R.id.farmerRecyclerView);
        // Exactly two rows are awaited, so the second farmer at position 1 is there to tap.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Measured and laid out so the list creates the view holder for position 1.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Pause and resume bring the list screen back as after returning from the farmer list.
        screen.pause().resume();

        // The toast is awaited rather than asserted at once, since it follows a load that finishes
        // later.
        waitUntil(() -> "No verified records found".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView verified = list.findViewById(R.id.recyclerViewVerified);
        assertEquals(0, verified.getAdapter().getItemCount());
    }
}
