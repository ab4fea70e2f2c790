/*
 * Keeps a reference to one JSON row and reads each field from it afresh on every getter call, so
 * nothing is parsed, checked or cached when the model is built, and a change to the row shows in
 * the next read.
 */
package in.gov.braleto.sma.models.dsao;

import org.json.JSONObject;

import in.co.valvadex.services_api.app_util.AppUtility;

/**
 * Wraps one CA row of a list reply; each getter reads its snake_case key through AppUtility, so a
 * missing key gives "" or 0.
 */
public class CAModel {

    /**
     * Public and not final: code holding the model can swap the row, and every getter then reads
     * the new one.
     */
    public JSONObject jsonObject;

    public CAModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * A missing id reads as 0, so 0 here cannot be told apart from an id of 0 sent by the server.
     */
    public int getId() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "id");
    }

    public String getUsername() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "username");
    }

    public String getFirst_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "first_name");
    }

    public String getMiddle_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "middle_name");
    }

    public String getLast_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "last_name");
    }

    public String getMobile() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "mobile");
    }

    public String getGender_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "gender_name");
    }

    /** Comma-separated group names. */
    public String getGroup_name() {
        return AppUtility.getInstance().sanitizeJSONObj(jsonObject, "group_name");
    }

    public int getIs_active() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_active");
    }

    public int getIs_assigned() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_assigned");
    }

    public int getIs_completed() {
        return AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "is_completed");
    }
}
