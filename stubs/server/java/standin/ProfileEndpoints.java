/*
 * Profile endpoints of the small stand-in for the app's server, which cannot be had: forgot
 * password (a 4-digit OTP generated and kept per mobile number, sent back to the app, which checks
 * it), resend OTP, reset password, the first-login password change, profile edits and the profile
 * picture, and the user's notification list with mark-as-read. Passwords are the "password" of the
 * table("users") rows that sign-in checks; notifications are table("notifications"), whose unread
 * rows AccountEndpoints counts for the dashboard badge.
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ProfileEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The profile fields the app may change through update-profile. */
    private static final String[] EDITABLE = {"first_name", "middle_name", "last_name", "mobile", "email"};

    private ProfileEndpoints() {
    }

    static void register(StandInServer s) {

        s.on("authService/forgot-password-send-otp", r -> sendOtp(s, r.str("mob")));

        s.on("authService/resend-otp", r -> sendOtp(s, r.str("mob")));

        // Only a mobile number that was sent an OTP can have its password reset; the OTP is used up.
        s.on("authService/reset-password", r -> {
            String mob = r.str("mob").trim();
            JsonObject user = s.findUser(mob);
            if (user == null || !text(user, "mobile").equals(mob)) {
                return Reply.fail(404, "This mobile number is not registered");
            }
            JsonObject otpRow = otpRow(s, mob);
            if (otpRow == null) {
                return Reply.fail(400, "Please request an OTP first");
            }
            JsonObject fail = checkPasswords(r, 4);
            if (fail != null) {
                return fail;
            }
            user.addProperty("password", r.str("new_password"));
            s.table("otps").remove(otpRow);
            return Reply.ok("Your password has been reset, please sign in with the new password", null);
        });

        // The signed-in user (by token) changes the password the first sign-in asked to change.
        s.on("authService/first-login-password-change", r -> {
            JsonObject user = r.user;
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            if (!r.str("user_id").isEmpty() && !r.str("user_id").equals(text(user, "user_id"))) {
                return Reply.fail(403, "You can change only your own password");
            }
            JsonObject fail = checkPasswords(r, 6);
            if (fail != null) {
                return fail;
            }
            if (r.str("new_password").equals(text(user, "password"))) {
                return Reply.fail(400, "The new password must differ from the current one");
            }
            user.addProperty("password", r.str("new_password"));
            user.addProperty("first_login", 0);
            return Reply.ok("Password changed successfully, please sign in with the new password", null);
        });

        s.on("authService/update-profile", r -> {
            JsonObject user = signedInUser(r);
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            String mobile = r.str("mobile").trim();
            if (!mobile.isEmpty()) {
                if (!mobile.matches("[6-9]\\d{9}")) {
                    return Reply.fail(400, "Please enter a valid mobile number");
                }
                JsonObject other = s.findUser(mobile);
                if (other != null && other != user) {
                    return Reply.fail(409, "This mobile number belongs to another user");
                }
            }
            if (r.str("first_name").trim().isEmpty() || r.str("last_name").trim().isEmpty()) {
                return Reply.fail(400, "First name and last name are required");
            }
            for (String key : EDITABLE) {
                if (r.body.has(key)) {
                    user.addProperty(key, r.str(key).trim());
                }
            }
            return Reply.ok("Profile updated successfully", AccountEndpoints.profile(user));
        });

        s.on("authService/update-profile-picture", r -> {
            JsonObject user = signedInUser(r);
            if (user == null) {
                return Reply.fail(401, "Unauthorised, please sign in again");
            }
            if (r.files.isEmpty()) {
                return Reply.fail(400, "Please choose a picture");
            }
            Map.Entry<String, byte[]> part = r.files.entrySet().iterator().next();
            String name = r.fileNames.get(part.getKey());
            String url = s.storeFile("profile_" + text(user, "user_id") + "_" + (name == null ? "photo.jpg" : name),
                    part.getValue());
            user.addProperty("profile_pic", url);
            return Reply.ok("Profile picture updated", AccountEndpoints.profile(user));
        });

        // Newest first.
        s.on("fcmService/get-user-activities-on-notification", r -> {
            String userId = userId(r);
            String appId = r.str("app_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (text(n, "user_id").equals(userId)
                        && (appId.isEmpty() || !n.has("app_id") || text(n, "app_id").equals(appId))) {
                    rows.add(n);
                }
            }
            rows.sort((a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
            JsonArray data = new JsonArray();
            for (JsonObject n : rows) {
                data.add(n.deepCopy());
            }
            return Reply.ok(data.size() == 0 ? "No notifications" : "Notifications", data);
        });

        s.on("fcmService/mark-notification-as-read-overview", r -> {
            String userId = userId(r);
            for (JsonElement e : s.table("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (text(n, "id").equals(r.str("id")) && text(n, "user_id").equals(userId)) {
                    n.addProperty("is_read", 1);
                    return Reply.ok("Notification marked as read", null);
                }
            }
            return Reply.fail(404, "Notification not found");
        });
    }

    /** A new random 4-digit OTP for a registered mobile number, kept in table("otps") and sent back. */
    private static JsonObject sendOtp(StandInServer s, String mobile) {
        String mob = mobile.trim();
        JsonObject user = s.findUser(mob);
        if (mob.isEmpty() || user == null || !text(user, "mobile").equals(mob)) {
            return Reply.fail(404, "This mobile number is not registered");
        }
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        JsonObject row = otpRow(s, mob);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mob", mob);
            s.table("otps").add(row);
        }
        row.addProperty("otp", otp);
        JsonObject data = new JsonObject();
        data.addProperty("mob", mob);
        data.addProperty("otp", otp);
        return Reply.ok("OTP sent to your mobile number", data);
    }

    private static JsonObject otpRow(StandInServer s, String mob) {
        for (JsonElement e : s.table("otps")) {
            if (text(e.getAsJsonObject(), "mob").equals(mob)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject checkPasswords(Request r, int minLength) {
        String pass = r.str("new_password");
        if (pass.length() < minLength) {
            return Reply.fail(400, "The new password should be at least " + minLength + " characters long");
        }
        if (!pass.equals(r.str("confirm_password"))) {
            return Reply.fail(400, "New password and confirm password do not match");
        }
        return null;
    }

    /** The token's user; a user_id in the body must be that user's. */
    private static JsonObject signedInUser(Request r) {
        if (r.user == null) {
            return null;
        }
        String userId = r.str("user_id");
        return userId.isEmpty() || userId.equals(text(r.user, "user_id")) ? r.user : null;
    }

    private static String userId(Request r) {
        String userId = r.str("user_id");
        if (userId.isEmpty() && r.user != null) {
            userId = text(r.user, "user_id");
        }
        return userId;
    }
}
