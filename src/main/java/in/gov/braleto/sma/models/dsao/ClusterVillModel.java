/*
 * Wraps one JSON object for a village in a cluster and exposes its id, code, name and selection
 * flag through getters that read the stored object through AppUtility on every call.
 */
package in.gov.braleto.sma.models.dsao;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class ClusterVillModel {
    public JSONObject jsonObject;
    public int id, is_selected;
    public String code, name;

    public ClusterVillModel(JSONObject jsonObject) {
        // Only the reference is kept, so later changes to that object show up in later getter
        // calls.
        this.jsonObject = jsonObject;
    }

    public int getId() {
        id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "id");
        return id;
    }

    public String getCode() {
        code = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "code");
        return code;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public int getIs_selected() {
        is_selected = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_selected");
        return is_selected;
    }
}
