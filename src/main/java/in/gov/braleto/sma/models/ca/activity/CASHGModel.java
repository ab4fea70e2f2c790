/*
 * Wraps one JSON record and reads name, owner, mobile and date_of_letter_deliver as strings
 * through AppUtility.sanitizeJSONObj. Getters read lazily and store into public fields, so reading
 * a field directly before its getter gives null.
 */
package in.gov.braleto.sma.models.ca.activity;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CASHGModel {

    public JSONObject jsonObject;
    public String name;
    public String owner;
    public String mobile;
    public String date_of_letter_deliver;

    /**
     * Holds the given object without parsing it, so nothing is checked until a getter runs.
     */
    public CASHGModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public String getOwner() {
        owner = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "owner");
        return owner;
    }

    public String getMobile() {
        mobile = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "mobile");
        return mobile;
    }

    public String getDate_of_letter_deliver() {
        date_of_letter_deliver = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "date_of_letter_deliver");
        return date_of_letter_deliver;
    }

}
