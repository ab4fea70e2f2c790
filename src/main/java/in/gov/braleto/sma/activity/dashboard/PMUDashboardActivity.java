package in.gov.braleto.sma.activity.dashboard;

import in.gov.braleto.sma.R;

import org.json.JSONArray;

/**
 * Home screen of the PMU role: the CA dashboard with its own menu.
 */
public class PMUDashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "PMU";
    }

    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 3, getString(R.string.menu_attendance));
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }
}
