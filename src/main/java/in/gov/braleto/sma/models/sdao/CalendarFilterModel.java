/*
 * Wraps one month entry of a calendar filter list as JSON. It reads name and month as strings, and
 * year and is_selected as ints, through AppUtility each time a getter runs, and keeps the last
 * value read in the matching public field.
 */
package in.gov.braleto.sma.models.sdao;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CalendarFilterModel {

    public JSONObject jsonObject;

    public String month;
    public String name;
    public int year;
    public int is_selected;

    public CalendarFilterModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        return name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
    }

    public String getMonth() {
        return month = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "month");
    }

    public int getYear() {
        return year = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "year");
    }

    public int getIs_selected() {
        return is_selected = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_selected");
    }
}
