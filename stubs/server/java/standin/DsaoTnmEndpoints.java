/*
 * DSAO and TNM endpoints of the small stand-in for the app's server, computed from table("users")
 * (CAs are role 21) and table("villages") (a CA with a village is assigned):
 * the CAs of a district for the DSAO's CA list (attendanceService/ca-list-by-district), and the
 * active CAs, of one district when "district_id" is given, for the TNM's total
 * (attendanceService/total-active-ca).
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class DsaoTnmEndpoints {

    private static final int CA_ROLE = 21;

    private DsaoTnmEndpoints() {
    }

    static void register(StandInServer s) {
        s.on("attendanceService/ca-list-by-district", r -> {
            if (r.user == null) {
                return Reply.fail(401, PmuEndpoints.UNAUTHORISED);
            }
            int district = toInt(r.str("district_id"));
            if (district == 0) {
                return Reply.fail(400, "Please select district");
            }
            // An officer of a district sees only the CAs of that district.
            int own = toInt(text(r.user, "district_id"));
            if (own != 0 && own != district) {
                return Reply.fail(403, "You can see only the CAs of your district");
            }
            JsonArray data = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.table("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (toInt(text(u, "role_id")) == CA_ROLE && toInt(text(u, "district_id")) == district) {
                        JsonObject row = ca(u);
                        row.addProperty("username", text(u, "username"));
                        row.addProperty("gender_name", text(u, "gender").equals("2") ? "Female" : "Male");
                        row.addProperty("is_assigned", assigned(s, u) ? 1 : 0);
                        data.add(row);
                    }
                }
            }
            return data.size() == 0 ? Reply.fail(404, "No CA found in this district") : Reply.ok("CA list", data);
        });

        s.on("attendanceService/total-active-ca", r -> {
            if (r.user == null) {
                return Reply.fail(401, PmuEndpoints.UNAUTHORISED);
            }
            int district = toInt(r.str("district_id"));
            JsonArray data = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.table("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (toInt(text(u, "role_id")) == CA_ROLE && toInt(text(u, "is_active")) == 1
                            && (district == 0 || toInt(text(u, "district_id")) == district)) {
                        JsonObject row = ca(u);
                        row.addProperty("email", text(u, "email"));
                        row.addProperty("district_id", toInt(text(u, "district_id")));
                        row.addProperty("district_name", text(u, "district_name"));
                        data.add(row);
                    }
                }
            }
            return data.size() == 0 ? Reply.fail(404, "No active CA found") : Reply.ok("Active CAs", data);
        });
    }

    private static JsonObject ca(JsonObject u) {
        JsonObject row = new JsonObject();
        row.addProperty("id", toInt(text(u, "user_id")));
        for (String key : new String[]{"first_name", "middle_name", "last_name", "mobile"}) {
            row.addProperty(key, text(u, key));
        }
        row.addProperty("is_active", toInt(text(u, "is_active")));
        return row;
    }

    private static boolean assigned(StandInServer s, JsonObject ca) {
        for (JsonElement e : s.table("villages")) {
            if (text(e.getAsJsonObject(), "ca_id").equals(text(ca, "user_id"))) {
                return true;
            }
        }
        return false;
    }
}
