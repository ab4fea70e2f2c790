/*
 * Attendance endpoints of the small stand-in for the app's server, which cannot be had: the server
 * time, whether today's attendance is done, the selfie uploads, check-in and check-out, the offline
 * record upload, and the lists the app keeps in Room (the user's clusters, absent reasons and
 * holidays, from seed.json's "clusters", "absent_reasons" and "holidays"). Each day's attendance of
 * a user is one row of table("attendance"): id, username, user_id, role_id, date (yyyy-MM-dd),
 * report_time, lat, lng, file_name, file_lat, file_long, checkin_cluster_id, absent_reason_id,
 * in_address, then after check-out out_time, out_lat, out_long, out_file_name, out_file_lat,
 * out_file_long, checkout_cluster_id, daily_tasks, out_address, sync_time, sync_lat, sync_long;
 * "offline" is 1 for a row that came through the offline upload. Uploaded selfies are kept by
 * StandInServer.storeFile; table("attendance_files") remembers each stored name and who sent it.
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public final class AttendanceEndpoints {

    static final String CHECK_IN_DONE = "check in done";
    static final String ALREADY_MARKED = "You have already marked your attendance for today";

    /** What the app sends at check-in, kept on the day's row. */
    private static final String[] IN_KEYS = {"lat", "lng", "file_name", "report_time", "checkin_cluster_id",
            "file_lat", "file_long", "absent_reason_id", "in_address"};
    /** What the app sends at check-out, kept on the day's row (the check-in's absent reason stays). */
    private static final String[] OUT_KEYS = {"checkout_cluster_id", "out_file_name", "out_lat", "out_long",
            "out_time", "out_file_lat", "out_file_long", "daily_tasks", "out_address",
            "sync_time", "sync_lat", "sync_long"};

    private AttendanceEndpoints() {
    }

    static void register(StandInServer s) {

        // The server's clock in seconds, as text; the app keeps it as the session time stamp.
        s.on("attendanceService/server-timestamp", r ->
                Reply.ok("Server time", new JsonPrimitive(String.valueOf(Instant.now().getEpochSecond()))));

        s.on("attendanceService/is-attendance-done", r -> {
            JsonObject user = user(s, r);
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            JsonObject row = dayRow(s, text(user, "username"), date(r.str("report_time")));
            JsonObject data = new JsonObject();
            data.addProperty("id", row == null ? 0 : row.get("id").getAsInt());
            if (row == null) {
                return Reply.ok("check in pending", data);
            }
            return Reply.ok(text(row, "out_time").isEmpty() ? CHECK_IN_DONE : ALREADY_MARKED, data);
        });

        // The selfie taken on the attendance screen: stored at once, its name is sent with the check-in/out.
        s.on("attendanceService/upload-image", r -> upload(s, r));

        // A photo of an offline record, sent after the record itself: id is the record's server id,
        // type says whether it is the check-in or the check-out photo.
        s.on("attendanceService/offline-upload-image", r -> upload(s, r));

        s.on("attendanceService/check-in", r -> {
            JsonObject user = user(s, r);
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            JsonObject fail = checkPhoto(s, user, r.str("file_name"), "check-in");
            if (fail != null) {
                return fail;
            }
            String date = date(r.str("report_time"));
            if (dayRow(s, text(user, "username"), date) != null) {
                return Reply.fail(409, "You have already checked in today");
            }
            JsonObject row = newRow(s, user, r, date);
            copy(r, row, IN_KEYS);
            s.table("attendance").add(row);
            return Reply.ok("Check-in done successfully", idData(row));
        });

        s.on("attendanceService/check-out", r -> {
            JsonObject user = user(s, r);
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            JsonObject row = null;
            for (JsonElement e : s.table("attendance")) {
                JsonObject a = e.getAsJsonObject();
                if (text(a, "id").equals(r.str("id")) && text(a, "username").equalsIgnoreCase(text(user, "username"))) {
                    row = a;
                }
            }
            if (row == null) {
                return Reply.fail(404, "No check-in found for today, please check in first");
            }
            if (!text(row, "out_time").isEmpty()) {
                return Reply.fail(409, ALREADY_MARKED);
            }
            if (r.str("daily_tasks").trim().isEmpty()) {
                return Reply.fail(400, "Please enter your task to complete attendance");
            }
            JsonObject fail = checkPhoto(s, user, r.str("out_file_name"), "check-out");
            if (fail != null) {
                return fail;
            }
            copy(r, row, OUT_KEYS);
            return Reply.ok("Check-out done successfully", idData(row));
        });

        // A whole day (check-in and check-out) recorded while offline; its photos follow through
        // offline-upload-image with the id returned here.
        s.on("attendanceService/offline-checkin-checkout-daily-task2", r -> {
            JsonObject user = user(s, r);
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            String date = date(r.str("report_time"));
            if (dayRow(s, text(user, "username"), date) != null) {
                return Reply.fail(409, "Attendance for " + date + " is already marked");
            }
            JsonObject row = newRow(s, user, r, date);
            copy(r, row, IN_KEYS);
            copy(r, row, OUT_KEYS);
            row.addProperty("offline", 1);
            s.table("attendance").add(row);
            return Reply.ok("Offline attendance synced successfully", idData(row));
        });

        // The clusters of the signed-in CA (or of the user_id / username the body names).
        s.on("attendanceService/offline-ca-cluster-data", r -> {
            JsonObject user = user(s, r);
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("clusters")) {
                JsonObject c = e.getAsJsonObject();
                if (text(c, "ca_id").equals(text(user, "user_id"))
                        || text(c, "ca_username").equalsIgnoreCase(text(user, "username"))) {
                    data.add(c.deepCopy());
                }
            }
            return Reply.ok(data.size() == 0 ? "No clusters assigned" : "Clusters", data);
        });

        s.on("attendanceService/absent-reason", r -> {
            if (user(s, r) == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            return Reply.ok("Absent reasons", s.table("absent_reasons").deepCopy());
        });

        // Every holiday, or those of the "year" the body names.
        s.on("attendanceService/holiday-list", r -> {
            if (user(s, r) == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            String year = r.str("year").trim();
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("holidays")) {
                if (year.isEmpty() || text(e.getAsJsonObject(), "date").startsWith(year + "-")) {
                    data.add(e.deepCopy());
                }
            }
            return Reply.ok("Holidays", data);
        });
    }

    /** The signed-in user (token), or the seed user the body's username names when no token came. */
    private static JsonObject user(StandInServer s, Request r) {
        if (r.user != null) {
            String username = r.str("username").trim();
            if (!username.isEmpty() && !username.equalsIgnoreCase(text(r.user, "username"))) {
                return null;
            }
            return r.user;
        }
        return s.findUser(r.str("username"));
    }

    private static JsonObject upload(StandInServer s, Request r) {
        JsonObject user = user(s, r);
        if (user == null) {
            return Reply.fail(401, "Unauthorised, please sign in again");
        }
        if (!r.files.containsKey("fileToUpload")) {
            return Reply.fail(400, "Please take your selfie");
        }
        String type = r.str("type");
        JsonObject row = null;
        if (!type.isEmpty()) {
            for (JsonElement e : s.table("attendance")) {
                JsonObject a = e.getAsJsonObject();
                if (text(a, "id").equals(r.str("id")) && text(a, "username").equalsIgnoreCase(text(user, "username"))) {
                    row = a;
                }
            }
            if (row == null || !(type.equals("check_in") || type.equals("check_out"))) {
                return Reply.fail(404, "No attendance record " + r.str("id") + " for this photo");
            }
        }
        String original = r.fileNames.get("fileToUpload");
        String url = s.storeFile("attendance_" + text(user, "username") + "_"
                + (original == null ? "photo.jpg" : original), r.files.get("fileToUpload"));
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        JsonObject stored = new JsonObject();
        stored.addProperty("file_name", fileName);
        stored.addProperty("username", text(user, "username"));
        stored.addProperty("url", url);
        s.table("attendance_files").add(stored);
        if (row != null) {
            row.addProperty(type.equals("check_in") ? "file_name" : "out_file_name", fileName);
        }
        JsonObject data = new JsonObject();
        data.addProperty("file_name", fileName);
        data.addProperty("file_url", url);
        data.addProperty("file_type", type);
        return Reply.ok("Photo uploaded successfully", data);
    }

    /** A check-in/out must name a photo this user uploaded. */
    private static JsonObject checkPhoto(StandInServer s, JsonObject user, String fileName, String what) {
        for (JsonElement e : s.table("attendance_files")) {
            JsonObject f = e.getAsJsonObject();
            if (text(f, "file_name").equals(fileName) && text(f, "username").equalsIgnoreCase(text(user, "username"))) {
                return null;
            }
        }
        return Reply.fail(400, "Please take your selfie to mark attendance (" + what + ")");
    }

    private static JsonObject newRow(StandInServer s, JsonObject user, Request r, String date) {
        int id = 0;
        for (JsonElement e : s.table("attendance")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id + 1);
        row.addProperty("username", text(user, "username"));
        row.addProperty("user_id", text(user, "user_id"));
        row.addProperty("role_id", r.str("role_id").isEmpty() ? text(user, "role_id") : r.str("role_id"));
        row.addProperty("date", date);
        row.addProperty("offline", 0);
        return row;
    }

    private static void copy(Request r, JsonObject row, String[] keys) {
        for (String key : keys) {
            row.addProperty(key, r.str(key));
        }
    }

    private static JsonObject idData(JsonObject row) {
        JsonObject data = new JsonObject();
        data.addProperty("id", row.get("id").getAsInt());
        return data;
    }

    /** The user's row for that day, or null. */
    private static JsonObject dayRow(StandInServer s, String username, String date) {
        for (JsonElement e : s.table("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "username").equalsIgnoreCase(username) && text(a, "date").equals(date)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The day (yyyy-MM-dd) of a time the app sends: seconds or milliseconds since 1970, or a
     * "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" text; today when empty or unreadable.
     */
    static String date(String time) {
        String t = time == null ? "" : time.trim();
        try {
            if (t.matches("\\d+")) {
                long n = Long.parseLong(t);
                Instant at = n > 100_000_000_000L ? Instant.ofEpochMilli(n) : Instant.ofEpochSecond(n);
                return LocalDate.ofInstant(at, ZoneId.systemDefault()).toString();
            }
            if (t.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return t.substring(0, 10);
            }
        } catch (RuntimeException ignored) {
            // falls through to today
        }
        return LocalDate.now().toString();
    }
}
