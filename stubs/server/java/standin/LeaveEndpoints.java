/*
 * CA leave endpoints of the small stand-in for the app's server, which cannot be had. Leaves live in
 * table("leaves"), one row per application: user_id, from_date and to_date ("yyyy-MM-dd"),
 * leave_type_name ("General Reason" / "Medical Reason"), leave_reason_name, leave_reason_other,
 * leave_document, remark, leave_status (2 pending, 1 approved, 0 rejected or cancelled),
 * leave_status_name and cancel_reason. A CA's list for a month holds the leaves that touch that
 * month, with the applicant's names and the dates as epoch seconds added; a CA can cancel only
 * their own pending leave.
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

public final class LeaveEndpoints {

    private LeaveEndpoints() {
    }

    static void register(StandInServer s) {
        // "month" is 1 (January) to 12 and "year" the full year.
        s.on("attendanceService/list-of-leave-applications", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            String userId = r.str("user_id").isEmpty() ? r.user.get("user_id").getAsString() : r.str("user_id");
            int month = toInt(r.str("month"));
            int year = toInt(r.str("year"));
            if (month < 1 || month > 12 || year < 1) {
                return Reply.fail(400, "Please select a month");
            }
            LocalDate first = LocalDate.of(year, month, 1);
            LocalDate last = first.plusMonths(1).minusDays(1);
            JsonObject user = s.findUser(userName(s, userId));
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                LocalDate from = date(text(leave, "from_date"));
                LocalDate to = date(text(leave, "to_date"));
                if (text(leave, "user_id").equals(userId) && from != null && to != null
                        && !from.isAfter(last) && !to.isBefore(first)) {
                    JsonObject row = leave.deepCopy();
                    if (user != null) {
                        row.addProperty("first_name", text(user, "first_name"));
                        row.addProperty("middle_name", text(user, "middle_name"));
                        row.addProperty("last_name", text(user, "last_name"));
                    }
                    row.addProperty("from_date_ts", from.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
                    row.addProperty("to_date_ts", to.atStartOfDay(ZoneOffset.UTC).toEpochSecond());
                    data.add(row);
                }
            }
            return Reply.ok(data.size() == 0 ? "No leave applications for this month" : "Leave applications", data);
        });

        s.on("attendanceService/cancel-leave", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            if (r.str("cancel_reason").trim().isEmpty()) {
                return Reply.fail(400, "Please enter the reason for cancelling");
            }
            for (JsonElement e : s.table("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                if (text(leave, "id").equals(r.str("id"))) {
                    if (!text(leave, "user_id").equals(r.user.get("user_id").getAsString())) {
                        return Reply.fail(403, "You can cancel only your own leave");
                    }
                    if (toInt(text(leave, "leave_status")) != 2) {
                        return Reply.fail(400, "Only a pending leave can be cancelled");
                    }
                    leave.addProperty("leave_status", 0);
                    leave.addProperty("leave_status_name", "Cancelled");
                    leave.addProperty("cancel_reason", r.str("cancel_reason").trim());
                    return Reply.ok("Leave cancelled", null);
                }
            }
            return Reply.fail(404, "Leave application not found");
        });
    }

    private static String userName(StandInServer s, String userId) {
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (text(u, "user_id").equals(userId)) {
                return text(u, "username");
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
