/*
 * Wraps one calendar day in JSON, reading date and work_type as strings and is_present and
 * is_holiday as ints through AppUtility. Each getter looks its key up on every call and stores the
 * result in the public field of the same name.
 */
package in.gov.braleto.sma.models.tc;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CalendarModelTC {

    public JSONObject jsonObject;
    public String date;
    public int is_present;
    public int is_holiday;
    public String work_type;

    public CalendarModelTC(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getDate() {
        return date = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "date");
    }

    public int getIs_present() {
        return is_present = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_present");
    }

    public int getIs_holiday() {
        return is_holiday = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_holiday");
    }

    public String getWork_type() {
        return work_type = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "work_type");
    }

}
