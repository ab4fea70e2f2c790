package in.gov.braleto.sma.activity.dashboard;


import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.dsao.CAListAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.CAAccountMode;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the DSAO role: the CA dashboard with its own menu. The CA list (8) fetches the CAs
 * of the officer's district (request code 8) and shows them in a list dialog, read-only (REPORTS
 * mode); reports (7) are the CA dashboard's, whose CA reports have their DSAO branches.
 */
public class DSAODashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "DSAO";
    }

    @Override
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 8, getString(R.string.menu_dsao_ca_list));
        addMenuItem(menu, 7, getString(R.string.menu_reports));
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        int id = ((JSONObject) object).optInt("id", -1);
        if (id == 8) {
            try {
                AppSession session = new AppSession(this);
                ProfileModel profile = session.getProfileModel();
                JSONObject param = new JSONObject().put("username", profile.getUsername())
                        .put("role_id", session.getUserRoleId()).put("district_id", profile.getDistrict_id());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Call<JsonObject> call = api.getRetrofitInstance().create(APIRequest.class)
                        .fetchCAListByDistrict(AppUtility.getInstance().getRequestBody(param.toString()));
                api.postRequest(call, this, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onMultiRecyclerViewItemClick(position, object);
        }
    }

    @Override
    public void onResponse(JSONObject response, int uniqueId) {
        if (uniqueId != 8) {
            super.onResponse(response, uniqueId);
            return;
        }
        if (response != null) {
            ResponseModel responseModel = new ResponseModel(response);
            if (responseModel.getStatus()) {
                JSONArray caJsonArray = responseModel.getDataArray();
                // The rows report taps with the CA's own "id", which is not a menu id, so they go
                // to a listener of their own; the report list has nothing to open.
                showCAList(new CAListAdapter(this, CAAccountMode.REPORTS, (code, row) -> { }, caJsonArray), caJsonArray.length());
            } else {
                UIToastMessage.show(this, responseModel.getResponse());
            }
        }
    }
}
