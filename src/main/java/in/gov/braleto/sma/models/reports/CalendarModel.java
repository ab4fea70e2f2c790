/*
 * Wraps one calendar-day JSON record and exposes its entries through getters. Each getter reads
 * its key from the wrapped object on every call, through the AppUtility singleton, and stores the
 * result in the matching public field. A public field therefore holds a value only after its
 * getter has run, so code that reads a field directly must call the getter first. Strings come
 * from sanitizeJSONObj, day flags from sanitizeIntJSONObj, and report and out times from
 * sanitizeFloatJSONObj.
 */
package in.gov.braleto.sma.models.reports;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CalendarModel {

    /**
     * Source record shared by all getters. The constructor keeps the reference it is given, so
     * later changes to that JSONObject show up in the next getter call.
     */
    public JSONObject jsonObject;

    public String date;
    public int is_holiday;
    public String holiday_details;
    public int is_on_leave;
    public int is_present;
    public String daily_tasks;
    public String absent_reason_name;
    public String out_file_name;
    public long out_time;
    public String out_lat;
    public String out_long;
    public String file_name;
    public long report_time;
    public String lat;
    public String lng;

    public CalendarModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getLat() {
        return lat = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "lat");
    }

    /**
     * Reads the key "long", not "lng", and caches the value in lng.
     */
    public String getLng() {
        return lng = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "long");
    }

    public String getFile_name() {
        return file_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "file_name");
    }

    /**
     * The value from sanitizeFloatJSONObj is assigned to a long field and returned as a long, so
     * report_time is a whole number; getOut_time works the same way.
     */
    public long getReport_time() {
        return report_time = AppUtility.getInstance().sanitizeFloatJSONObj(jsonObject, "report_time");
    }

    public String getOut_lat() {
        return out_lat = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "out_lat");
    }

    public String getOut_long() {
        return out_long = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "out_long");
    }

    public String getOut_file_name() {
        return out_file_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "out_file_name");
    }

    public long getOut_time() {
        return out_time = AppUtility.getInstance().sanitizeFloatJSONObj(jsonObject, "out_time");
    }

    public String getAbsent_reason_name() {
        return absent_reason_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "absent_reason_name");
    }

    /**
     * Reads the key "daily_tasks" into daily_tasks, although the method name uses a capital T and
     * no plural.
     */
    public String getDaily_Task() {
        return daily_tasks = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "daily_tasks");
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

    public String getHoliday_details() {
        return holiday_details = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "holiday_details");
    }

    public int getIs_on_leave() {
        return is_on_leave = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_on_leave");
    }
}
