/*
 * Wraps one JSON record with a string name and an integer application_number, the integer read
 * through sanitizeIntJSONObj. Each getter refreshes its public field from the JSON. The int field
 * holds 0 until getApplication_number is called.
 */
package in.gov.braleto.sma.models.ca.activity;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class DistrictSubDivModel {

    public JSONObject jsonObject;
    public String name;
    public int application_number;

    public DistrictSubDivModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public int getApplication_number() {
        application_number = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "application_number");
        return application_number;
    }
}
