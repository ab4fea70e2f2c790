/*
 * Stand-in server endpoints for CRT crop-technology adoption (the CRTAdoptionCropDetails screen and
 * the screens after it). Village agriculture areas, crops, technologies with their form attributes
 * and the common-practice forms come from seed-adoption.json. What the CA saves is kept per farmer:
 * crops (crt_crop_details), technology choices with their form answers (crt_adoptions), common
 * practices (crt_common_adoptions) and photos (crt_photos); the progress list and the summary count
 * them from there.
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class AdoptionEndpoints {

    private AdoptionEndpoints() {
    }

    static void register(StandInServer s) {
        s.on("waterBudget/get-village-rainfall-and-area", r -> {
            JsonObject v = first(s.table("village_areas"), o -> eq(o, "census_code", r.str("census_code")));
            return v == null ? Reply.fail(404, "No data for this village") : ok("Village area", one(v.deepCopy()));
        });

        s.on("crtService/crop-list", r -> r.user == null ? Reply.fail(401, "Unauthorised")
                : ok("Crops", s.table("crt_crops").deepCopy()));

        // The farmer's saved crops with their technology progress (crop screen and progress list).
        s.on("crtService/get-crop-details", r -> {
            List<JsonObject> rows = crops(s, r.str("farmer_id"), r.str("village_code"));
            if (rows.isEmpty()) {
                return Reply.fail(404, "No crop details found");
            }
            JsonArray list = new JsonArray();
            int completed = 0;
            for (JsonObject c : rows) {
                JsonObject crop = progress(s, c);
                completed += crop.get("crop_status_text").getAsString().equals("Completed") ? 1 : 0;
                list.add(crop);
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("total_crops", rows.size());
            summary.addProperty("completed_crops", completed);
            JsonObject data = new JsonObject();
            data.add("farmer", farmer(rows.get(0)));
            data.add("summary", summary);
            data.add("crops", list);
            return ok("Crop details", data);
        });

        // Adds the crops not saved yet and updates the area of those that are.
        s.on("crtService/save-crop-details", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray details = r.body.has("crop_details") ? r.body.getAsJsonArray("crop_details") : new JsonArray();
            if (VerificationEndpoints.farmer(s, r.str("farmer_id")) == null || details.size() == 0) {
                return Reply.fail(400, "Farmer and crops are required");
            }
            for (JsonElement e : details) {
                JsonObject d = e.getAsJsonObject();
                JsonObject row = first(s.table("crt_crop_details"), o -> eq(o, "farmer_id", r.str("farmer_id"))
                        && eq(o, "village_code", r.str("village_code")) && eq(o, "crop_id", d.get("crop_id").getAsString()));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("crop_detail_id", nextId(s.table("crt_crop_details"), "crop_detail_id"));
                    VerificationEndpoints.copy(r, row, "farmer_id", "village_code", "farmer_name", "farmer_mobile", "added_by");
                    row.add("crop_id", d.get("crop_id"));
                    s.table("crt_crop_details").add(row);
                }
                row.add("crop_name", d.get("crop_name"));
                row.add("crop_area", d.get("crop_area"));
            }
            return ok("Crop details saved successfully", null);
        });

        // A crop is deleted only while no technology is chosen for it (its is_deleted flag).
        s.on("crtService/delete-crop-details", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonObject row = first(s.table("crt_crop_details"), o -> eq(o, "crop_detail_id", r.str("crop_detail_id"))
                    && eq(o, "farmer_id", r.str("farmer_id")));
            if (row == null) {
                return Reply.fail(404, "Crop details not found");
            }
            if (!adoptions(s, row.get("crop_detail_id").getAsString()).isEmpty()) {
                return Reply.fail(400, "Technologies are chosen for this crop");
            }
            s.table("crt_crop_details").remove(row);
            return ok("Crop deleted successfully", null);
        });

        // The crop's technologies, with the farmer's choice and its adoption id.
        s.on("crtService/get-technology-master", r -> {
            JsonObject crop = savedCrop(s, r);
            if (crop == null) {
                return Reply.fail(404, "Crop not saved for this farmer");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("crt_technologies")) {
                JsonObject t = e.getAsJsonObject();
                if (eq(t, "crop_id", r.str("crop_id"))) {
                    JsonObject a = first(s.table("crt_adoptions"), o -> eq(o, "crop_detail_id", crop.get("crop_detail_id").getAsString())
                            && eq(o, "technology_id", t.get("id").getAsString()));
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"id", "name", "name_mr"}) {
                        row.add(k, t.get(k));
                    }
                    row.addProperty("is_selected", a != null);
                    row.add("adoption_technology_id", a == null ? JsonNull.INSTANCE : a.get("adoption_technology_id"));
                    row.add("crop_details_id", crop.get("crop_detail_id"));
                    data.add(row);
                }
            }
            return ok("Technologies", data);
        });

        s.on("crtService/save-adoption-technology", r -> {
            JsonObject crop = savedCrop(s, r);
            if (crop == null) {
                return Reply.fail(404, "Crop not saved for this farmer");
            }
            String cropDetailId = crop.get("crop_detail_id").getAsString();
            for (JsonElement id : r.body.getAsJsonArray("technology_ids")) {
                if (first(s.table("crt_technologies"), o -> eq(o, "id", id.getAsString()) && eq(o, "crop_id", r.str("crop_id"))) != null
                        && first(s.table("crt_adoptions"), o -> eq(o, "crop_detail_id", cropDetailId) && eq(o, "technology_id", id.getAsString())) == null) {
                    JsonObject a = new JsonObject();
                    a.addProperty("adoption_technology_id", nextId(s.table("crt_adoptions"), "adoption_technology_id"));
                    a.add("crop_detail_id", crop.get("crop_detail_id"));
                    a.add("technology_id", id);
                    s.table("crt_adoptions").add(a);
                }
            }
            return ok("Technologies saved", null);
        });

        s.on("crtService/delete-adoption-technology", r -> {
            JsonObject a = first(s.table("crt_adoptions"), o -> eq(o, "adoption_technology_id", r.str("adoption_technology_id"))
                    && eq(o, "crop_detail_id", r.str("crop_detail_id")));
            if (a == null) {
                return Reply.fail(404, "Technology not found");
            }
            s.table("crt_adoptions").remove(a);
            return ok("Technology deleted", null);
        });

        s.on("crtService/get-technology-form", r -> {
            JsonObject t = first(s.table("crt_technologies"), o -> eq(o, "id", r.str("technology_id")));
            if (t == null) {
                return Reply.fail(404, "Technology not found");
            }
            JsonObject data = new JsonObject();
            data.add("technology_id", t.get("id"));
            data.add("technology_name_mr", t.get("name_mr"));
            JsonArray attributes = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("attributes")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.add("value_numeric", JsonNull.INSTANCE);
                a.add("value_text", JsonNull.INSTANCE);
                a.add("selected_options", new JsonArray());
                attributes.add(a);
            }
            data.add("attributes", attributes);
            return ok("Technology form", data);
        });

        // The answers of one chosen technology's form; a required attribute must be answered.
        s.on("crtService/save-technology-response", r -> {
            JsonObject a = first(s.table("crt_adoptions"), o -> eq(o, "adoption_technology_id", r.str("adoption_technology_id")));
            if (a == null) {
                return Reply.fail(404, "Technology not chosen");
            }
            JsonObject t = first(s.table("crt_technologies"), o -> eq(o, "id", a.get("technology_id").getAsString()));
            JsonArray responses = r.body.getAsJsonArray("responses");
            for (JsonElement e : t.getAsJsonArray("attributes")) {
                JsonObject at = e.getAsJsonObject();
                if (at.get("is_required").getAsInt() == 1
                        && first(responses, o -> eq(o, "attribute_id", at.get("attribute_id").getAsString())) == null) {
                    return Reply.fail(400, at.get("attribute_name").getAsString() + " is required");
                }
            }
            a.add("responses", responses);
            return ok("Technology details saved", null);
        });

        s.on("crtService/get-common-technology-form", r -> ok("Common technologies", s.table("crt_common_technologies").deepCopy()));

        // The farmer's earlier common-practice answers; without any, no farmer_details.
        s.on("crtService/get-common-technology-details", r -> {
            JsonObject c = common(s, r);
            if (c == null) {
                return ok("No details", new JsonArray());
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("crt_common_technologies")) {
                JsonObject t = new JsonObject();
                t.add("id", e.getAsJsonObject().get("id"));
                JsonArray attributes = new JsonArray();
                for (JsonElement ae : e.getAsJsonObject().getAsJsonArray("attributes")) {
                    JsonObject at = ae.getAsJsonObject(), a = new JsonObject();
                    String id = at.get("id").getAsString();
                    a.add("id", at.get("id"));
                    a.add("input_type", at.get("input_type"));
                    JsonArray selected = new JsonArray();
                    for (JsonElement re : c.getAsJsonArray("responses")) {
                        JsonObject resp = re.getAsJsonObject();
                        if (eq(resp, "attribute_id", id)) {
                            for (String k : new String[]{"value_numeric", "value_text"}) {
                                if (resp.has(k)) {
                                    a.add(k, resp.get(k));
                                }
                            }
                            if (resp.has("option_id")) {
                                selected.add(resp.get("option_id"));
                            }
                        }
                    }
                    a.add("selected_options", selected);
                    attributes.add(a);
                }
                t.add("attributes", attributes);
                data.add(t);
            }
            JsonObject reply = ok("Common technology details", data);
            reply.add("farmer_details", c.deepCopy());
            return reply;
        });

        s.on("crtService/save-common-technology", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            if (crops(s, r.str("farmer_id"), r.str("village_code")).isEmpty()) {
                return Reply.fail(404, "No crops saved for this farmer");
            }
            JsonObject c = common(s, r);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("common_adoption_id", nextId(s.table("crt_common_adoptions"), "common_adoption_id"));
                VerificationEndpoints.copy(r, c, "farmer_id", "village_code", "added_by");
                s.table("crt_common_adoptions").add(c);
            }
            VerificationEndpoints.copy(r, c, "remarks");
            c.add("responses", r.body.getAsJsonArray("responses"));
            JsonObject data = new JsonObject();
            data.add("common_adoption_id", c.get("common_adoption_id"));
            return ok("Common technology details submitted successfully", data);
        });

        s.on("crtService/get-farmer-crop-photos", r -> {
            JsonArray photos = new JsonArray();
            for (JsonElement e : s.table("crt_photos")) {
                if (eq(e.getAsJsonObject(), "farmer_id", r.str("farmer_id")) && eq(e.getAsJsonObject(), "village_code", r.str("village_code"))) {
                    photos.add(e.deepCopy());
                }
            }
            if (photos.size() == 0) {
                return Reply.fail(404, "No photos found");
            }
            JsonObject row = new JsonObject();
            row.add("adoption_technology_id", photos.get(0).getAsJsonObject().get("adoption_technology_id"));
            row.add("photos", photos);
            return ok("Photos", one(row));
        });

        // Stores each photo part; a later photo of the same type replaces the earlier one.
        s.on("crtService/upload-technology-photo", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonArray uploaded = new JsonArray();
            for (String type : new String[]{"crop_photo", "technology_photo", "visit_photo"}) {
                byte[] file = r.files.get(type);
                if (file != null && file.length > 0) {
                    s.table("crt_photos").remove(first(s.table("crt_photos"), o -> eq(o, "farmer_id", r.str("farmer_id"))
                            && eq(o, "village_code", r.str("village_code")) && eq(o, "photo_type", type)));
                    JsonObject p = new JsonObject();
                    VerificationEndpoints.copy(r, p, "farmer_id", "village_code", "adoption_technology_id");
                    p.addProperty("photo_type", type);
                    p.addProperty("photo_url", s.storeFile(r.fileNames.get(type), file));
                    s.table("crt_photos").add(p);
                    uploaded.add(type);
                }
            }
            JsonObject data = new JsonObject();
            data.add("uploaded", uploaded);
            data.add("failed", new JsonArray());
            return uploaded.size() == 0 ? Reply.fail(400, "Please attach the photos") : ok("Photos uploaded successfully", data);
        });

        // The summary: crops with technology progress, common practices, integrated farming
        // components chosen there, photos and remarks.
        s.on("crtService/crt-dashboard", r -> {
            List<JsonObject> rows = crops(s, r.str("farmer_id"), r.str("village_code"));
            if (rows.isEmpty()) {
                return Reply.fail(404, "No CRT details found for this farmer");
            }
            JsonObject data = new JsonObject();
            JsonObject farmer = farmer(rows.get(0));
            farmer.add("farmer_id", rows.get(0).get("farmer_id"));
            data.add("farmer", farmer);
            JsonArray crops = new JsonArray();
            for (JsonObject c : rows) {
                JsonObject p = progress(s, c);
                p.addProperty("progress_text", p.get("technology_completed").getAsInt() + " of " + p.get("technology_total").getAsInt() + " CRT completed");
                crops.add(p);
            }
            data.add("crops", crops);
            JsonObject c = common(s, r);
            JsonArray farming = new JsonArray();
            int done = 0;
            for (JsonElement e : s.table("crt_common_technologies")) {
                boolean answered = false;
                for (JsonElement ae : e.getAsJsonObject().getAsJsonArray("attributes")) {
                    JsonObject at = ae.getAsJsonObject();
                    for (JsonElement re : c == null ? new JsonArray() : c.getAsJsonArray("responses")) {
                        if (eq(re.getAsJsonObject(), "attribute_id", at.get("id").getAsString())) {
                            answered = true;
                            JsonElement opt = re.getAsJsonObject().get("option_id");
                            JsonObject o = opt == null || !at.has("options") ? null : first(at.getAsJsonArray("options"), x -> eq(x, "id", opt.getAsString()));
                            if (o != null) {
                                farming.add(o.get("option_name"));
                            }
                        }
                    }
                }
                done += answered ? 1 : 0;
            }
            JsonObject practices = new JsonObject();
            int total = s.table("crt_common_technologies").size();
            practices.addProperty("total", total);
            practices.addProperty("completed", done);
            practices.addProperty("status", done == 0 ? "Not Started" : done == total ? "Completed" : "In Progress");
            data.add("common_practices", practices);
            data.add("integrated_farming", farming);
            JsonObject photos = new JsonObject();
            int n = 0;
            for (JsonElement e : s.table("crt_photos")) {
                n += eq(e.getAsJsonObject(), "farmer_id", r.str("farmer_id")) && eq(e.getAsJsonObject(), "village_code", r.str("village_code")) ? 1 : 0;
            }
            photos.addProperty("total", n);
            data.add("photos", photos);
            data.addProperty("remarks", c == null ? "" : text(c, "remarks"));
            data.addProperty("is_submitted", false);
            return ok("CRT dashboard", data);
        });
    }

    /** Reply.ok with the text also under "message", which these screens read. */
    static JsonObject ok(String message, JsonElement data) {
        return Reply.withMessage(Reply.ok(message, data));
    }

    static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static boolean eq(JsonObject o, String key, String value) {
        return text(o, key).equals(value);
    }

    static JsonObject first(JsonArray table, Predicate<JsonObject> p) {
        for (JsonElement e : table) {
            if (p.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int nextId(JsonArray table, String key) {
        int max = 0;
        for (JsonElement e : table) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    static List<JsonObject> crops(StandInServer s, String farmerId, String villageCode) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("crt_crop_details")) {
            if (eq(e.getAsJsonObject(), "farmer_id", farmerId) && eq(e.getAsJsonObject(), "village_code", villageCode)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    static List<JsonObject> adoptions(StandInServer s, String cropDetailId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("crt_adoptions")) {
            if (eq(e.getAsJsonObject(), "crop_detail_id", cropDetailId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The request's crop as saved for its farmer and village, or null. */
    static JsonObject savedCrop(StandInServer s, Request r) {
        return first(s.table("crt_crop_details"), o -> eq(o, "farmer_id", r.str("farmer_id"))
                && eq(o, "village_code", r.str("village_code")) && eq(o, "crop_id", r.str("crop_id")));
    }

    static JsonObject common(StandInServer s, Request r) {
        return first(s.table("crt_common_adoptions"), o -> eq(o, "farmer_id", r.str("farmer_id")) && eq(o, "village_code", r.str("village_code")));
    }

    static JsonObject farmer(JsonObject crop) {
        JsonObject f = new JsonObject();
        for (String k : new String[]{"farmer_name", "village_code", "farmer_mobile"}) {
            f.add(k, crop.get(k));
        }
        return f;
    }

    /** A saved crop with its chosen technologies: a technology is completed once its form is saved. */
    static JsonObject progress(StandInServer s, JsonObject c) {
        JsonObject crop = new JsonObject();
        for (String k : new String[]{"crop_detail_id", "crop_id", "crop_name", "crop_area"}) {
            crop.add(k, c.get(k));
        }
        JsonArray technologies = new JsonArray();
        int done = 0;
        for (JsonObject a : adoptions(s, c.get("crop_detail_id").getAsString())) {
            JsonObject t = new JsonObject();
            t.add("technology_id", a.get("technology_id"));
            t.add("adoption_technology_id", a.get("adoption_technology_id"));
            t.addProperty("status_text", a.has("responses") ? "Completed" : "In Progress");
            done += a.has("responses") ? 1 : 0;
            technologies.add(t);
        }
        int total = technologies.size();
        crop.addProperty("is_deleted", total == 0);
        crop.addProperty("technology_total", total);
        crop.addProperty("technology_completed", done);
        crop.addProperty("crop_status_text", total == 0 ? "Not Started" : done == total ? "Completed" : "In Progress");
        crop.add("technologies", technologies);
        return crop;
    }
}
