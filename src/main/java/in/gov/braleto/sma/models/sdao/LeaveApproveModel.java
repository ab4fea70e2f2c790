/*
 * Wraps one leave request JSON record and exposes the applicant's name parts, date range, reason,
 * type, document, status, remark and cancel reason through getters backed by AppUtility. Each
 * getter reads its key on every call and stores the result in the matching public field, so a
 * field read before its getter runs holds its Java default. Dates come both as strings (from_date,
 * to_date) and as int timestamps (from_date_ts, to_date_ts) read with the int helper.
 */
package in.gov.braleto.sma.models.sdao;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class LeaveApproveModel {

    public JSONObject jsonObject;
    public int id;
    public String first_name;
    public String middle_name;
    public String last_name;
    public String from_date;
    public String to_date;
    public String leave_reason_name;
    public String leave_reason_other;
    public String leave_type_name;
    public String leave_document;
    /**
     * Holds the numeric status; leave_status_name holds the text form read from its own key.
     */
    public int leave_status;
    public String leave_status_name;
    public int from_date_ts;
    public int to_date_ts;
    public String remark;
    public String cancel_reason;

    public LeaveApproveModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getId() {
        return id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "id");
    }

    public String getFirst_name() {
        return first_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "first_name");
    }

    public String getMiddle_name() {
        return middle_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "middle_name");
    }

    public String getLast_name() {
        return last_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "last_name");
    }

    public String getFrom_date() {
        return from_date = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "from_date");
    }

    public String getTo_date() {
        return to_date = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "to_date");
    }

    public String getLeave_reason_name() {
        return leave_reason_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "leave_reason_name");
    }

    /**
     * Comes from its own key, separate from leave_reason_name.
     */
    public String getLeave_reason_other() {
        return leave_reason_other = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "leave_reason_other");
    }

    public String getLeave_type_name() {
        return leave_type_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "leave_type_name");
    }

    /**
     * The method name has a capital D, but the key read is "leave_document".
     */
    public String getLeave_Document() {
        return leave_document = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "leave_document");
    }

    public int getLeave_status() {
        return leave_status = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "leave_status");
    }

    public String getLeave_status_name() {
        return leave_status_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "leave_status_name");
    }

    /**
     * The timestamp is held in an int, so any value must fit in 32 bits; getTo_date_ts works the
     * same way.
     */
    public int getFrom_date_ts() {
        return from_date_ts = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "from_date_ts");
    }

    public int getTo_date_ts() {
        return to_date_ts = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "to_date_ts");
    }

    public String getRemark() {
        return remark = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "remark");
    }
    public String getCancelReason() {
        return cancel_reason = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "cancel_reason");
    }
}
