package in.gov.braleto.sma.activity.dashboard;

import in.gov.braleto.sma.R;

import org.json.JSONArray;

/**
 * Home screen of the DSAO role: the CA dashboard with its own menu.
 */
public class DSAODashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "DSAO";
    }

    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }
}
