/*
 * Wraps one JSON holiday record and reads its id, names, date and day from it on demand, each
 * getter also storing the value in the matching public field.
 */
package in.gov.braleto.sma.models.ca.holiday;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class HolidayModel {
    public JSONObject jsonObject;

    public int id;
    public String name;
    public String name_mr;
    public String date;
    public String day;

    public HolidayModel(JSONObject jsonObject) { this.jsonObject = jsonObject; }

    public int getId() {
        id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "id");
        return id;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    /**
     * name_mr is a separate key from name, and neither getter falls back to the other.
     */
    public String getName_mr() {
        name_mr = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name_mr");
        return name_mr;
    }

    public String getDate() {
        date = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "date");
        return date;
    }

    public String getDay() {
        day = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "day");
        return day;
    }

}
