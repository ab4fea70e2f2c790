/*
 * Stand-in server endpoints for trichocard rounds and certificates (TrichocardActivity,
 * TrichoCardListActivity, CertificateWebViewActivity), and the DBT (AgriStack) farmer look-up the
 * CRT screens share, answered from table("farmers"). The master lists are tricho_agencies,
 * tricho_crops and tricho_reasons (seed-tricho.json). Each farmer gets a fresh 4-digit OTP in
 * crt_farmer_otps, checked on verify; round 1 is taken only for a farmer whose OTP was verified.
 * Each farmer's rounds are kept in table("trichocards") (one row per farmer and village, its
 * rounds in "releases"); once all three rounds are answered a certificate is made, stored as a
 * file and served back at /files/. Round photos go through crtService/upload-image (MinikitEndpoints,
 * table crt_files) first.
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.toInt;
import static standin.StandInServer.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public final class TrichocardEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private TrichocardEndpoints() {
    }

    static void register(StandInServer s) {
        // AgriStack search: a known farmer id gets a correlation id for the fetch that follows.
        s.on("AgriStackToPoCRA/SearchFarmerRequest", r -> {
            JsonObject o = new JsonObject();
            JsonObject f = row(s.table("farmers"), "farmer_id", r.str("FarmerID").trim());
            o.addProperty("statusCode", f == null ? 404 : 200);
            o.addProperty("statusMessage", f == null ? "Farmer not found. Please check Farmer ID." : "Farmer found");
            if (f != null) {
                String id = Long.toHexString(RANDOM.nextLong());
                JsonObject c = new JsonObject();
                c.addProperty("correlation_id", id);
                c.addProperty("farmer_id", text(f, "farmer_id"));
                s.table("dbt_correlations").add(c);
                o.addProperty("correlationId", id);
            }
            return o;
        });

        // AgriStack fetch: the farmer (and land rows of table farmer_lands) of a correlation id.
        s.on("AgriStackToPoCRA/FetchFarmerData", r -> {
            JsonObject o = new JsonObject();
            JsonObject c = row(s.table("dbt_correlations"), "correlation_id", r.str("CorrelationId"));
            JsonObject f = c == null ? null : row(s.table("farmers"), "farmer_id", text(c, "farmer_id"));
            o.addProperty("statusCode", f == null ? 404 : 200);
            if (f != null) {
                JsonObject d = new JsonObject();
                d.addProperty("farmer_id", text(f, "farmer_id"));
                d.addProperty("farmer_name", text(f, "user_name"));
                d.addProperty("mobile_no", text(f, "mobile"));
                d.addProperty("village_lgd_code", text(f, "census_code"));
                o.add("onSeekFarmerData", d);
                JsonArray lands = new JsonArray();
                for (JsonElement e : s.table("farmer_lands")) {
                    if (text(e.getAsJsonObject(), "farmer_id").equals(text(f, "farmer_id"))) {
                        JsonObject l = e.getAsJsonObject().deepCopy();
                        l.remove("farmer_id");
                        lands.add(l);
                    }
                }
                o.add("onSeekLandData", lands);
            }
            return o;
        });

        s.on("crtService/crtActivityTrichocardAgencies", r -> r.user == null ? unauthorised() : Reply.ok("Agencies", s.table("tricho_agencies")));
        s.on("crtService/crt-activity-trichocard-crops", r -> r.user == null ? unauthorised() : Reply.ok("Crops", s.table("tricho_crops")));
        s.on("crtService/get_crt_activity_trichocard_release_reason", r -> r.user == null ? unauthorised() : Reply.ok("Reasons", s.table("tricho_reasons")));

        s.on("crtService/send-crt-farmer-otp", r -> sendOtp(s, r));
        s.on("crtService/resend-crt-farmer-otp", r -> sendOtp(s, r));

        s.on("crtService/verify-crt-farmer-otp", r -> {
            if (r.user == null) {
                return unauthorised();
            }
            JsonObject row = row(s.table("crt_farmer_otps"), "farmer_id", r.str("farmer_id"));
            if (row == null || !text(row, "farmer_mobile").equals(r.str("farmer_mobile"))) {
                return fail(404, "Please send the OTP first");
            }
            if (!text(row, "otp").equals(r.str("otp"))) {
                return fail(400, "Invalid OTP");
            }
            row.addProperty("verified", true);
            return ok("OTP verified successfully", null);
        });

        // One round of a farmer: filled (cards, date, agency, photo) or not received (a reason).
        s.on("crtService/save-crt-activity-trichocard-release", r -> {
            if (r.user == null) {
                return unauthorised();
            }
            if (!ownsVillage(s, r.user, r.str("village_code"))) {
                return fail(403, "Village " + r.str("village_code") + " is not assigned to you");
            }
            int no = toInt(r.str("release_no"));
            if (no < 1 || no > 3) {
                return fail(400, "Invalid release number");
            }
            JsonObject card = card(s, r.str("farmer_id"), r.str("village_code"));
            if (no == 1) {
                JsonObject otp = row(s.table("crt_farmer_otps"), "farmer_id", r.str("farmer_id"));
                if (otp == null || !otp.get("verified").getAsBoolean()) {
                    return fail(403, "Please verify the farmer's mobile number by OTP");
                }
                if (row(s.table("tricho_crops"), "id", r.str("crop_id")) == null) {
                    return fail(400, "Please select a crop");
                }
            } else if (card == null || release(card, no - 1) == null) {
                return fail(400, "Please save release " + (no - 1) + " first");
            }
            if (card != null && release(card, no) != null) {
                return fail(409, "Release " + no + " is already saved for this farmer");
            }
            JsonObject rel = new JsonObject();
            rel.addProperty("release_no", no);
            if ("1".equals(r.str("is_filled"))) {
                JsonObject agency = row(s.table("tricho_agencies"), "agency_id", r.str("agency_id"));
                if (toInt(r.str("total_cards")) <= 0 || r.str("release_date").isEmpty() || agency == null) {
                    return fail(400, "Please enter total cards, release date and agency");
                }
                if (row(s.table("crt_files"), "file_name", r.str("release_image")) == null) {
                    return fail(400, "Please capture or upload release photo");
                }
                rel.addProperty("status", "SUBMITTED");
                for (String k : new String[]{"total_cards", "release_date", "release_image", "agency_id",
                        "release_image_latitude", "release_image_longitude", "release_image_timestamp"}) {
                    rel.addProperty(k, r.str(k));
                }
                rel.addProperty("agency_name", text(agency, "name"));
            } else {
                JsonObject reason = row(s.table("tricho_reasons"), "reason_id", r.str("reason_id"));
                if (reason == null) {
                    return fail(400, "Please select reason for not receiving trichocard");
                }
                rel.addProperty("status", "NO");
                rel.addProperty("reason_id", r.str("reason_id"));
                rel.addProperty("remark", r.str("other_reason").isEmpty() ? text(reason, "reason_name") : r.str("other_reason"));
            }
            if (card == null) {
                card = new JsonObject();
                for (String k : new String[]{"village_code", "farmer_id", "farmer_name", "farmer_mobile", "crop_id", "crop_name", "crop_area"}) {
                    card.addProperty(k, r.str(k));
                }
                card.addProperty("username", text(r.user, "username"));
                card.add("releases", new JsonArray());
                s.table("trichocards").add(card);
            }
            card.getAsJsonArray("releases").add(rel);
            return ok("Release " + no + " saved successfully", null);
        });

        // The village's farmers with their three rounds: answered, PENDING (the next one) or "".
        s.on("crtService/view-crt-activity-trichocard", r -> {
            if (r.user == null) {
                return unauthorised();
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("trichocards")) {
                JsonObject card = e.getAsJsonObject();
                if (!text(card, "village_code").equals(r.str("village_code"))) {
                    continue;
                }
                JsonObject o = card.deepCopy();
                o.remove("releases");
                JsonArray releases = new JsonArray();
                boolean pending = false;
                for (int no = 1; no <= 3; no++) {
                    JsonObject rel = release(card, no);
                    if (rel == null) {
                        rel = new JsonObject();
                        rel.addProperty("release_no", no);
                        rel.addProperty("status", pending ? "" : "PENDING");
                        pending = true;
                    } else if (rel.has("release_image")) {
                        rel = rel.deepCopy();
                        rel.addProperty("release_image", s.baseUrl() + "files/" + text(rel, "release_image"));
                    }
                    releases.add(rel);
                }
                o.add("releases", releases);
                o.addProperty("certificate_ready", !pending);
                o.addProperty("certificate_url", pending ? "" : certificate(s, card));
                data.add(o);
            }
            return ok("Trichocard list", data);
        });

        // Deletes the farmer's latest round; with round 1 gone the farmer leaves the list.
        s.on("crtService/delete-crt-activity-trichocard-release", r -> {
            if (r.user == null) {
                return unauthorised();
            }
            int no = toInt(r.str("release_no"));
            for (JsonElement e : s.table("trichocards")) {
                JsonObject card = e.getAsJsonObject();
                JsonArray releases = card.getAsJsonArray("releases");
                if (text(card, "farmer_id").equals(r.str("farmer_id")) && release(card, no) != null && release(card, no + 1) == null) {
                    releases.remove(release(card, no));
                    card.remove("certificate_url");
                    if (releases.size() == 0) {
                        s.table("trichocards").remove(card);
                    }
                    return ok("Release " + no + " deleted successfully", null);
                }
            }
            return fail(404, "Release " + no + " not found for this farmer");
        });

        // The document viewer the certificate screen opens: it shows a certificate this server made.
        s.on("gview", r -> {
            for (JsonElement e : s.table("trichocards")) {
                if (text(e.getAsJsonObject(), "certificate_url").equals(r.str("url"))) {
                    return Reply.ok("Certificate", e.getAsJsonObject().get("certificate_url"));
                }
            }
            return Reply.fail(404, "No such document");
        });
    }

    private static JsonObject sendOtp(StandInServer s, Request r) {
        if (r.user == null) {
            return unauthorised();
        }
        JsonObject f = row(s.table("farmers"), "farmer_id", r.str("farmer_id"));
        if (f == null || !text(f, "mobile").equals(r.str("farmer_mobile"))) {
            return fail(404, "Farmer mobile number not found");
        }
        JsonObject row = row(s.table("crt_farmer_otps"), "farmer_id", r.str("farmer_id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("farmer_id", r.str("farmer_id"));
            s.table("crt_farmer_otps").add(row);
        }
        row.addProperty("farmer_mobile", r.str("farmer_mobile"));
        row.addProperty("otp", String.format("%04d", RANDOM.nextInt(10000)));
        row.addProperty("verified", false);
        JsonObject data = new JsonObject();
        data.addProperty("resend_after_secs", 30);
        return ok("OTP sent to " + r.str("farmer_mobile"), data);
    }

    /** Makes the farmer's certificate (a small PDF) once, kept as a file; returns its URL. */
    private static String certificate(StandInServer s, JsonObject card) {
        if (text(card, "certificate_url").isEmpty()) {
            String line = "Trichocard certificate: " + text(card, "farmer_name") + " (" + text(card, "farmer_id") + "), "
                    + text(card, "crop_name") + ", village " + text(card, "village_code");
            String pdf = "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 200]/Contents 4 0 R>>endobj\n"
                    + "4 0 obj<<>>stream\nBT /F1 12 Tf 20 100 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET\nendstream endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
            card.addProperty("certificate_url", s.storeFile("trichocard_certificate_" + text(card, "farmer_id") + ".pdf",
                    pdf.getBytes(StandardCharsets.UTF_8)));
        }
        return text(card, "certificate_url");
    }

    private static boolean ownsVillage(StandInServer s, JsonObject user, String villageCode) {
        JsonObject v = row(s.table("villages"), "village_code", villageCode);
        return v != null && text(v, "ca_username").equalsIgnoreCase(text(user, "username"));
    }

    private static JsonObject card(StandInServer s, String farmerId, String villageCode) {
        for (JsonElement e : s.table("trichocards")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "farmer_id").equals(farmerId) && text(c, "village_code").equals(villageCode)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject release(JsonObject card, int no) {
        return row(card.getAsJsonArray("releases"), "release_no", String.valueOf(no));
    }

    /** These screens read "message" as well as "response". */
    private static JsonObject ok(String message, JsonElement data) {
        return Reply.withMessage(Reply.ok(message, data));
    }

    private static JsonObject fail(int status, String message) {
        return Reply.withMessage(Reply.fail(status, message));
    }

    private static JsonObject unauthorised() {
        return fail(401, "Unauthorised, please sign in again");
    }
}
