/*
 * Holds one farmer's card record across three numbered rounds. Each round keeps a count, date,
 * photo reference, status, remark and agency, all as strings. A certificate flag and URL sit
 * alongside them. Every field is public and also has a plain getter and setter, so writes through
 * either path land in the same storage with no checking or conversion. Counts and dates stay
 * strings here; nothing in this class parses them, so any numeric or date handling is up to the
 * code that reads them.
 */
package in.gov.braleto.sma.activity.ca.trichocard.model;

public class TrichoCardModel {
    /**
     * These strings start out null until something sets them, unlike the agency fields below. Area
     * has a setter but no getter, so reads go through the public field.
     */
    public String farmerName,farmerId,farmerMobile,cropName,area,
            firstRoundCount,firstRoundDate,firstRoundPhoto,firstRoundStatus,
            secondRoundCount,secondRoundDate,secondRoundPhoto,secondRoundStatus,
            thirdRoundCount,thirdRoundDate,thirdRoundPhoto,thirdRoundStatus;

    /**
     * Per-round remarks also default to null, so readers should handle a round that never received
     * a remark.
     */
    public String firstRoundRemark,secondRoundRemark,thirdRoundRemark;

    /**
     * Starts false, so a new card reports no certificate until this is set to true. The URL field
     * is independent of it: nothing here ties a true flag to a non-null URL.
     */
    public boolean certificateReady = false;
    public String certificateUrl;
    /**
     * The agency fields default to the empty string rather than null, so an unset agency reads as
     * "" and can go straight to a text view or string comparison without a null check.
     */
    public String firstRoundAgency = "", secondRoundAgency = "", thirdRoundAgency = "";

    public String getFirstRoundRemark() {
        return firstRoundRemark;
    }

    public void setFirstRoundRemark(String firstRoundRemark) {
        this.firstRoundRemark = firstRoundRemark;
    }

    public String getSecondRoundRemark() {
        return secondRoundRemark;
    }

    public void setSecondRoundRemark(String secondRoundRemark) {
        this.secondRoundRemark = secondRoundRemark;
    }

    public String getThirdRoundRemark() {
        return thirdRoundRemark;
    }

    public void setThirdRoundRemark(String thirdRoundRemark) {
        this.thirdRoundRemark = thirdRoundRemark;
    }

    /**
     * The no-argument constructor leaves every field at its declared default. That is null for
     * most strings, "" for agencies and false for the certificate flag.
     */
    public TrichoCardModel() {
    }

    public String getFarmerName() {
        return farmerName;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public String getFarmerId() {
        return farmerId;
    }

    public void setFarmerId(String farmerId) {
        this.farmerId = farmerId;
    }

    public String getFarmerMobile() {
        return farmerMobile;
    }

    public void setFarmerMobile(String farmerMobile) {
        this.farmerMobile = farmerMobile;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    /**
     * This only stores the value; no matching getter exists in this class.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public String getFirstRoundCount() {
        return firstRoundCount;
    }

    public void setFirstRoundCount(String firstRoundCount) {
        this.firstRoundCount = firstRoundCount;
    }

    public String getFirstRoundDate() {
        return firstRoundDate;
    }

    public void setFirstRoundDate(String firstRoundDate) {
        this.firstRoundDate = firstRoundDate;
    }

    public String getFirstRoundPhoto() {
        return firstRoundPhoto;
    }

    public void setFirstRoundPhoto(String firstRoundPhoto) {
        this.firstRoundPhoto = firstRoundPhoto;
    }

    public String getFirstRoundStatus() {
        return firstRoundStatus;
    }

    public void setFirstRoundStatus(String firstRoundStatus) {
        this.firstRoundStatus = firstRoundStatus;
    }

    public String getSecondRoundCount() {
        return secondRoundCount;
    }

    public void setSecondRoundCount(String secondRoundCount) {
        this.secondRoundCount = secondRoundCount;
    }

    public String getSecondRoundDate() {
        return secondRoundDate;
    }

    public void setSecondRoundDate(String secondRoundDate) {
        this.secondRoundDate = secondRoundDate;
    }

    public String getSecondRoundPhoto() {
        return secondRoundPhoto;
    }

    public void setSecondRoundPhoto(String secondRoundPhoto) {
        this.secondRoundPhoto = secondRoundPhoto;
    }

    public String getSecondRoundStatus() {
        return secondRoundStatus;
    }

    public void setSecondRoundStatus(String secondRoundStatus) {
        this.secondRoundStatus = secondRoundStatus;
    }

    public String getThirdRoundCount() {
        return thirdRoundCount;
    }

    public void setThirdRoundCount(String thirdRoundCount) {
        this.thirdRoundCount = thirdRoundCount;
    }

    public String getThirdRoundDate() {
        return thirdRoundDate;
    }

    public void setThirdRoundDate(String thirdRoundDate) {
        this.thirdRoundDate = thirdRoundDate;
    }

    public String getThirdRoundPhoto() {
        return thirdRoundPhoto;
    }

    public void setThirdRoundPhoto(String thirdRoundPhoto) {
        this.thirdRoundPhoto = thirdRoundPhoto;
    }

    public String getThirdRoundStatus() {
        return thirdRoundStatus;
    }

    public void setThirdRoundStatus(String thirdRoundStatus) {
        this.thirdRoundStatus = thirdRoundStatus;
    }

    /**
     * Boolean accessor uses the "is" prefix, so bean-style tools see the property as
     * certificateReady.
     */
    public boolean isCertificateReady() {
        return certificateReady;
    }

    public void setCertificateReady(boolean certificateReady) {
        this.certificateReady = certificateReady;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getFirstRoundAgency() {
        return firstRoundAgency;
    }

    public void setFirstRoundAgency(String firstRoundAgency) {
        this.firstRoundAgency = firstRoundAgency;
    }

    public String getSecondRoundAgency() {
        return secondRoundAgency;
    }

    public void setSecondRoundAgency(String secondRoundAgency) {
        this.secondRoundAgency = secondRoundAgency;
    }

    public String getThirdRoundAgency() {
        return thirdRoundAgency;
    }

    public void setThirdRoundAgency(String thirdRoundAgency) {
        this.thirdRoundAgency = thirdRoundAgency;
    }
}
