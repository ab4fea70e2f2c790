/*
 * Wraps one JSON record holding a name, owner and mobile plus the district, subdivision, taluka
 * and village names, all read as strings through AppUtility.sanitizeJSONObj. Nothing is parsed at
 * construction; each getter rereads its key and stores the value in the matching public field.
 * Fields read directly are null until their getter runs. Unlike CASHGModel, it carries location
 * names instead of a letter delivery date.
 */
package in.gov.braleto.sma.models.ca.activity;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class SHGModel {

    public JSONObject jsonObject;
    public String name;
    public String owner;
    public String mobile;
    public String district_name;
    public String subdivision_name;
    public String taluka_name;
    public String village_name;

    public SHGModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public String getOwner() {
        owner = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "owner");
        return owner;
    }

    public String getMobile() {
        mobile = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "mobile");
        return mobile;
    }

    public String getDistrict_name() {
        district_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "district_name");
        return district_name;
    }

    public String getSubdivision_name() {
        subdivision_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "subdivision_name");
        return subdivision_name;
    }

    public String getTaluka_name() {
        taluka_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "taluka_name");
        return taluka_name;
    }

    public String getVillage_name() {
        village_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "village_name");
        return village_name;
    }
}
