/*
 * Wraps one JSON search result and exposes its name parts, code, taluka, villages, mobile, group,
 * presence flag and username. Each getter reads its key from the stored JSONObject through the
 * AppUtility sanitize helpers, caches the value in the public field of the same name and returns
 * it, so fields stay null or 0 until their getter runs.
 */
package in.gov.braleto.sma.models.ca.attendance;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CASearchModel {
    public String name;
    public String code;
    public String last_name;
    public String middle_name;
    public String first_name;
    public String taluka_name;
    public String villages;
    public String mobile;
    public String group_name;
    public int is_present;
    public String ca_username;
    public JSONObject jsonObject;

    public CASearchModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getFirst_name() {
        first_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "first_name");
        return first_name;
    }

    /**
     * The ca_username field is filled from the plain "username" key, so the JSON and field names
     * differ here.
     */
    public String getCa_username() {
        ca_username = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "username");
        return ca_username;
    }

    public String getMiddle_name() {
        middle_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "middle_name");
        return middle_name;
    }

    public String getLast_name() {
        last_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "last_name");
        return last_name;
    }

    public String getMobile() {
        mobile = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "mobile");
        return mobile;
    }

    public String getGroup_name() {
        group_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "group_name");
        return group_name;
    }

    /**
     * is_present is read as an int flag through the int helper rather than as a boolean.
     */
    public int getIs_present() {
        is_present = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_present");
        return is_present;
    }

    /**
     * name is a separate key from first_name, middle_name and last_name, and no getter joins the
     * parts.
     */
    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public String getCode() {
        code = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "code");
        return code;
    }

    public String getTaluka_name() {
        taluka_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "taluka_name");
        return taluka_name;
    }

    public String getVillages() {
        villages = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "villages");
        return villages;
    }
}
