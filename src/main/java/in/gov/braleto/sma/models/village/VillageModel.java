/*
 * Wraps a village's JSON record. getId and getName read the "id" and "name" keys through the
 * AppUtility singleton on each call.
 */
package in.gov.braleto.sma.models.village;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class VillageModel {

    /**
     * Set only by the getters, so these fields stay 0 or null until the getters have run.
     */
    public int id;
    public String name;
    public JSONObject jsonObject;

    public VillageModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getId() {
        return id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"id");
    }

    public String getName() {
        return name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"name");
    }
}
