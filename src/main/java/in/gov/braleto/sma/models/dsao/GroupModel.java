/*
 * Wraps one JSON object describing a group and reads, on request, its id, name, the three name
 * parts, assignment flag, subdivision id, village count and a subdivision array. Nothing is parsed
 * in the constructor. Each getter asks AppUtility to sanitize one key and writes the result into
 * the public field of the same name before returning it, so the field and the return value match
 * after every call.
 */
package in.gov.braleto.sma.models.dsao;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupModel {
    public JSONObject jsonObject;
    /**
     * These fields hold only the last value a getter read; reading one directly gives 0 or null
     * until its getter has been called at least once.
     */
    public int id, ca_id;
    public String name, first_name, middle_name, last_name;
    public int is_assigned, subdivision_id, no_of_villages;
    public JSONArray subJSONArray;

    public GroupModel(JSONObject jsonObject) {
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

    public int getCa_id() {
        ca_id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "ca_id");
        return ca_id;
    }

    public String getFirst_name() {
        first_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "first_name");
        return first_name;
    }

    public String getMiddle_name() {
        middle_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "middle_name");
        return middle_name;
    }

    public String getLast_name() {
        last_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "last_name");
        return last_name;
    }

    public int getIs_assigned() {
        is_assigned = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_assigned");
        return is_assigned;
    }

    public int getSubdivision_id() {
        subdivision_id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "subdivision_id");
        return subdivision_id;
    }

    public int getNo_of_villages() {
        no_of_villages = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "no_of_villages");
        return no_of_villages;
    }

    public JSONArray getSubJSONArray() {
        // The array comes from the "subdivision_data" key, not from a key named after the field.
        subJSONArray = AppUtility.getInstance().sanitizeArrayJSONObj(jsonObject, "subdivision_data");
        return subJSONArray;
    }
}
