/*
 * Wraps a server reply JSON object and reads its status, message, tokens, monthly totals and
 * "data" payload on demand through AppUtility's sanitize helpers. Each getter looks up its key
 * afresh, and all but getStringData also copy the value into a public field. Those fields stay at
 * their defaults until the matching getter runs. The "data" key can be read as an object, an array
 * or a string, and the caller picks the getter that fits the shape of the reply.
 */
package in.gov.braleto.sma.models.response;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseModel {

    public JSONObject jsonObject;
    /**
     * Starts false and is changed only by getStatus.
     */
    public boolean status = false;
    public String response;
    public String message;
    public JSONObject data;
    public JSONArray dataArray;
    public JSONArray dataArray1;
    public String token;
    public String refreshToken;
    public String total_month_meetings;
    public String total_month_trainings;
    public String total_month_visits;
    public String total_days_present;
    public String total_villages_month;
    public String total_farmers_month;
    public String total_month_ofc_work;
    public String total_month_field_visits;
    public String dataString;
    public String version;

    public ResponseModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Maps the numeric "status" key to a boolean: 200 gives true, and any other value, such as 401
     * or 500, gives false. The status field is overwritten on each call.
     */
    public boolean getStatus() {
        if (AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "status") == 200) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    public String getRefreshToken() {
        return refreshToken = AppUtility.getInstance()
                .sanitizeJSONObj(jsonObject, "refresh_token");
    }

    public String getTotalMeetings() {
        return total_month_meetings = AppUtility.getInstance().sanitizeJSONObj(jsonObject,
                "total_month_meetings");
    }

    public String getTotalTrainings() {
        return total_month_trainings = AppUtility.getInstance().sanitizeJSONObj(jsonObject,
                "total_month_trainings");
    }

    public String getTotalVisits() {
        return total_month_visits =
                AppUtility.getInstance().sanitizeJSONObj(jsonObject, "total_month_visits");
    }

    public String getTotalDaysPresent() {
        return total_days_present = AppUtility.getInstance().sanitizeJSONObj(jsonObject,
                "total_days_present");
    }

    public String getTotalVillagesMonth() {
        return total_villages_month = AppUtility.getInstance().sanitizeJSONObj(jsonObject,
                "total_villages_month");
    }

    public String getTotalFarmersMonth() {
        return total_farmers_month =
                AppUtility.getInstance().sanitizeJSONObj(jsonObject, "total_farmers_month");
    }

    /**
     * This key and the one in getTotalOfficeWork use mixed case ("total_month_FieldVisit",
     * "total_month_OfficeWork"), unlike the other total keys, and a key must match exactly to be
     * found.
     */
    public String getTotalFieldVisits() {
        return total_month_field_visits = AppUtility.getInstance().sanitizeJSONObj(jsonObject,
                "total_month_FieldVisit");
    }

    public String getTotalOfficeWork() {
        return total_month_ofc_work = AppUtility.getInstance().sanitizeJSONObj(jsonObject,
                "total_month_OfficeWork");
    }

    public String getResponse() {
        return response = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "response");
    }

    public String getMessage() {
        return message = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "message");
    }

    public JSONObject getData() {
        return data = AppUtility.getInstance().sanitizeJSONObjJSONObj(jsonObject, "data");
    }

    /**
     * Performs the same lookup as getDataString but does not store the result in dataString.
     */
    public String getStringData() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "data");
    }

    public JSONArray getDataArray() {
        return dataArray = AppUtility.getInstance().sanitizeArrayJSONObj(jsonObject, "data");
    }

    /**
     * Reads the separate "rdata" array and keeps it in dataArray1, leaving dataArray for the
     * "data" key.
     */
    public JSONArray getResignDataArray() {
        return dataArray1 = AppUtility.getInstance().sanitizeArrayJSONObj(jsonObject, "rdata");
    }

    public String getToken() {
        return token = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "token");
    }

    public String getDataString() {
        return dataString = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "data");
    }

    /**
     * Reads the "version" key and stores it in the version field.
     */
    public String getForceUpdateAppVersion() {
        return version = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "version");
    }
}
