/*
 * Wraps one JSON row of an attendance list and exposes name, code, taluka, district and group
 * through getters that read the row on each call and cache the value in the matching public field.
 */
package in.gov.braleto.sma.models.ca.attendance;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CAAttendanceListModel {
    public String taluka_name;
    public String district_name;
    public String name;
    public String code;
    public String groupcode;
    public JSONObject jsonObject;

    public CAAttendanceListModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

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

    public String getDistrict_name() {
        district_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "district_name");
        return district_name;
    }

    /**
     * The groupcode field is filled from the "ca_gp_name" key, not a "groupcode" key, so renaming
     * either side breaks the mapping.
     */
    public String getGroupcode() {
        groupcode = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "ca_gp_name");
        return groupcode;
    }
}
