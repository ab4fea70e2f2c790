/*
 * Wraps one JSON cluster record holding an id, codes and four coordinate bounds. Each getter reads
 * its value from the record when called and also stores it in the matching public field.
 */
package in.gov.braleto.sma.models.ca.attendance;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CAClusterModel {

    public int id;
    public String code;
    public String village_code;
    public String min_lat;
    public String min_long;
    public String max_lat;
    public String max_long;

    public JSONObject jsonObject;

    public CAClusterModel(JSONObject jsonObject) {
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

    /**
     * The getter is camel-cased but reads and caches the snake-case "village_code" key and field.
     */
    public String getVillageCode() {
        village_code = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "village_code");
        return village_code;
    }

    /**
     * Coordinate bounds come back as Strings, so callers must parse them before any numeric check.
     * The four getters read independent keys with no check that min is below max.
     */
    public String getMin_lat() {
        min_lat = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "min_lat");
        return min_lat;
    }

    public String getMin_long() {
        min_long = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "min_long");
        return min_long;
    }

    public String getMax_lat() {
        max_lat = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "max_lat");
        return max_lat;
    }

    public String getMax_long() {
        max_long = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "max_long");
        return max_long;
    }
}
