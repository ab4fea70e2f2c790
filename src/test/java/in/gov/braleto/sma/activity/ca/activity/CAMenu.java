package in.gov.braleto.sma.activity.ca.activity;

import static in.gov.braleto.sma.StandInTestBase.waitUntil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a CA taps on the dashboard: a menu entry, then a village of the list dialog. */
public final class CAMenu {

    private CAMenu() {
    }

    /** The holder of the list's row whose text holds the given text (the list laid out tall enough for all). */
    public static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 6000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && textOf(holder.itemView).contains(text)) {
                return holder;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** The text of every row of the list. */
    public static String text(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 6000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            sb.append(textOf(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return sb.toString();
    }

    public static void tap(android.app.Activity dashboard, String entry) {
        row(dashboard.findViewById(in.gov.braleto.sma.R.id.recyclerView), entry).itemView.performClick();
    }

    /** Waits for the village list the menu asks the server for and picks the named village. */
    public static void pickVillage(String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView villages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < villages.getAdapter().getCount(); i++) {
            if (name.equals(villages.getAdapter().getItem(i))) {
                villages.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no village " + name);
    }

    public static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('\n');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    sb.append(textOf(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
