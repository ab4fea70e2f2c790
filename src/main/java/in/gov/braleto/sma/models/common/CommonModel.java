/*
 * Generic wrapper for a JSON record carrying id, name and year, read by getters that also cache
 * each value in the matching public field.
 */
package in.gov.braleto.sma.models.common;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CommonModel {
    public JSONObject jsonObject;

    public String name;
    public String year;
    public int id;

    public CommonModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getId() {
        id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "id");
        return id;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    /**
     * year is read as a String here, not through the int helper.
     */
    public String getYear() {
        year = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "year");
        return year;
    }
}
