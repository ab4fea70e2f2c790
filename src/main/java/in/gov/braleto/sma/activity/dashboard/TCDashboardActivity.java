package in.gov.braleto.sma.activity.dashboard;

import android.content.Intent;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.TC.TCWorkActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the TC role, and of the other roles that enter TC work: the CA dashboard with its
 * own menu. Work entry (9) opens TCWorkActivity; the other rows are the CA dashboard's.
 */
public class TCDashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "TC";
    }

    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 3, getString(R.string.menu_attendance));
        addMenuItem(menu, 9, getString(R.string.menu_tc_work));
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        int id = ((JSONObject) object).optInt("id", -1);
        if (id == 9) {
            startActivity(new Intent(this, TCWorkActivity.class));
        } else {
            super.onMultiRecyclerViewItemClick(position, object);
        }
    }
}
