package in.gov.braleto.sma.activity.dashboard;

import in.gov.braleto.sma.R;

import org.json.JSONArray;

/**
 * Home screen of the TNM (SP) role: the CA dashboard with its own menu.
 */
public class TNMDashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "TNM";
    }

    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }
}
