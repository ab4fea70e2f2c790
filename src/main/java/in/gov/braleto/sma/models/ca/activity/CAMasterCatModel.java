/*
 * Wraps one category JSON record. getName reads a string, and getIs_new reads an integer through
 * sanitizeIntJSONObj. Each stores its value in its field, so is_new is 0 until getIs_new runs.
 */
package in.gov.braleto.sma.models.ca.activity;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CAMasterCatModel {

    public JSONObject jsonObject;
    public String name;
    public int is_new;

    public CAMasterCatModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public int getIs_new() {
        is_new = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_new");
        return is_new;
    }
}
