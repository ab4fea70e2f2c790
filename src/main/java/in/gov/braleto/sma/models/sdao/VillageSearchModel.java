/*
 * Wraps one village search result in JSON and reads its name, code and taluka name as strings
 * through AppUtility's sanitizeJSONObj, storing each value in its public field when the getter
 * runs.
 */
package in.gov.braleto.sma.models.sdao;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class VillageSearchModel {

    public JSONObject jsonObject;

    public String name;
    public String code;
    public String taluka_name;

    public VillageSearchModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        return name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
    }

    public String getCode() {
        return code = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "code");
    }

    public String getTaluka_name() {
        return taluka_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "taluka_name");
    }

}
