/*
 * Signs in through the login form, waits until the dashboard badge shows two unread notifications,
 * opens the list from the bell, and taps one row. It then checks that the server marks that row
 * read, that the list reloads it as read, and that the dashboard badge drops to one once the
 * dashboard resumes.
 */
package in.gov.braleto.sma.activity.ca.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NotificationListTest extends StandInTestBase {

    /**
     * Assumes notification ids start at 1 and follow table order, so id 3 is at index 2.
     */
    private boolean isRead(int id) {
        synchronized (server) {
            return server.table("notifications").get(id - 1).getAsJsonObject().get("is_read").getAsInt() == 1;
        }
    }

    @Test
    public void bellOpensListAndReadingARowLowersTheBadge() {
        typeAndSend("ca1", "Pass@123");
        ActivityController<CADashboardActivity> dashboard =
                Robolectric.buildActivity(CADashboardActivity.class, awaitStart()).setup();
        TextView badge = dashboard.get().findViewById(R.id.tv_notification_count);
        waitUntil(() -> "2".equals(badge.getText().toString()));

        dashboard.get().findViewById(R.id.iv_notification_image).performClick();
        // Moving the dashboard to the stopped state lets the later restart run its resume path,
        // which reloads the count.
        dashboard.pause().stop();
        NotificationListActivity list = open(NotificationListActivity.class, nextStarted());
        RecyclerView rows = list.recyclerView;
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        CAMenu.row(rows, "Please update the farmer verification list").itemView.performClick();
        waitUntil(() -> isRead(3));
        // the list comes again from the server after the read (newest first)
        waitUntil(() -> list.mDataArray.optJSONObject(0).optInt("is_read") == 1);

        list.finish();
        // Bringing the dashboard back reloads the badge, which drops from 2 to 1.
        dashboard.restart().start().resume();
        waitUntil(() -> "1".equals(badge.getText().toString()));
    }
}
