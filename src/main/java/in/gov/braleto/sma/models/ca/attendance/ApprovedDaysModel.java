/*
 * Wraps one JSON record of approved attendance days and exposes its total, month and year through
 * getters that read the record when called.
 */
package in.gov.braleto.sma.models.ca.attendance;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class ApprovedDaysModel {
    public String total_no_of_days_approved_by_sdao;
    public String month;
    public int year;
    public JSONObject jsonObject;

    /**
     * Only the reference is stored and nothing is read here, so the public fields stay null or 0
     * until their getters are called.
     */
    public ApprovedDaysModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getTotal_no_of_days_approved_by_sdao() {
        total_no_of_days_approved_by_sdao = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "total_no_of_days_approved_by_sdao");
        return total_no_of_days_approved_by_sdao;
    }

    public String getMonth() {
        month = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "month");
        return month;
    }

    /**
     * Year goes through the int helper while month stays a String.
     */
    public int getYear() {
        year = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "year");
        return year;
    }
}
