/*
 * Report endpoints of the stand-in server: counts worked out from what the app stored. A CA's
 * recorded activities ("benefits") are the self help groups it submitted (table("shg"), with their
 * district and subdivision) and the village boards it uploaded (table("boards"), placed through
 * table("villages")). Districts and subdivisions come from the users' profiles (table("users")),
 * CAs are the users of role 21. The beneficiary report serves table("beneficiaries") rows
 * (district_id, subdivision_id, district_name, beneficiary_name, gender_name, subsidy_amount,
 * subsidy_payment_release_date); nothing in the app writes them.
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportEndpoints {

    /** The activities a report lists, each counted from one stored table. */
    static final String SHG = "Self Help Group";
    static final String BOARD = "Village Board";

    private ReportEndpoints() {
    }

    static void register(StandInServer s) {
        s.on("reportService/districts", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            return Reply.ok("Districts", areas(s, "district_id", "district_name", 0));
        });

        s.on("reportService/subdivisions", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            int district = toInt(r.str("district_id"));
            if (district == 0) {
                return Reply.fail(400, "Please select the district");
            }
            return Reply.ok("Subdivisions", areas(s, "subdivision_id", "subdivision_name", district));
        });

        // Activity-wise counts of a subdivision (subdivision_id) or a district (district_id).
        s.on("reportService/individual-benifits-districts", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            int subdivision = toInt(r.str("subdivision_id"));
            int district = toInt(r.str("district_id"));
            if (subdivision == 0 && district == 0) {
                return Reply.fail(400, "Please select the district or subdivision");
            }
            String key = subdivision != 0 ? "subdivision_id" : "district_id";
            int id = subdivision != 0 ? subdivision : district;
            return Reply.ok("Activity report", activities(s, rec -> toInt(text(rec, key)) == id));
        });

        // The CAs the signed-in user oversees, each with the number of activities recorded.
        s.on("reportService/ca-activities", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            int role = toInt(r.str("role_id"));
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (toInt(text(u, "role_id")) == 21 && inScope(r.user, role, u)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", toInt(text(u, "user_id")));
                    row.addProperty("name", text(u, "first_name") + " " + text(u, "last_name"));
                    row.addProperty("application_number", records(s).stream()
                            .filter(rec -> text(rec, "user_id").equals(text(u, "user_id"))).count());
                    data.add(row);
                }
            }
            return Reply.ok(data.size() == 0 ? "No CA found" : "CA list", data);
        });

        s.on("reportService/individual-benifits-activities", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            String ca = r.str("ca_id");
            if (toInt(ca) == 0) {
                return Reply.fail(400, "Please select the CA");
            }
            return Reply.ok("CA activity report", activities(s, rec -> text(rec, "user_id").equals(ca)));
        });

        // Self help groups of an area; a given id matches the group's district or subdivision (the
        // district list hands the same row id to both). Without ids: a CA's own groups, or all.
        s.on("activityService/shg-list", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            int district = toInt(r.str("district_id"));
            int subdivision = toInt(r.str("subdivision_id"));
            boolean ca = toInt(r.str("role_id")) == 21;
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("shg")) {
                JsonObject g = e.getAsJsonObject();
                boolean match = district == 0 && subdivision == 0
                        ? !ca || text(g, "user_id").equals(text(r.user, "user_id"))
                        : district != 0 && toInt(text(g, "district_id")) == district
                        || subdivision != 0 && toInt(text(g, "subdivision_id")) == subdivision;
                if (match) {
                    data.add(g.deepCopy());
                }
            }
            return Reply.ok(data.size() == 0 ? "No self help groups" : "Self help groups", data);
        });

        // Beneficiaries of the given district and subdivision (an id of 0 does not filter).
        s.on("reportService/beneficiary-report", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            int district = toInt(r.str("district_id"));
            int subdivision = toInt(r.str("subdivision_id"));
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("beneficiaries")) {
                JsonObject b = e.getAsJsonObject();
                if ((district == 0 || toInt(text(b, "district_id")) == district)
                        && (subdivision == 0 || toInt(text(b, "subdivision_id")) == subdivision)) {
                    data.add(b.deepCopy());
                }
            }
            return Reply.ok(data.size() == 0 ? "No beneficiaries" : "Beneficiaries", data);
        });
    }

    /** Whether the CA u is seen by the user in this role: an SDAO its subdivision, a district role its district, a CA itself. */
    private static boolean inScope(JsonObject user, int role, JsonObject u) {
        if (role == 19 || role == 20) {
            return text(u, "subdivision_id").equals(text(user, "subdivision_id"));
        }
        if (role == 6 || role == 84 || role == 10) {
            return text(u, "district_id").equals(text(user, "district_id"));
        }
        if (role == 21) {
            return text(u, "user_id").equals(text(user, "user_id"));
        }
        return true;
    }

    /** The distinct areas of the users' profiles (within a district when given), each with its activity count. */
    private static JsonArray areas(StandInServer s, String idKey, String nameKey, int district) {
        Map<Integer, String> names = new LinkedHashMap<>();
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            int id = toInt(text(u, idKey));
            if (id != 0 && (district == 0 || toInt(text(u, "district_id")) == district)) {
                names.putIfAbsent(id, text(u, nameKey));
            }
        }
        List<JsonObject> records = records(s);
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, String> area : names.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", area.getKey());
            row.addProperty("name", area.getValue());
            row.addProperty("application_number",
                    records.stream().filter(rec -> toInt(text(rec, idKey)) == area.getKey()).count());
            data.add(row);
        }
        return data;
    }

    /** One row per activity with the number of the matching records (as text, as the app reads it). */
    private static JsonArray activities(StandInServer s, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> records = records(s);
        JsonArray data = new JsonArray();
        for (String activity : new String[]{SHG, BOARD}) {
            JsonObject row = new JsonObject();
            row.addProperty("name", activity);
            row.addProperty("application_number", String.valueOf(records.stream()
                    .filter(rec -> text(rec, "activity").equals(activity) && filter.test(rec)).count()));
            data.add(row);
        }
        return data;
    }

    /** Every recorded activity as {activity, user_id, district_id, subdivision_id}. */
    private static List<JsonObject> records(StandInServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("shg")) {
            JsonObject g = e.getAsJsonObject();
            list.add(record(SHG, text(g, "user_id"), text(g, "district_id"), text(g, "subdivision_id")));
        }
        for (JsonElement e : s.table("boards")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject v = BoardEndpoints.village(s, toInt(text(b, "village_id")));
            if (v != null) {
                list.add(record(BOARD, text(b, "user_id"), text(v, "district_id"), text(v, "subdivision_id")));
            }
        }
        return list;
    }

    private static JsonObject record(String activity, String userId, String district, String subdivision) {
        JsonObject rec = new JsonObject();
        rec.addProperty("activity", activity);
        rec.addProperty("user_id", userId);
        rec.addProperty("district_id", district);
        rec.addProperty("subdivision_id", subdivision);
        return rec;
    }
}
