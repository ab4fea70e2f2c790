/*
 * Checks the CA lists shown to DSAO and TNM users. Each test changes users on the server, signs
 * in, taps the list's menu entry and reads the dialog that opens. awaitList waits for a showing
 * androidx AlertDialog and takes the first RecyclerView that find meets in its view tree. texts
 * gathers the text of every TextView below a view, and status reads which drawable resource a
 * row's status icon was made from. The DSAO list is limited to the user's district and the TNM
 * list to active CAs, and an empty list gives a toast instead of the dialog.
 */
package in.gov.braleto.sma.activity.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.app_util.AppSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DsaoTnmDashboardTest extends StandInTestBase {

    @Test
    public void dsaoSeesTheCAsOfHisDistrict() {
        synchronized (server) {
            // Two extra CAs: one in district 521, which the DSAO list takes in, and one in
            // district 600, which it leaves out.
            server.table("users").add(ca(120, "Ganesh", 521));
            server.table("users").add(ca(121, "Harish", 600));
        }
        DSAODashboardActivity dashboard = signIn(DSAODashboardActivity.class, "dsao1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_dsao_ca_list));
        RecyclerView list = awaitList();
        CAMenu.text(list);
        // Reading from the root view takes in the dialog's heading with the total, not only the
        // rows.
        String text = texts(list.getRootView());
        // The total of 3 is the two seeded CAs plus the one added in district 521; the one in
        // district 600 is left out.
        assertTrue(text, text.contains("Total CA = 3"));
        assertTrue(text, text.contains("Sunil Dattatray Jagtap") && text.contains("Pooja Ramesh Kale"));
        assertFalse(text, text.contains("Harish"));
        // ca1 has villages, the new CA none.
        assertEquals(R.drawable.ic_done_green, status(CAMenu.row(list, "Sunil")));
        assertEquals(R.drawable.ic_close_red, status(CAMenu.row(list, "Ganesh")));
    }

    @Test
    public void tnmSeesTheActiveCAs() {
        synchronized (server) {
            // With ca2 inactive only ca1 is left, hence a total of 1.
            server.findUser("ca2").addProperty("is_active", 0);
        }
        TNMDashboardActivity dashboard = signIn(TNMDashboardActivity.class, "tnm1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_tnm_total_ca));
        RecyclerView list = awaitList();
        CAMenu.text(list);
        String text = texts(list.getRootView());
        assertTrue(text, text.contains("Total CA = 1"));
        assertTrue(text, text.contains("Sunil") && text.contains("Pune"));
        assertFalse(text, text.contains("Pooja"));
    }

    @Test
    public void emptyListsAreToldNotShown() {
        synchronized (server) {
            for (JsonElement e : server.table("users")) {
                // Every user with the role the ca helper sets is made inactive and moved to
                // district 600, which the first test shows lies outside dsao1's list, so both
                // lists come up empty.
                if (e.getAsJsonObject().get("role_id").getAsInt() == 21) {
                    e.getAsJsonObject().addProperty("is_active", 0);
                    e.getAsJsonObject().addProperty("district_id", 600);
                }
            }
        }
        DSAODashboardActivity dsao = signIn(DSAODashboardActivity.class, "dsao1");
        CAMenu.tap(dsao, dsao.getString(R.string.menu_dsao_ca_list));
        waitUntil(() -> "No CA found in this district".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the session lets the next signIn start over as tnm1.
        new AppSession(dsao).clearSession();
        TNMDashboardActivity tnm = signIn(TNMDashboardActivity.class, "tnm1");
        CAMenu.tap(tnm, tnm.getString(R.string.menu_tnm_total_ca));
        waitUntil(() -> "No active CA found".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is not an AlertDialog, so the empty TNM list opened no list dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /**
     * Builds a user row with role 21, the role these lists count, and a username made from the id,
     * e.g. ca120 for id 120.
     */
    private static JsonObject ca(int id, String name, int district) {
        JsonObject ca = new JsonObject();
        ca.addProperty("user_id", id);
        ca.addProperty("username", "ca" + id);
        ca.addProperty("first_name", name);
        ca.addProperty("role_id", 21);
        ca.addProperty("district_id", district);
        return ca;
    }

    /** Waits for the list dialog the menu entry opens and returns its list. */
    private static RecyclerView awaitList() {
        // A one-slot array lets the lambda hand the found list out.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The search runs on every poll until the dialog is showing and its view tree holds a
            // RecyclerView.
            return d instanceof AlertDialog && d.isShowing()
                    && (list[0] = find(d.getWindow().getDecorView())) != null;
        });
        return list[0];
    }

    /**
     * Searches depth-first and returns the first RecyclerView met, or null if there is none.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Walks the tree in order and writes one line per TextView, so a containment check sees every
     * text on screen.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static int status(RecyclerView.ViewHolder row) {
        // getCreatedFromResId gives the resource id the icon's drawable was loaded from, so it can
        // be compared with R.drawable values.
        return shadowOf(((ImageView) row.itemView.findViewById(R.id.statusImageView)).getDrawable()).getCreatedFromResId();
    }
}
