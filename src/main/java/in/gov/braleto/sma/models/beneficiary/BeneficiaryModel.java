/*
 * Wraps one beneficiary JSON record and exposes its district, name, gender, subsidy amount and
 * release date as strings. Each getter reads its key through AppUtility.sanitizeJSONObj at call
 * time and stores the result in the matching public field. A field therefore stays null until its
 * getter has run.
 */
package in.gov.braleto.sma.models.beneficiary;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class BeneficiaryModel {

    public String district_name;
    public String beneficiary_name;
    public String gender_name;
    public String subsidy_amount;
    public String subsidy_payment_release_date;

    public JSONObject jsonObject;

    /**
     * The object is kept by reference, so any later change to it shows up on the next getter call.
     */
    public BeneficiaryModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getDistrict_name() {
        district_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "district_name");
        return district_name;
    }

    public String getBeneficiary_name() {
        beneficiary_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "beneficiary_name");
        return beneficiary_name;
    }

    public String getGender_name() {
        gender_name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "gender_name");
        return gender_name;
    }

    public String getSubsidy_amount() {
        subsidy_amount = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "subsidy_amount");
        return subsidy_amount;
    }

    public String getSubsidy_payment_release_date() {
        subsidy_payment_release_date = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "subsidy_payment_release_date");
        return subsidy_payment_release_date;
    }
}
