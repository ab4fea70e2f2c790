/*
 * Holds one report detail row as plain fields that Gson can fill from JSON, with each
 * @SerializedName giving the JSON key for its field. The constructor sets all ten fields. Getters
 * exist for id, subTypeId, subTypeName, categoryTypeMr and date, and the other fields are reached
 * directly as public fields.
 */
package in.gov.braleto.sma.models.tc;

import com.google.gson.annotations.SerializedName;

public class TCReportDetailsModel {

    @SerializedName("id")
    public String id;

    @SerializedName("sub_type_id")
    public String subTypeId;

    @SerializedName("sub_type_name")
    public String subTypeName;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public String image;

    @SerializedName("village_code")
    public String villageCode;

    @SerializedName("village_name")
    public String villageName;

    @SerializedName("category_type")
    public String categoryType;

    @SerializedName("category_type_mr")
    public String categoryTypeMr;

    @SerializedName("date")
    public String date;

    /**
     * Arguments follow the field declaration order. Because all ten are Strings, passing two of
     * them in the wrong order still compiles and silently stores values in the wrong fields.
     */
    public TCReportDetailsModel(String id, String subTypeId, String subTypeName, String description,
            String image, String villageCode, String villageName, String categoryType,
            String categoryTypeMr, String date) {
        this.id = id;
        this.subTypeId = subTypeId;
        this.subTypeName = subTypeName;
        this.description = description;
        this.image = image;
        this.villageCode = villageCode;
        this.villageName = villageName;
        this.categoryType = categoryType;
        this.categoryTypeMr = categoryTypeMr;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getSubTypeId() {
        return subTypeId;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public String getCategoryTypeMr() {
        return categoryTypeMr;
    }

    public String getDate() {
        return date;
    }
}
