/*
 * Wraps one JSON object describing a cluster code and reads its id, code, selection flag and
 * nested data array through AppUtility's sanitize helpers. No value is parsed in the constructor;
 * each getter re-reads its key and stores the result in the matching public field.
 */
package in.gov.braleto.sma.models.dsao;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClusterCodeModel {
    /**
     * The fields below keep their defaults of 0 or null until the matching getter has run.
     */
    public JSONObject jsonObject;
    public int id, is_selected;
    public String code;
    public JSONArray data;

    public ClusterCodeModel(JSONObject jsonObject) {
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

    public int getIs_selected() {
        is_selected = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_selected");
        return is_selected;
    }

    public JSONArray getData() {
        data = AppUtility.getInstance().sanitizeArrayJSONObj(jsonObject, "data");
        return data;
    }
}
