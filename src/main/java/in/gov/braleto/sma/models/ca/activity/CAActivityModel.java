/*
 * Wraps one activity JSON record and reads name, application number and name_mr on demand through
 * AppUtility.sanitizeJSONObj. Each getter rereads the JSON and overwrites its public field, which
 * is null before the first call.
 */
package in.gov.braleto.sma.models.ca.activity;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class CAActivityModel {

    public JSONObject jsonObject;
    public String name;
    public String application_number;
    public String name_mr;

    public CAActivityModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public String getApplication_number() {
        application_number = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "application_number");
        return application_number;
    }

    public String getName_mr() {
        name_mr = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name_mr");
        return name_mr;
    }

}
