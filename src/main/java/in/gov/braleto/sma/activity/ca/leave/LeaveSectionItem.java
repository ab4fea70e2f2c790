/*
 * Holds one entry of a sectioned leave list: type 0 carries only a header title, and type 1
 * carries one JSON data row.
 */
package in.gov.braleto.sma.activity.ca.leave;

import org.json.JSONObject;

public class LeaveSectionItem {

    public int type;
    public String headerTitle;
    public JSONObject data;

    public LeaveSectionItem(String headerTitle) {
        this.type = 0;
        this.headerTitle = headerTitle;
    }

    public LeaveSectionItem(JSONObject data) {
        this.type = 1;
        this.data = data;
    }
}
