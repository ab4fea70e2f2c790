/*
 * Account endpoints of the small stand-in for the app's server, which cannot be had: SSO sign-in
 * against the seed users (a new random token and refresh token per sign-in), token refresh, the
 * user's details with the role array (the dashboards' role-switch link), and the unread
 * notification count behind the dashboards' badge, counted from table("notifications").
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(StandInServer s) {
        // Refresh token -> username; each refresh token is good for one refresh.
        Map<String, String> refreshTokens = new HashMap<>();

        s.on("authService/sso_login", r -> {
            String login = r.str("username").isEmpty() ? r.str("mobile") : r.str("username");
            JsonObject user = s.findUser(login);
            if (user == null || !r.str("password").equals(user.get("password").getAsString())) {
                return Reply.fail(401, "Invalid username or password");
            }
            if (user.has("is_active") && user.get("is_active").getAsInt() != 1) {
                return Reply.fail(403, "Your account is deactivated, please contact your office");
            }
            JsonObject reply = Reply.ok("Login successful", profile(user));
            reply.addProperty("token", s.issueToken(user));
            reply.addProperty("refresh_token", newRefreshToken(refreshTokens, user));
            return reply;
        });

        s.on("authService/refresh-token", r -> {
            String username = refreshTokens.remove(r.str("refresh_token"));
            JsonObject user = username == null ? null : s.findUser(username);
            if (user == null) {
                return Reply.fail(401, "Invalid refresh token, please sign in again");
            }
            JsonObject reply = Reply.ok("Token refreshed", null);
            reply.addProperty("token", s.issueToken(user));
            reply.addProperty("refresh_token", newRefreshToken(refreshTokens, user));
            return reply;
        });

        // The app sends the user id Base64-encoded; without one the signed-in user is meant.
        s.on("authService/userdetail", r -> {
            JsonObject user = userById(s, decodeId(r.str("user_id")));
            if (user == null && r.str("user_id").isEmpty()) {
                user = r.user;
            }
            if (user == null) {
                return Reply.fail(404, "User not found");
            }
            return Reply.ok("User details", profile(user));
        });

        // The count goes back as a numeric string in "data".
        s.on("fcmService/get-Unread-notifications-count", r -> {
            String userId = r.str("user_id");
            if (userId.isEmpty() && r.user != null) {
                userId = r.user.get("user_id").getAsString();
            }
            String appId = r.str("app_id");
            int count = 0;
            for (JsonElement e : s.table("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (text(n, "user_id").equals(userId)
                        && !text(n, "is_read").equals("1")
                        && (appId.isEmpty() || !n.has("app_id") || text(n, "app_id").equals(appId))) {
                    count++;
                }
            }
            return Reply.ok("Unread notifications count", new JsonPrimitive(String.valueOf(count)));
        });
    }

    /** The user's row as the app's profile: every seed field except the password. */
    static JsonObject profile(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        return p;
    }

    private static String newRefreshToken(Map<String, String> refreshTokens, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(token, user.get("username").getAsString());
        return token;
    }

    private static String decodeId(String value) {
        try {
            String decoded = new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
            if (decoded.matches("\\d+")) {
                return decoded;
            }
        } catch (IllegalArgumentException e) {
            // not Base64: taken as the plain id below
        }
        return value.trim();
    }

    private static JsonObject userById(StandInServer s, String userId) {
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (text(u, "user_id").equals(userId)) {
                return u;
            }
        }
        return null;
    }
}
