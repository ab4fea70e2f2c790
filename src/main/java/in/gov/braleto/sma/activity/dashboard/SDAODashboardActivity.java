package in.gov.braleto.sma.activity.dashboard;

import android.content.Intent;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.sdao.leave_app.LeaveMonthActivity;
import in.gov.braleto.sma.enums.MonthAccesType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the SDAO role: the CA dashboard with its own menu; leave opens the months for the
 * CAs' leave approval.
 */
public class SDAODashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "SDAO";
    }

    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 2, getString(R.string.menu_leave_approval));
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        int id = ((JSONObject) object).optInt("id", -1);
        if (id == 2) {
            Intent intent = new Intent(this, LeaveMonthActivity.class);
            intent.putExtra("MonthAccesType", MonthAccesType.SDAO);
            startActivity(intent);
        } else {
            super.onMultiRecyclerViewItemClick(position, object);
        }
    }
}
