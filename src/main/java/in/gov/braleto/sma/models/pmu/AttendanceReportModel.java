/*
 * Wraps one JSON attendance row and reads its name and its total, present and absent counts
 * through AppUtility on each getter call, storing each result in the public field of the same
 * name.
 */
package in.gov.braleto.sma.models.pmu;

import in.co.valvadex.services_api.app_util.AppUtility;

import org.json.JSONObject;

public class AttendanceReportModel {
    public JSONObject jsonObject;
    public String name;
    public int total, present, absent;

    public AttendanceReportModel(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getName() {
        name = AppUtility.getInstance().sanitizeJSONObj(jsonObject, "name");
        return name;
    }

    public int getTotal() {
        total = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "total");
        return total;
    }

    public int getPresent() {
        present = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "present");
        return present;
    }

    public int getAbsent() {
        // Read from its own key, not computed as total minus present.
        absent = AppUtility.getInstance().sanitizeIntJSONObj(jsonObject, "absent");
        return absent;
    }
}
