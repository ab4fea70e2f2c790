/*
 * Wraps one notification JSON object and reads each field on demand through the shared AppUtility
 * helper, keyed by the exact JSON names; the object is stored once in the constructor and every
 * getter reads from it.
 */
package in.gov.braleto.sma.adapters.notification;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class NotificationListmodel {

    public JSONObject jsonObject;

    public NotificationListmodel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * These fields start as null and only hold a value after their getter has run, since each
     * getter stores its fresh read here before returning it.
     */
    public String notification_data, is_read, created_at, id;

    public String getNotification_data() {
        return notification_data = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "notification_data");
    }

    public String getIs_read() {
        return is_read = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "is_read");
    }

    public String getCreated_at() {
        return created_at = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "created_at");
    }

    public String getId() {
        return id = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "id");
    }
}
