/*
 * Stand-in server endpoints for CRT demonstration plans and the CRT calendar: the plan groups
 * (crt_plan_groups) and their technologies (crt_plan_technologies) from seed-crt.json, the farmer
 * look-up (the village's DBT farmers from table("farmers"); the AgriStack search is in
 * TrichocardEndpoints), and the demonstrations the CA submits, kept in
 * crt_demonstrations, served back by village and by day of the month, and deleted with a remark.
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

public final class CrtEndpoints {

    private CrtEndpoints() {
    }

    static void register(StandInServer s) {
        s.on("crtService/crt-Demonstration-Plan", r -> r.user == null ? Reply.fail(401, "Unauthorised")
                : Reply.ok("Demonstration plans", s.table("crt_plan_groups").deepCopy()));

        // A plan's technologies (demo_type प्रात्यक्षिक or जनजागृती).
        s.on("crtService/crt-demonstration-plan-technology", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("crt_plan_technologies")) {
                if (text(e.getAsJsonObject(), "plan_id").equals(r.str("plan_id"))) {
                    data.add(e.deepCopy());
                }
            }
            return Reply.ok("Technologies", data);
        });

        // A DBT farmer of the village as [{name, mobile_number}].
        s.on("crtService/get-farmer-details", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonObject f = farmer(s, r.str("farmer_id"));
            if (f == null || !text(f, "census_code").equals(r.str("village_code"))) {
                return Reply.fail(404, "Farmer not found");
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", text(f, "user_name"));
            row.addProperty("mobile_number", text(f, "mobile"));
            JsonArray data = new JsonArray();
            data.add(row);
            return Reply.ok("Farmer", data);
        });

        s.on("crtService/submit-Crt-Demonstration-Plan", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            if (r.str("farmer_id").isEmpty() || plan(s, r.str("demonstation_plan_id")) == null) {
                return Reply.fail(400, "Farmer and plan are required");
            }
            JsonObject d = r.body.deepCopy();
            d.addProperty("detail_id", s.table("crt_demonstrations").size() + 1);
            d.addProperty("username", text(r.user, "username"));
            s.table("crt_demonstrations").add(d);
            JsonObject reply = Reply.ok("Saved", null);
            reply.addProperty("message", "Demonstration plan saved successfully");
            return reply;
        });

        // The village's demonstrations grouped by plan, each farmer with its YES/NO rows.
        s.on("crtService/get-Demonstration-Plan-View", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray plans = new JsonArray();
            for (JsonElement g : s.table("crt_plan_groups")) {
                JsonArray farmers = new JsonArray();
                for (JsonElement e : s.table("crt_demonstrations")) {
                    JsonObject d = e.getAsJsonObject();
                    if (text(d, "census_code").equals(r.str("village_code"))
                            && text(d, "demonstation_plan_id").equals(text(g.getAsJsonObject(), "id"))) {
                        JsonObject f = new JsonObject();
                        f.addProperty("detail_id", text(d, "detail_id"));
                        f.addProperty("farmer_id", text(d, "farmer_id"));
                        f.addProperty("farmer_name", text(d, "farmer_name"));
                        f.addProperty("farmer_type", text(d, "farmer_type"));
                        f.addProperty("farmer_mobile", text(d, "farmer_mobileno"));
                        f.addProperty("plan_date", text(d, "crt_demo_plan_date"));
                        f.add("crt_plandetails_array", d.get("crt_plandetails_array"));
                        farmers.add(f);
                    }
                }
                if (farmers.size() > 0) {
                    JsonObject p = new JsonObject();
                    p.addProperty("demonstation_plan_name_mr", text(g.getAsJsonObject(), "name_mr"));
                    p.addProperty("total_farmers", farmers.size());
                    p.add("farmers", farmers);
                    plans.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("plans", plans);
            return Reply.ok(plans.size() == 0 ? "No demonstrations" : "Demonstrations", data);
        });

        s.on("crtService/delete-farmer-crt-plan", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            if (r.str("remark").isEmpty()) {
                return Reply.fail(400, "Remark is required");
            }
            JsonArray rows = s.table("crt_demonstrations");
            for (int i = 0; i < rows.size(); i++) {
                JsonObject d = rows.get(i).getAsJsonObject();
                if (text(d, "detail_id").equals(r.str("plan_id")) && text(d, "farmer_id").equals(r.str("farmer_id"))) {
                    rows.remove(i);
                    return Reply.ok("Deleted", null);
                }
            }
            return Reply.fail(404, "Demonstration not found");
        });

        // The user's month: per day the names of the villages with a demonstration, attendance, holiday.
        s.on("crtService/crt-calender-view", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            String user = text(r.user, "username");
            LocalDate first;
            try {
                first = LocalDate.of(Integer.parseInt(r.str("year")), Integer.parseInt(r.str("month")), 1);
            } catch (RuntimeException e) {
                return Reply.fail(400, "Please select a month");
            }
            JsonArray data = new JsonArray();
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                StringBuilder villages = new StringBuilder();
                for (JsonElement e : s.table("crt_demonstrations")) {
                    JsonObject demo = e.getAsJsonObject();
                    String name = village(s, text(demo, "census_code"));
                    if (text(demo, "username").equals(user) && text(demo, "crt_demo_plan_date").equals(d.toString())
                            && villages.indexOf(name) < 0) {
                        villages.append(villages.length() == 0 ? "" : ", ").append(name);
                    }
                }
                JsonObject day = new JsonObject();
                day.addProperty("date", d.toString());
                day.addProperty("crt_villages", villages.toString());
                day.addProperty("is_present", has(s, "attendance", "username", user, d) ? 1 : 0);
                day.addProperty("is_holiday", has(s, "holidays", null, null, d) ? 1 : 0);
                data.add(day);
            }
            return Reply.ok("CRT calendar", data);
        });
    }

    private static boolean has(StandInServer s, String table, String key, String value, LocalDate d) {
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "date").equals(d.toString()) && (key == null || text(o, key).equalsIgnoreCase(value))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject plan(StandInServer s, String id) {
        for (JsonElement e : s.table("crt_plan_groups")) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject farmer(StandInServer s, String id) {
        for (JsonElement e : s.table("farmers")) {
            if (!id.isEmpty() && text(e.getAsJsonObject(), "farmer_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String village(StandInServer s, String code) {
        for (JsonElement e : s.table("villages")) {
            if (text(e.getAsJsonObject(), "code").equals(code)) {
                return text(e.getAsJsonObject(), "name");
            }
        }
        return code;
    }
}
