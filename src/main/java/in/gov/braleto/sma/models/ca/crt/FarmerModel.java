/*
 * Plain mutable holder for one farmer's minikit and sowing record, with no constructor logic.
 * Callers fill its public fields directly rather than reading them from a JSON record.
 */
package in.gov.braleto.sma.models.ca.crt;

import java.util.ArrayList;

public class FarmerModel {
    public String farmerId;
    public String farmerName;
    public String minikitName;
    public String mobile;
    public int sowingDone;
    public String sowingStatus;
    public String reasonId;
    public String reasonName;
    public String otherReason;
    public String minikitImage;
    public String distributionId;
    public String date;
    public boolean hasSowingDetails;
    public String area;
    public String size;
    public String sowingDate;
    public String sowingMobile;
    public String sowingPhoto;
    public String farmerSignature;

    /**
     * Starts as an empty list, so callers can add FarmItem entries without a null check.
     */
    public ArrayList<FarmItem> farms = new ArrayList<>();

    /**
     * Each field defaults to an empty string rather than null.
     */
    public static class FarmItem {
        public String farmId = "";
        public String farmAreaHa = "";
        public String farmDetailId = "";
        public String surveyNumber = "";
        public String subSurveyNumber = "";
    }
}
