/*
 * Holds a JSON record and returns its "id" through the AppUtility int helper, caching it in the id
 * field.
 */
package in.gov.braleto.sma.models.village;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CACatModel {
    public int id;
    public JSONObject jsonObject;

    public CACatModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getId() {
        return id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"id");
    }
}
