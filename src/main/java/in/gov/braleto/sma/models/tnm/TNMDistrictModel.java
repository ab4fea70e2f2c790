/*
 * Wraps one district's JSON record and exposes it through getters. Each getter reads its key from
 * the held object through the AppUtility singleton, caches it in the public field of the same
 * name, and returns it. The three flag values are read as ints.
 */
package in.gov.braleto.sma.models.tnm;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class TNMDistrictModel {
    /**
     * These fields are only written by their getters, so they read 0 or null until the getter is
     * called.
     */
    public int id, is_completed,is_download,is_report_generated;
    public String name,sdao_mobile, sdao_name;
    public JSONObject jsonObject;

    public TNMDistrictModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getId() {
        return id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"id");
    }

    public String getName() {
        return name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"name");
    }

    public int getIs_completed() {
        return is_completed = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"is_completed");
    }

    public String getSdao_mobile() {
        return sdao_mobile = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"sdao_mobile");
    }

    public String getSdao_name() {
        return sdao_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"sdao_name");
    }

    public int getIs_download() {
        return is_download = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"is_download");
    }

    public int getIs_report_generated() {
        return is_report_generated = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"is_report_generated");
    }
}
