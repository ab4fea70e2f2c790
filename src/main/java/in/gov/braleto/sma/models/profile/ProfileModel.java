package in.gov.braleto.sma.models.profile;

import org.json.JSONArray;
import org.json.JSONObject;

import in.co.valvadex.services_api.app_util.AppUtility;

/**
 * Wraps the signed-in user's profile (the "data" object of the login reply, kept by AppSession);
 * each getter reads its key through AppUtility, so a missing key gives "", 0 or an empty array.
 */
public class ProfileModel {

    public JSONObject jsonObject;

    public ProfileModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getId() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "id");
    }

    public int getRole_id() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "role_id");
    }

    public String getUsername() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "username");
    }

    public String getFirst_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "first_name");
    }

    public String getMiddle_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "middle_name");
    }

    public String getLast_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "last_name");
    }

    public String getMobile() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "mobile");
    }

    /** "1" male, "2" female, "3" transgender. */
    public String getGender() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "gender");
    }

    public int getSubdivision_id() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "subdivision_id");
    }

    public String getSubdivision_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "subdivision_name");
    }

    public int getDistrict_id() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "district_id");
    }

    /** The user's talukas, each {taluka, taluka_code}. */
    public JSONArray getTalukaJSONArray() {
        return AppUtility.getInstance().sanitizeArrayJSONObj(jsonObject, "taluka_data");
    }

    /** The user's roles, each {role_id, designation, level, district_name, ...}. */
    public JSONArray getRolearray() {
        return AppUtility.getInstance().sanitizeArrayJSONObj(jsonObject, "rolearray");
    }
}
