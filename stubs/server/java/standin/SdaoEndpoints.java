/*
 * SDAO endpoints of the small stand-in for the app's server, which cannot be had: the CAs an
 * officer oversees and their attendance, computed from the stored tables. A CA is a user with
 * role_id 21; the scope the app names is a taluka (role_id "23", code = taluka_code), a district
 * and subdivision (role_id "7", code = district_id, subdivision_code) or else a subdivision (code =
 * subdivision_id). Attendance days are the rows the CA check-in writes in table("attendance");
 * leaves are table("leaves") (LeaveEndpoints); holidays, absent reasons, villages and clusters
 * come from the seed. The SDAO's monthly approval of a CA is one row of
 * table("attendance_approvals"): id, ca_username, month, year, total_no_of_days_approved_by_sdao,
 * ca_status (1 working, 2 resigned, 3 absconding), remark, approved_by.
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

public final class SdaoEndpoints {

    private static final String UNAUTHORISED = "Unauthorised, please sign in again";

    private SdaoEndpoints() {
    }

    static void register(StandInServer s) {

        s.on("attendanceService/ca-list-by-subdivision", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            JsonArray data = new JsonArray();
            for (JsonObject ca : scope(s, r)) {
                data.add(caRow(s, ca));
            }
            return Reply.ok(data.size() == 0 ? "No CA found" : "CA list", data);
        });

        // Who of the scope's CAs has an attendance row on "date" (yyyy-MM-dd).
        s.on("attendanceService/sdao-tao-attendance-date-filter", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            if (parse(r.str("date")) == null) {
                return Reply.fail(400, "Please select a date");
            }
            JsonArray all = new JsonArray(), present = new JsonArray(), absent = new JsonArray();
            for (JsonObject ca : scope(s, r)) {
                JsonObject row = caRow(s, ca);
                all.add(row);
                (dayRow(s, text(ca, "username"), r.str("date")) != null ? present : absent).add(row.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("all", all);
            data.add("present", present);
            data.add("absent", absent);
            return Reply.ok("Attendance of " + r.str("date"), data);
        });

        s.on("attendanceService/assigned-village-list-by-cluster", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("villages")) {
                JsonObject v = e.getAsJsonObject();
                if ((toInt(r.str("ca_id")) != 0 && text(v, "ca_id").equals(r.str("ca_id")))
                        || (!r.str("ca_username").isEmpty() && text(v, "ca_username").equalsIgnoreCase(r.str("ca_username")))) {
                    JsonObject row = v.deepCopy();
                    row.addProperty("ca_gp_name", text(v, "cluster_code"));
                    data.add(row);
                }
            }
            return Reply.ok(data.size() == 0 ? "No villages assigned" : "Assigned villages", data);
        });

        s.on("attendanceService/ca-details-for-calendar", r -> calendar(s, r, s.findUser(r.str("username"))));

        // The month's summary of one CA, with the SDAO's approval record (made on first view).
        s.on("attendanceService/ca-approve-attendance", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            JsonObject ca = s.findUser(r.str("ca_username"));
            if (ca == null) {
                return Reply.fail(404, "CA not found");
            }
            LocalDate first = firstDay(r);
            if (first == null) {
                return Reply.fail(400, "Please select a month");
            }
            LocalDate last = first.plusMonths(1).minusDays(1);
            int inJurisdiction = 0, meeting = 0, full = 0, shortDays = 0, holidays = 0, leaves = 0, elapsed = 0;
            for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                JsonObject row = dayRow(s, text(ca, "username"), d.toString());
                if (row != null) {
                    if (toInt(text(row, "absent_reason_id")) == 0) {
                        inJurisdiction++;
                    } else {
                        meeting++;
                    }
                    if (text(row, "out_time").isEmpty()) {
                        shortDays++;
                    } else {
                        full++;
                    }
                } else if (holiday(s, d) != null) {
                    holidays++;
                } else if (onLeave(s, ca, d)) {
                    leaves++;
                } else if (!d.isAfter(LocalDate.now())) {
                    elapsed++;
                }
            }
            JsonObject approval = approval(s, text(ca, "username"), first);
            JsonObject row = new JsonObject();
            row.addProperty("id", approval.get("id").getAsInt());
            row.addProperty("joining_date", text(ca, "joining_date"));
            row.addProperty("joining_date_app", text(ca, "joining_date"));
            row.addProperty("present_days_in_jurisdiction", inJurisdiction);
            row.addProperty("present_days_for_meeting_training", meeting);
            row.addProperty("absent_days", elapsed);
            row.addProperty("government_holidays", holidays);
            row.addProperty("leave_sanctioned", leaves);
            row.addProperty("total_no_of_days_worked", inJurisdiction + meeting);
            row.addProperty("full_attendance", full);
            row.addProperty("short_attendance", shortDays);
            row.addProperty("total_no_of_days_approved_by_sdao", text(approval, "total_no_of_days_approved_by_sdao"));
            row.addProperty("ca_status", toInt(text(approval, "ca_status")));
            row.addProperty("remark", text(approval, "remark"));
            JsonArray data = new JsonArray();
            data.add(row);
            JsonObject reply = Reply.ok("Attendance details", data);
            reply.addProperty("total_days_in_month", String.valueOf(last.getDayOfMonth()));
            return reply;
        });

        s.on("attendanceService/ca-approve-attendance-save", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            JsonObject approval = null;
            for (JsonElement e : s.table("attendance_approvals")) {
                if (text(e.getAsJsonObject(), "id").equals(r.str("id"))) {
                    approval = e.getAsJsonObject();
                }
            }
            if (approval == null || !text(approval, "ca_username").equalsIgnoreCase(r.str("username"))) {
                return Reply.fail(404, "Attendance record not found");
            }
            int days = toInt(r.str("total_no_of_days_approved_by_sdao"));
            LocalDate first = LocalDate.of(toInt(text(approval, "year")), toInt(text(approval, "month")), 1);
            if (!r.str("total_no_of_days_approved_by_sdao").trim().matches("\\d+") || days > first.lengthOfMonth()) {
                return Reply.fail(400, "Please enter valid approved days");
            }
            int status = toInt(r.str("ca_status"));
            if (status < 1 || status > 3) {
                return Reply.fail(400, "Invalid CA status");
            }
            if (status != 1 && r.str("remark").trim().isEmpty()) {
                return Reply.fail(400, "Please enter remark");
            }
            approval.addProperty("total_no_of_days_approved_by_sdao", String.valueOf(days));
            approval.addProperty("ca_status", status);
            approval.addProperty("remark", r.str("remark").trim());
            approval.addProperty("approved_by", text(r.user, "username"));
            return Reply.ok("Attendance approved successfully", null);
        });

        // Leave applications of the CAs of the officer's subdivision that touch the month.
        s.on("attendanceService/sdao-list-of-leave-applications", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            LocalDate first = firstDay(r);
            if (first == null) {
                return Reply.fail(400, "Please select a month");
            }
            LocalDate last = first.plusMonths(1).minusDays(1);
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                JsonObject ca = leaveOwner(s, r.user, leave);
                LocalDate from = parse(text(leave, "from_date"));
                LocalDate to = parse(text(leave, "to_date"));
                if (ca != null && from != null && to != null && !from.isAfter(last) && !to.isBefore(first)) {
                    JsonObject row = leave.deepCopy();
                    row.addProperty("first_name", text(ca, "first_name"));
                    row.addProperty("middle_name", text(ca, "middle_name"));
                    row.addProperty("last_name", text(ca, "last_name"));
                    row.addProperty("from_date_ts", from.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
                    row.addProperty("to_date_ts", to.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
                    data.add(row);
                }
            }
            return Reply.ok(data.size() == 0 ? "No leave applications for this month" : "Leave applications", data);
        });

        // leave_status 1 approves, 0 rejects (a remark is then needed); only a pending leave.
        s.on("attendanceService/sdao-update-leave-status", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            for (JsonElement e : s.table("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                if (text(leave, "id").equals(r.str("id")) && leaveOwner(s, r.user, leave) != null) {
                    if (toInt(text(leave, "leave_status")) != 2) {
                        return Reply.fail(400, "Only a pending leave can be approved or rejected");
                    }
                    int status = toInt(r.str("leave_status"));
                    if (!r.str("leave_status").equals("1") && !r.str("leave_status").equals("0")) {
                        return Reply.fail(400, "Invalid leave status");
                    }
                    if (status == 0 && r.str("remark").trim().isEmpty()) {
                        return Reply.fail(400, "Please enter the reason for rejection");
                    }
                    leave.addProperty("leave_status", status);
                    leave.addProperty("leave_status_name", status == 1 ? "Approved" : "Rejected");
                    leave.addProperty("remark", r.str("remark").trim());
                    return Reply.ok(status == 1 ? "Leave approved" : "Leave rejected", null);
                }
            }
            return Reply.fail(404, "Leave application not found");
        });
    }

    /** One CalendarModel day per day of the user's month: present (1), absent (0) or still to come (2). */
    static JsonObject calendar(StandInServer s, Request r, JsonObject ca) {
        if (r.user == null) {
            return Reply.fail(401, UNAUTHORISED);
        }
        if (ca == null) {
            return Reply.fail(404, "CA not found");
        }
        LocalDate first = firstDay(r);
        if (first == null) {
            return Reply.fail(400, "Please select a month");
        }
        JsonArray data = new JsonArray();
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            JsonObject day = new JsonObject();
            day.addProperty("date", d.toString());
            JsonObject row = dayRow(s, text(ca, "username"), d.toString());
            day.addProperty("is_present", row != null ? 1 : d.isAfter(LocalDate.now()) ? 2 : 0);
            JsonObject holiday = holiday(s, d);
            day.addProperty("is_holiday", holiday == null ? 0 : 1);
            day.addProperty("holiday_details", holiday == null ? "" : text(holiday, "name"));
            day.addProperty("is_on_leave", onLeave(s, ca, d) ? 1 : 0);
            if (row != null) {
                for (String key : new String[]{"report_time", "out_time", "lat", "out_lat", "out_long", "daily_tasks"}) {
                    day.addProperty(key, text(row, key));
                }
                day.addProperty("long", text(row, "lng"));
                day.addProperty("file_name", fileUrl(s, text(row, "file_name")));
                day.addProperty("out_file_name", fileUrl(s, text(row, "out_file_name")));
                day.addProperty("absent_reason_name", reasonName(s, text(row, "absent_reason_id")));
            }
            data.add(day);
        }
        return Reply.ok("Attendance calendar", data);
    }

    /** The CAs of the scope the request names (see the header). */
    private static Iterable<JsonObject> scope(StandInServer s, Request r) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        String role = r.str("role_id");
        String code = r.str("code");
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (toInt(text(u, "role_id")) != 21) {
                continue;
            }
            boolean in;
            if (role.equals("23")) {
                in = false;
                JsonElement talukas = u.get("taluka_data");
                if (talukas != null && talukas.isJsonArray()) {
                    for (JsonElement t : talukas.getAsJsonArray()) {
                        in |= !code.isEmpty() && text(t.getAsJsonObject(), "taluka_code").equals(code);
                    }
                }
            } else if (role.equals("7")) {
                in = text(u, "district_id").equals(code) && (toInt(r.str("subdivision_code")) == 0
                        || text(u, "subdivision_id").equals(r.str("subdivision_code")));
            } else {
                in = !code.isEmpty() && text(u, "subdivision_id").equals(code);
            }
            if (in) {
                list.add(u);
            }
        }
        return list;
    }

    /** A CA as the lists show it (CAModel / CASearchModel keys). */
    private static JsonObject caRow(StandInServer s, JsonObject ca) {
        JsonObject row = new JsonObject();
        row.addProperty("id", toInt(text(ca, "user_id")));
        for (String key : new String[]{"username", "first_name", "middle_name", "last_name", "mobile"}) {
            row.addProperty(key, text(ca, key));
        }
        String gender = text(ca, "gender");
        row.addProperty("gender_name", gender.equals("1") ? "Male" : gender.equals("2") ? "Female" : gender.equals("3") ? "Transgender" : "");
        StringBuilder group = new StringBuilder();
        for (JsonElement e : s.table("clusters")) {
            if (text(e.getAsJsonObject(), "ca_username").equalsIgnoreCase(text(ca, "username"))) {
                group.append(group.length() == 0 ? "" : ", ").append(text(e.getAsJsonObject(), "code"));
            }
        }
        row.addProperty("group_name", group.toString());
        row.addProperty("is_active", toInt(text(ca, "is_active")));
        return row;
    }

    /** The CA who applied for the leave, when the CA is in the officer's subdivision. */
    private static JsonObject leaveOwner(StandInServer s, JsonObject officer, JsonObject leave) {
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (text(u, "user_id").equals(text(leave, "user_id")) && toInt(text(u, "role_id")) == 21
                    && text(u, "subdivision_id").equals(text(officer, "subdivision_id"))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject approval(StandInServer s, String caUsername, LocalDate first) {
        int id = 0;
        for (JsonElement e : s.table("attendance_approvals")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "ca_username").equalsIgnoreCase(caUsername) && toInt(text(a, "month")) == first.getMonthValue()
                    && toInt(text(a, "year")) == first.getYear()) {
                return a;
            }
            id = Math.max(id, toInt(text(a, "id")));
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", id + 1);
        a.addProperty("ca_username", caUsername);
        a.addProperty("month", first.getMonthValue());
        a.addProperty("year", first.getYear());
        a.addProperty("total_no_of_days_approved_by_sdao", "");
        a.addProperty("ca_status", 1);
        a.addProperty("remark", "");
        s.table("attendance_approvals").add(a);
        return a;
    }

    private static JsonObject dayRow(StandInServer s, String username, String date) {
        for (JsonElement e : s.table("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "username").equalsIgnoreCase(username) && text(a, "date").equals(date)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject holiday(StandInServer s, LocalDate d) {
        for (JsonElement e : s.table("holidays")) {
            if (text(e.getAsJsonObject(), "date").equals(d.toString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An approved leave of the CA covers the day. */
    private static boolean onLeave(StandInServer s, JsonObject ca, LocalDate d) {
        for (JsonElement e : s.table("leaves")) {
            JsonObject leave = e.getAsJsonObject();
            LocalDate from = parse(text(leave, "from_date"));
            LocalDate to = parse(text(leave, "to_date"));
            if (text(leave, "user_id").equals(text(ca, "user_id")) && toInt(text(leave, "leave_status")) == 1
                    && from != null && to != null && !d.isBefore(from) && !d.isAfter(to)) {
                return true;
            }
        }
        return false;
    }

    private static String reasonName(StandInServer s, String id) {
        for (JsonElement e : s.table("absent_reasons")) {
            if (!id.isEmpty() && text(e.getAsJsonObject(), "id").equals(id)) {
                return text(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    /** A photo's address; a day not checked out yet gives just the files address, which the app loads all the same. */
    private static String fileUrl(StandInServer s, String name) {
        return name.startsWith("http") ? name : s.baseUrl() + "files/" + name;
    }

    /** The first day of the body's "month" (1-12) and "year", or null. */
    private static LocalDate firstDay(Request r) {
        int month = toInt(r.str("month"));
        int year = toInt(r.str("year"));
        return month < 1 || month > 12 || year < 1 ? null : LocalDate.of(year, month, 1);
    }

    private static LocalDate parse(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
