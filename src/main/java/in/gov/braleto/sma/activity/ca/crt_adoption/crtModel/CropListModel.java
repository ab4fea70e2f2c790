/*
 * One crop of the master crop list (Gson keys id, name, name_mr), with the farmer's saved detail
 * row id, area and flags that the crop screens merge into it.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.crtModel;

public class CropListModel {
    public int id;
    public String name;
    public String name_mr;
    public int crop_detail_id;
    public String area;
    public boolean is_deleted;
    public boolean is_selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_mr() {
        return name_mr;
    }

    public void setName_mr(String name_mr) {
        this.name_mr = name_mr;
    }

    public int getCrop_detail_id() {
        return crop_detail_id;
    }

    public void setCrop_detail_id(int crop_detail_id) {
        this.crop_detail_id = crop_detail_id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
