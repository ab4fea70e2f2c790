/*
 * Wraps one JSON record of a person's profile and exposes its values through getters. Each getter
 * reads its key from the held JSONObject on every call, using the AppUtility singleton's
 * sanitizing helpers. It then stores the result in the matching public field and returns it.
 * Fields therefore track the JSON only as of the last getter call. The subdivision name is the one
 * value taken from a nested array rather than a top-level key.
 */
package in.gov.braleto.sma.models.tnm;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CAProfileModel {

    /**
     * Every field here keeps its Java default (0 or null) until its getter runs, because only the
     * getters assign them; call the getter rather than reading the field.
     */
    public int id;
    public String first_name,middle_name,last_name,email,mobile;
    public int is_active, gender;
    public String gender_name, name;
    public int district_id,age,physically_challenged,social_category_id;
    public String district_name,social_category_name;
    /**
     * Getters re-read this object each time, so changes made to it show on the next getter call.
     */
    public JSONObject jsonObject;
    public String subdivision_name;

    public CAProfileModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getId() {
        return id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"id");
    }

    public String getFirst_name() {
        return first_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"first_name");
    }

    public String getMiddle_name() {
        return middle_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"middle_name");
    }

    public String getLast_name() {
        return last_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"last_name");
    }

    public String getEmail() {
        return email = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"email");
    }

    public String getMobile() {
        return mobile = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"mobile");
    }

    public int getIs_active() {
        return is_active = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"is_active");
    }

    public int getGender() {
        return gender = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"gender");
    }

    public String getGender_name() {
        return gender_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"gender_name");
    }

    public int getDistrict_id() {
        return district_id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"district_id");
    }

    public String getDistrict_name() {
        return district_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"district_name");
    }

    public int getAge() {
        return age = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"age");
    }

    public int getPhysically_challenged() {
        return physically_challenged = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"physically_challenged");
    }

    public int getSocial_category_id() {
        return social_category_id = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject,"social_category_id");
    }

    public String getSocial_category_name() {
        return social_category_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"social_category_name");
    }

    /**
     * Unlike the other getters, this one can return a stale value: it only overwrites the field
     * when the nested data is read successfully. A null jsonObject makes the isNull call throw
     * NullPointerException.
     */
    public String getSubdivision_name() {

        try {
            // isNull is true both for a missing key and for a JSON null, so in either case the
            // previous value (null on first call) is returned.
            if(!jsonObject.isNull("subdivision_data")){
                // Only the first array element is used; an empty array or a non-array value throws
                // JSONException here.
                JSONObject jsonObjectL = jsonObject.getJSONArray("subdivision_data").getJSONObject(0);
                subdivision_name = AppUtility.getInstance().sanitizeJSONObj(jsonObjectL,"name");
            }
        } catch (JSONException e) {
            // On that exception the method falls through and returns whatever subdivision_name
            // already held.
            e.printStackTrace();
        }
        return subdivision_name;
    }

    public String getName() {
        return name = AppUtility.getInstance().sanitizeJSONObj(jsonObject,"name");
    }
}
