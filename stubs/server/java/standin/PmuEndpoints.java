/*
 * PMU and TC endpoints of the small stand-in for the app's server, which cannot be had.
 *
 * TC work entry: the villages of a taluka (from seed.json's "villages"), the field-visit and
 * office-work subtypes (table "work_subtypes": id, name, work_type 1 field visit / 2 office work,
 * role_ids it is offered to; filled below when seed.json has none), the photo upload
 * (ktservice/upload-image, kept by StandInServer.storeFile and remembered in "work_files"), and the
 * entry itself, checked and kept in table("tc_work").
 *
 * PMU reports, computed from the CAs in table("users") (role 21) and table("attendance") (a CA with
 * a row for the day is present): the per-district or per-subdivision totals of a date (the
 * districts begin with the project's 15, in the order the attendance graph labels its bars), the
 * district and subdivision lists of the CA attendance report, and the signed-in user's own month
 * calendar.
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

public final class PmuEndpoints {

    static final String UNAUTHORISED = "Unauthorised, please sign in again";

    /** The CA role, whose attendance the PMU reports count. */
    private static final int CA_ROLE = 21;

    /** The districts the attendance graph places by position, in its (alphabetical) order. */
    private static final String[] GRAPH_DISTRICTS = {"Akola", "Amravati", "AurangabadR", "Beed", "Buldhana",
            "Hingoli", "Jalgaon", "Jalna", "Latur", "Nanded", "Osmanabad", "Parbhani", "Wardha", "Washim", "Yavatmal"};

    private PmuEndpoints() {
    }

    static void register(StandInServer s) {
        synchronized (s) {
            JsonArray subtypes = s.table("work_subtypes");
            if (subtypes.size() == 0) {
                subtypes.add(subtype(1, "Farm school visit", 1, "81,82,83,84,16,17,18"));
                subtypes.add(subtype(2, "Demonstration plot visit", 1, "81,82,83,84,16,17,18"));
                subtypes.add(subtype(3, "Watershed structure inspection", 1, "85"));
                subtypes.add(subtype(4, "Soil and water conservation work visit", 1, "85"));
                subtypes.add(subtype(5, "Meeting at subdivision office", 2, "81,82,83,84,85,16,17,18"));
                subtypes.add(subtype(6, "Report preparation", 2, "81,82,83,84,85,16,17,18"));
            }
        }

        s.on("masterService/villages-by-taluka", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            String taluka = r.str("taluka_code").trim();
            if (taluka.isEmpty() || taluka.equals("0")) {
                return Reply.fail(400, "Please select taluka");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("villages")) {
                JsonObject v = e.getAsJsonObject();
                if (text(v, "taluka_code").equals(taluka)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", toInt(text(v, "id")));
                    row.addProperty("name", text(v, "name"));
                    row.addProperty("code", text(v, "code"));
                    data.add(row);
                }
            }
            return data.size() == 0 ? Reply.fail(404, "No villages found for this taluka") : Reply.ok("Villages", data);
        });

        s.on("attendanceService/field-visit-subtypes", r -> subtypes(s, r, 1));
        s.on("attendanceService/office-work-subtypes", r -> subtypes(s, r, 2));

        s.on("ktservice/upload-image", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            if (!r.files.containsKey("fileToUpload")) {
                return Reply.fail(400, "Please take photo");
            }
            String original = r.fileNames.get("fileToUpload");
            String url = s.storeFile("work_" + text(r.user, "username") + "_"
                    + (original == null ? "photo.jpg" : original), r.files.get("fileToUpload"));
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            JsonObject stored = new JsonObject();
            stored.addProperty("file_name", fileName);
            stored.addProperty("username", text(r.user, "username"));
            stored.addProperty("role_short_name", r.str("role_short_name"));
            s.table("work_files").add(stored);
            JsonObject data = new JsonObject();
            data.addProperty("file_name", fileName);
            data.addProperty("file_url", url);
            return Reply.ok("Photo uploaded successfully", data);
        });

        s.on("attendanceService/work-details-submit", r -> {
            if (r.user == null || !r.str("username").equalsIgnoreCase(text(r.user, "username"))) {
                return Reply.fail(401, UNAUTHORISED);
            }
            String workType = r.str("work_type");
            if (!workType.equals("1") && !workType.equals("2")) {
                return Reply.fail(400, "Please select work type");
            }
            if (workType.equals("1")) {
                if (village(s, r.str("village_id")) == null) {
                    return Reply.fail(400, "Please select village");
                }
                if (!offered(s, r.str("field_visit_subtype"), 1, text(r.user, "role_id"))) {
                    return Reply.fail(400, "Please select field visit subtype");
                }
            } else if (!offered(s, r.str("office_visit_subtype"), 2, text(r.user, "role_id"))) {
                return Reply.fail(400, "Please select office work subtype");
            }
            if (r.str("remark").trim().isEmpty()) {
                return Reply.fail(400, "Please write remark");
            }
            boolean photo = false;
            for (JsonElement e : s.table("work_files")) {
                JsonObject f = e.getAsJsonObject();
                photo |= text(f, "file_name").equals(r.str("filename"))
                        && text(f, "username").equalsIgnoreCase(text(r.user, "username"));
            }
            if (!photo) {
                return Reply.fail(400, "Please take photo");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.table("tc_work").size() + 1);
            for (String key : new String[]{"username", "role_id", "user_id", "work_type", "village_id",
                    "field_visit_subtype", "office_visit_subtype", "remark", "latitude", "longitude", "filename"}) {
                row.addProperty(key, r.str(key));
            }
            row.addProperty("date", LocalDate.now().toString());
            s.table("tc_work").add(row);
            JsonObject data = new JsonObject();
            data.addProperty("id", row.get("id").getAsInt());
            return Reply.ok("Work details submitted successfully", data);
        });

        // Totals of a date per district (the graph's 15 first, then the others by name) or per
        // subdivision (by name): {id, name, total, present, absent}.
        s.on("attendanceService/pmu-attendance-date-filter", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            String type = r.str("type");
            if (!type.equals("district") && !type.equals("subdivision")) {
                return Reply.fail(400, "Please select district or subdivision");
            }
            String date;
            try {
                date = LocalDate.parse(r.str("date").trim()).toString();
            } catch (RuntimeException e) {
                return Reply.fail(400, "Please select a valid date");
            }
            if (LocalDate.parse(date).isAfter(LocalDate.now())) {
                return Reply.fail(400, "Attendance of a future date is not available");
            }
            boolean district = type.equals("district");
            Map<String, JsonObject> groups = new TreeMap<>();
            for (JsonObject ca : cas(s)) {
                String name = text(ca, district ? "district_name" : "subdivision_name");
                JsonObject g = groups.computeIfAbsent(name,
                        n -> group(toInt(text(ca, district ? "district_id" : "subdivision_id")), n));
                String key = present(s, ca, date) ? "present" : "absent";
                g.addProperty("total", g.get("total").getAsInt() + 1);
                g.addProperty(key, g.get(key).getAsInt() + 1);
            }
            JsonArray data = new JsonArray();
            for (String name : district ? GRAPH_DISTRICTS : new String[0]) {
                JsonObject g = groups.remove(name);
                data.add(g != null ? g : group(0, name));
            }
            groups.values().forEach(data::add);
            return Reply.ok("Attendance of " + date, data);
        });

        // The signed-in user's own month (the PMU's calendar), from the user's stored check-ins.
        s.on("pmuAttendanceService/details-for-calendar", r -> SdaoEndpoints.calendar(s, r, r.user));

        // The districts that have CAs, by name: {id, name}.
        s.on("attendanceService/tnm-district-list", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            return Reply.ok("Districts", areas(s, "district_id", "district_name", 0));
        });

        // The subdivisions of "district_id" that have CAs, by name: {id, name}.
        s.on("attendanceService/tnm-subdivision-list", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            int district = toInt(r.str("district_id"));
            if (district == 0) {
                return Reply.fail(400, "Please select district");
            }
            JsonArray data = areas(s, "subdivision_id", "subdivision_name", district);
            return data.size() == 0 ? Reply.fail(404, "No subdivisions found for this district") : Reply.ok("Subdivisions", data);
        });
    }

    private static JsonObject group(int id, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("total", 0);
        g.addProperty("present", 0);
        g.addProperty("absent", 0);
        return g;
    }

    private static JsonObject subtypes(StandInServer s, Request r, int workType) {
        if (r.user == null) {
            return Reply.fail(401, UNAUTHORISED);
        }
        String role = r.str("role_id").isEmpty() ? text(r.user, "role_id") : r.str("role_id");
        JsonArray data = new JsonArray();
        for (JsonElement e : s.table("work_subtypes")) {
            JsonObject t = e.getAsJsonObject();
            if (offered(t, workType, role)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", t.get("id").getAsInt());
                row.addProperty("name", text(t, "name"));
                data.add(row);
            }
        }
        return data.size() == 0 ? Reply.fail(404, "No subtypes for your role") : Reply.ok("Subtypes", data);
    }

    private static boolean offered(StandInServer s, String id, int workType, String role) {
        for (JsonElement e : s.table("work_subtypes")) {
            JsonObject t = e.getAsJsonObject();
            if (text(t, "id").equals(id) && offered(t, workType, role)) {
                return true;
            }
        }
        return false;
    }

    private static boolean offered(JsonObject subtype, int workType, String role) {
        return toInt(text(subtype, "work_type")) == workType
                && ("," + text(subtype, "role_ids") + ",").contains("," + role + ",");
    }

    private static JsonObject subtype(int id, String name, int workType, String roleIds) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("work_type", workType);
        t.addProperty("role_ids", roleIds);
        return t;
    }

    /** A village by its id or its code (the TC screen sends the code it was shown), or null. */
    private static JsonObject village(StandInServer s, String idOrCode) {
        if (toInt(idOrCode) == 0) {
            return null;
        }
        for (JsonElement e : s.table("villages")) {
            JsonObject v = e.getAsJsonObject();
            if (text(v, "id").equals(idOrCode) || text(v, "code").equals(idOrCode)) {
                return v;
            }
        }
        return null;
    }

    private static Iterable<JsonObject> cas(StandInServer s) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (toInt(text(u, "role_id")) == CA_ROLE) {
                list.add(u);
            }
        }
        return list;
    }

    private static boolean present(StandInServer s, JsonObject ca, String date) {
        for (JsonElement e : s.table("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "username").equalsIgnoreCase(text(ca, "username")) && text(a, "date").equals(date)) {
                return true;
            }
        }
        return false;
    }

    /** Distinct {id, name} areas of the CAs (only those of "district" when it is not 0), by name. */
    private static JsonArray areas(StandInServer s, String idKey, String nameKey, int district) {
        Map<String, JsonObject> byName = new TreeMap<>();
        for (JsonObject ca : cas(s)) {
            if ((district != 0 && toInt(text(ca, "district_id")) != district) || toInt(text(ca, idKey)) == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", toInt(text(ca, idKey)));
            row.addProperty("name", text(ca, nameKey));
            byName.put(text(ca, nameKey), row);
        }
        JsonArray data = new JsonArray();
        byName.values().forEach(data::add);
        return data;
    }
}
