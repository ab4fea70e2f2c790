/*
 * Handles the TNM dashboard's own row 8. A click posts the session's user id and role id to the
 * total-CA request. The reply comes back through onResponse under code 8 and is shown through the
 * parent's showCAList, with a TNMTotalCAAdapter and the row count. Every other row and response
 * code is passed to the CA dashboard.
 */
package in.gov.braleto.sma.activity.dashboard;


import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.tnm.TNMTotalCAAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the TNM (SP) role: the CA dashboard with its own menu. Total CAs (8) fetches the
 * active CAs (attendanceService/total-active-ca, request code 8) and shows them in a read-only list
 * dialog; reports (7) are the CA dashboard's.
 */
public class TNMDashboardActivity extends CADashboardActivity {

    @Override
    public String getRoleName() {
        return "TNM";
    }

    @Override
    public JSONArray getMenuItems() {
        // Row 7 is reports here and is handled by the parent, while the SDAO dashboard uses 7 for
        // its own screen; each class reads its ids in its own way.
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 8, getString(R.string.menu_tnm_total_ca));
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
                // The ids are read from the session rather than from the stored profile model.
                JSONObject param = new JSONObject().put("user_id", session.getUserId())
                        .put("role_id", session.getUserRoleId());
                ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
                Call<JsonObject> call = api.getRetrofitInstance().create(APIRequest.class)
                        .totalRegCA(AppUtility.getInstance().getRequestBody(param.toString()));
                // uniqueId 8 routes the reply to onResponse below.
                api.postRequest(call, this, 8);
            } catch (Exception e) {
                // A failure while building the request is only printed; no call is made and
                // nothing is shown.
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
        // A null reply is ignored without a message.
        if (response != null) {
            ResponseModel responseModel = new ResponseModel(response);
            if (responseModel.getStatus()) {
                JSONArray caJsonArray = responseModel.getDataArray();
                // The count comes from the same array the adapter shows, so the two agree.
                showCAList(new TNMTotalCAAdapter(this, this, caJsonArray), caJsonArray.length());
            } else {
                UIToastMessage.show(this, responseModel.getResponse());
            }
        }
    }
}
