/*
 * Wraps one JSON calendar day and reads its date, presence and holiday flags, holiday details and
 * village text from that record on demand, caching each value in the matching public field.
 */
package in.gov.braleto.sma.models.ca.crt;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CalendarModelCRT {
    public String date;
    public int is_present;
    public int is_holiday;
    public String crt_villages;
    public String holiday_details;
    public JSONObject jsonObject;

    public CalendarModelCRT(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getDate() {
        date = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "date");
        return date;
    }

    /**
     * Both flags are ints from the int helper, not booleans, and they come from separate keys with
     * nothing here tying one to the other.
     */
    public int getIs_present() {
        is_present = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_present");
        return is_present;
    }

    public int getIs_holiday() {
        is_holiday = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_holiday");
        return is_holiday;
    }

    public String getHoliday_details() {
        holiday_details = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "holiday_details");
        return holiday_details;
    }

    public String getCrt_villages() {
        crt_villages = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "crt_villages");
        return crt_villages;
    }
}
