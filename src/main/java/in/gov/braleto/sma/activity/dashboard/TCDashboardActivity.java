package in.gov.braleto.sma.activity.dashboard;

import in.gov.braleto.sma.R;

import org.json.JSONArray;

/**
 * Home screen of the TC role, and of the other roles that enter TC work: the CA dashboard with its
 * own menu.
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
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }
}
