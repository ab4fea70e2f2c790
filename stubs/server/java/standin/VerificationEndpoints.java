/*
 * Village verification endpoints of the stand-in server: the village's farmers (table("farmers"),
 * by census_code), the master lists the verification screens pick from (verify_activities,
 * verify_crops, verify_technologies, verify_observations, social_categories, krishi_tai), and the
 * verifications the CA submits. Submitted activity / technology / visit verifications are kept in
 * activity_verifications, technology_verifications and visit_verifications and served back in the
 * verified lists; "other" (non-DBT) farmers the CA adds are kept in other_farmers. Photos go
 * through boardService/add-activity-image first, which stores the file and returns its URL.
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class VerificationEndpoints {

    private VerificationEndpoints() {
    }

    static void register(StandInServer s) {
        // The master farmer list of a village (FarmerListActivity).
        s.on("farmerService/master-farmer-list-details", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray data = farmers(s, r.str("census_code"), "");
            return data.size() == 0 ? Reply.fail(404, "No farmers found") : Reply.ok("Farmers", data);
        });

        // The village's DBT farmers as {name, id} (VerifiedListActivity, act mode).
        s.on("farmerService/get-farmers-list-census-code-wise", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            return Reply.ok("Farmers", named(farmers(s, r.str("census_code"), "")));
        });

        // The same, narrowed to names containing farmer_name (VerificationActActivity search).
        s.on("farmerService/get-farmers-list-byname-census-code-wise", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray data = named(farmers(s, r.str("census_code"), r.str("farmer_name")));
            return data.size() == 0 ? Reply.fail(404, "No farmer found") : Reply.ok("Farmers", data);
        });

        // The activities of a farmer, is_selected "1" for those already verified.
        s.on("farmerService/get-activity-list-farmer-idby", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            if (farmer(s, r.str("farmer_id")) == null) {
                return Reply.fail(404, "Farmer not found");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("verify_activities")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                boolean done = false;
                for (JsonElement v : s.table("activity_verifications")) {
                    JsonObject row = v.getAsJsonObject();
                    done |= text(row, "farmer_id").equals(r.str("farmer_id")) && text(row, "activity_id").equals(text(a, "activity_id"));
                }
                a.addProperty("is_selected", done ? "1" : "0");
                data.add(a);
            }
            return Reply.ok("Activities", data);
        });

        s.on("boardService/add-activity-image", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            byte[] file = r.files.get("fileToUpload");
            if (file == null || file.length == 0) {
                return Reply.fail(400, "Please attach the image");
            }
            JsonObject data = new JsonObject();
            data.addProperty("file_url", s.storeFile(r.fileNames.get("fileToUpload"), file));
            return Reply.ok("Image uploaded", data);
        });

        s.on("farmerService/add-activity-verification-details", r -> {
            JsonObject failed = check(s, r, "activity_id");
            if (failed != null) {
                return failed;
            }
            JsonObject activity = row(s.table("verify_activities"), "activity_id", r.str("activity_id"));
            if (activity == null) {
                return Reply.fail(404, "Activity not found");
            }
            JsonObject v = record(s, r);
            v.addProperty("activity_name", text(activity, "name"));
            s.table("activity_verifications").add(v);
            return Reply.ok("Activity verified successfully", null);
        });

        s.on("farmerService/get-activity-verification-details", r -> verified(s, r, "activity_verifications"));

        // The crops and crop technologies a technology verification picks from.
        s.on("farmerService/master-get-crop-details", r -> r.user == null ? Reply.fail(401, "Unauthorised")
                : Reply.ok("Crops", s.table("verify_crops").deepCopy()));
        s.on("farmerService/get-crop-wise-DemonstrationOfTechnologies", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("verify_technologies")) {
                if (text(e.getAsJsonObject(), "crop_id").equals(r.str("crop_id"))) {
                    data.add(e.deepCopy());
                }
            }
            return Reply.ok("Technologies", data);
        });

        s.on("farmerService/add-technology-verification", r -> {
            JsonObject failed = check(s, r, "tech_adopted");
            if (failed != null) {
                return failed;
            }
            JsonObject tech = row(s.table("verify_technologies"), "tech_demo_id", r.str("tech_adopted"));
            if (tech == null) {
                return Reply.fail(404, "Technology not found");
            }
            JsonObject v = record(s, r);
            v.addProperty("tech_demo_name", text(tech, "tech_demo_name"));
            s.table("technology_verifications").add(v);
            return Reply.ok("Technology verified successfully", null);
        });

        s.on("farmerService/get-technology-verification", r -> verified(s, r, "technology_verifications"));

        // The Krishi Tai of each seeded village, fetched by GET with the census code in the path.
        for (JsonElement e : s.table("villages")) {
            String code = text(e.getAsJsonObject(), "code");
            s.on("farmerService/get-krishi-tai-Villages-wise/" + code, r -> {
                if (r.user == null) {
                    return Reply.fail(401, "Unauthorised");
                }
                JsonObject kt = row(s.table("krishi_tai"), "census_code", code);
                if (kt == null) {
                    return Reply.fail(404, "No Krishi Tai for this village");
                }
                JsonArray data = new JsonArray();
                data.add(kt.deepCopy());
                return Reply.ok("Krishi Tai", data);
            });
        }

        s.on("farmerService/get-sma-observation-list", r -> r.user == null ? Reply.fail(401, "Unauthorised")
                : Reply.ok("Observations", s.table("verify_observations").deepCopy()));

        s.on("farmerService/add-observation-verification-details", r -> {
            JsonObject failed = check(s, r, "observation_id");
            if (failed != null) {
                return failed;
            }
            JsonObject obs = row(s.table("verify_observations"), "id", r.str("observation_id"));
            if (obs == null) {
                return Reply.fail(404, "Observation not found");
            }
            JsonObject v = record(s, r);
            v.addProperty("observation_name", text(obs, "name"));
            s.table("visit_verifications").add(v);
            return Reply.ok("Visit verified successfully", null);
        });

        s.on("farmerService/get-observation-verification-details", r -> verified(s, r, "visit_verifications"));

        s.on("farmerService/get-social-categorys-list", r -> r.user == null ? Reply.fail(401, "Unauthorised")
                : Reply.ok("Social categories", s.table("social_categories").deepCopy()));

        s.on("farmerService/add-other-farmer-details", r -> {
            JsonObject failed = otherFarmerCheck(s, r);
            if (failed != null) {
                return failed;
            }
            for (JsonElement e : s.table("other_farmers")) {
                if (text(e.getAsJsonObject(), "mobile").equals(r.str("mobile"))) {
                    return Reply.fail(409, "A farmer with this mobile is already added");
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(s.table("other_farmers").size() + 1));
            f.addProperty("user_id", text(r.user, "user_id"));
            f.addProperty("gender", r.str("gender"));
            copy(r, f, "first_name", "middle_name", "last_name", "mobile", "social_cat_id", "area_8a", "census_code");
            f.addProperty("village_name", text(row(s.table("villages"), "code", r.str("census_code")), "name"));
            f.addProperty("created_at", now());
            s.table("other_farmers").add(f);
            return Reply.ok("Farmer added successfully", null);
        });

        s.on("farmerService/update-other-farmer-details", r -> {
            JsonObject failed = otherFarmerCheck(s, r);
            if (failed != null) {
                return failed;
            }
            JsonObject f = row(s.table("other_farmers"), "id", r.str("id"));
            if (f == null) {
                return Reply.fail(404, "Farmer not found");
            }
            copy(r, f, "first_name", "middle_name", "last_name", "mobile", "social_cat_id", "area_8a");
            return Reply.ok("Farmer updated successfully", null);
        });

        // The other farmers the signed-in CA added in the village.
        s.on("farmerService/get-other-farmer-details-list", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("other_farmers")) {
                JsonObject f = e.getAsJsonObject();
                if (text(f, "user_id").equals(text(r.user, "user_id")) && text(f, "census_code").equals(r.str("census_code"))) {
                    data.add(f.deepCopy());
                }
            }
            return data.size() == 0 ? Reply.fail(404, "No farmers added yet") : Reply.ok("Other farmers", data);
        });
    }

    /** The seeded farmers of a village whose name contains the text (any name when empty). */
    static JsonArray farmers(StandInServer s, String censusCode, String name) {
        JsonArray data = new JsonArray();
        for (JsonElement e : s.table("farmers")) {
            JsonObject f = e.getAsJsonObject();
            if (text(f, "census_code").equals(censusCode) && text(f, "user_name").toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT))) {
                data.add(f.deepCopy());
            }
        }
        return data;
    }

    /** Farmers as the DBT lists give them: {id, name, mobile}. */
    static JsonArray named(JsonArray farmers) {
        JsonArray data = new JsonArray();
        for (JsonElement e : farmers) {
            JsonObject f = e.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.addProperty("id", text(f, "farmer_id"));
            n.addProperty("name", text(f, "user_name"));
            n.addProperty("mobile", text(f, "mobile"));
            data.add(n);
        }
        return data;
    }

    static JsonObject farmer(StandInServer s, String farmerId) {
        return row(s.table("farmers"), "farmer_id", farmerId);
    }

    /** Null when a verification may be stored, else the failure reply. */
    static JsonObject check(StandInServer s, Request r, String itemKey) {
        if (r.user == null) {
            return Reply.fail(401, "Unauthorised");
        }
        JsonObject f = farmer(s, r.str("farmer_id"));
        if (f == null || !text(f, "census_code").equals(r.str("census_code"))) {
            return Reply.fail(404, "Farmer not found in this village");
        }
        if (r.str(itemKey).isEmpty()) {
            return Reply.fail(400, "Nothing selected to verify");
        }
        return null;
    }

    /** A stored verification: the request fields plus the farmer's name and mobile and the time. */
    static JsonObject record(StandInServer s, Request r) {
        JsonObject v = r.body.deepCopy();
        JsonObject f = farmer(s, r.str("farmer_id"));
        v.addProperty("user_id", text(r.user, "user_id"));
        v.addProperty("farmer_name", text(f, "user_name"));
        v.addProperty("mobile", text(f, "mobile"));
        v.addProperty("created_at", now());
        return v;
    }

    /** The verifications of a table the signed-in user made for the farmer in the village. */
    static JsonObject verified(StandInServer s, Request r, String table) {
        if (r.user == null) {
            return Reply.fail(401, "Unauthorised");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : s.table(table)) {
            JsonObject v = e.getAsJsonObject();
            if (text(v, "user_id").equals(text(r.user, "user_id")) && text(v, "census_code").equals(r.str("census_code"))
                    && text(v, "farmer_id").equals(r.str("farmer_id"))) {
                data.add(v.deepCopy());
            }
        }
        return data.size() == 0 ? Reply.fail(404, "No verified records found") : Reply.ok("Verified list", data);
    }

    static JsonObject otherFarmerCheck(StandInServer s, Request r) {
        if (r.user == null) {
            return Reply.fail(401, "Unauthorised");
        }
        if (r.str("first_name").isEmpty() || r.str("last_name").isEmpty() || !r.str("mobile").matches("[6-9]\\d{9}")) {
            return Reply.fail(400, "Name and a valid mobile are required");
        }
        if (row(s.table("social_categories"), "id", r.str("social_cat_id")) == null) {
            return Reply.fail(400, "Invalid social category");
        }
        return null;
    }

    static void copy(Request r, JsonObject to, String... keys) {
        for (String k : keys) {
            to.addProperty(k, r.str(k));
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
