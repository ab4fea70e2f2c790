/*
 * Wraps one JSON record of a monthly attendance breakdown and reads each count, date, remark and
 * status from it on demand. Every getter fetches its key from the stored JSONObject through the
 * AppUtility sanitize helpers, writes the value into the public field of the same name and returns
 * it. The public fields are therefore a cache of the last getter call, not a parsed snapshot, and
 * reading one directly before its getter runs gives null or 0.
 */
package in.gov.braleto.sma.models.ca.attendance;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CAAttendanceDetailModel {
    public String total_no_of_days_approved_by_sdao;
    public String remark;
    public String joining_date;
    public int present_days_in_jurisdiction;
    public int present_days_for_meeting_training;
    public int government_holidays;
    public int leave_sanctioned;
    public int absent_days;
    public int total_no_of_days_worked;
    public int id;
    public int ca_status;
    public int short_attendance;
    public int full_attendance;
    public String joining_date_app;
    public JSONObject jsonObject;

    /**
     * Stores the reference only, so later changes to the same JSONObject show up in the next
     * getter call.
     */
    public CAAttendanceDetailModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Integer counts use the int helper, and a getter called twice reads the key again rather than
     * returning the cached field.
     */
    public int getPresent_days_in_jurisdiction() {
        present_days_in_jurisdiction = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "present_days_in_jurisdiction");
        return present_days_in_jurisdiction;
    }

    public int getPresent_days_for_meeting_training() {
        present_days_for_meeting_training = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "present_days_for_meeting_training");
        return present_days_for_meeting_training;
    }

    public int getGovernment_holidays() {
        government_holidays = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "government_holidays");
        return government_holidays;
    }

    public int getLeave_sanctioned() {
        leave_sanctioned = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "leave_sanctioned");
        return leave_sanctioned;
    }

    public int getAbsent_days() {
        absent_days = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "absent_days");
        return absent_days;
    }

    public int getTotal_no_of_days_worked() {
        total_no_of_days_worked = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "total_no_of_days_worked");
        return total_no_of_days_worked;
    }

    public int getId() {
        id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "id");
        return id;
    }

    /**
     * Unlike the day counts above, the approved total is read as a String, so callers must parse
     * it before comparing it with total_no_of_days_worked.
     */
    public String getTotal_no_of_days_approved_by_sdao() {
        total_no_of_days_approved_by_sdao = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "total_no_of_days_approved_by_sdao");
        return total_no_of_days_approved_by_sdao;
    }

    public String getRemark() {
        remark = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "remark");
        return remark;
    }

    /**
     * joining_date and joining_date_app are separate keys with separate fields, and neither getter
     * derives one from the other.
     */
    public String getJoining_date() {
        joining_date = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "joining_date");
        return joining_date;
    }

    public int getCa_status() {
        ca_status = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "ca_status");
        return ca_status;
    }

    public int getShort_attendance() {
        short_attendance = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "short_attendance");
        return short_attendance;
    }

    public int getFull_attendance() {
        full_attendance = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "full_attendance");
        return full_attendance;
    }

    public String getJoining_date_app() {
        joining_date_app = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "joining_date_app");
        return joining_date_app;
    }
}
