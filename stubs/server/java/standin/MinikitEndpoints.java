/*
 * Stand-in server endpoints for minikit distribution and sowing. The kit masters, areas, sizes and
 * sowing reasons come from seed-minikit.json (minikit_masters, minikit_areas, minikit_sizes,
 * minikit_sowing_reasons). crtService/upload-image (minikit and trichocard photos) stores the file,
 * served back at /files/<name>, and remembers it in crt_files. A distribution is kept in
 * minikit_distributions only when its photo and signature are files uploaded here, for a village of
 * the signed-in CA; the village list serves it back grouped by kit, with the sowing record once one
 * is saved. A deleted distribution moves to minikit_deleted with its remark.
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MinikitEndpoints {

    private static final String UNAUTHORISED = "Unauthorised, please sign in again";

    private MinikitEndpoints() {
    }

    static void register(StandInServer s) {
        s.on("crtService/crt-activity-minikit-master", r -> list(s, r, "minikit_masters"));
        s.on("crtService/crt-activity-minikit-area", r -> list(s, r, "minikit_areas"));
        s.on("crtService/crt-activity-minikit-size", r -> list(s, r, "minikit_sizes"));
        s.on("crtService/get-crt-activity-minikit-sowing-reason", r -> list(s, r, "minikit_sowing_reasons"));

        s.on("crtService/upload-image", r -> {
            if (r.user == null) {
                return Reply.fail(401, UNAUTHORISED);
            }
            byte[] file = r.files.get("fileToUpload");
            if (file == null || file.length == 0) {
                return Reply.fail(400, "Please attach the file");
            }
            String url = s.storeFile(r.str("foldername") + "_" + text(r.user, "username") + "_"
                    + r.fileNames.get("fileToUpload"), file);
            String name = url.substring(url.lastIndexOf('/') + 1);
            JsonObject stored = new JsonObject();
            stored.addProperty("file_name", name);
            stored.addProperty("foldername", r.str("foldername"));
            stored.addProperty("username", text(r.user, "username"));
            s.table("crt_files").add(stored);
            JsonObject fileUrl = new JsonObject();
            fileUrl.addProperty("url", url);
            JsonObject data = new JsonObject();
            data.addProperty("file_name", name);
            data.add("file_url", fileUrl);
            return Reply.ok("File uploaded successfully", data);
        });

        s.on("crtService/save-crt-activity-minikit", r -> {
            JsonObject failed = village(s, r);
            if (failed == null && row(s.table("minikit_masters"), "id", r.str("minikit_master_id")) == null) {
                failed = Reply.fail(400, "Please select the minikit crop");
            } else if (failed == null && row(s.table("minikit_areas"), "id", r.str("minikit_area_id")) == null) {
                failed = Reply.fail(400, "Please select the minikit area");
            } else if (failed == null && row(s.table("minikit_sizes"), "id", r.str("minikit_size_id")) == null) {
                failed = Reply.fail(400, "Please select the seed quantity");
            } else if (failed == null && row(s.table("farmers"), "farmer_id", r.str("farmer_id")) == null) {
                failed = Reply.fail(404, "Farmer not found");
            } else if (failed == null && !uploaded(s, r.str("minikit_image"))) {
                failed = Reply.fail(400, "Please take the minikit distribution photo");
            } else if (failed == null && !uploaded(s, r.str("farmer_signature"))) {
                failed = Reply.fail(400, "Please upload the farmer's signature document");
            } else if (failed == null && (!r.body.has("farms") || !r.body.get("farms").isJsonArray()
                    || r.body.getAsJsonArray("farms").size() == 0)) {
                failed = Reply.fail(400, "Please select at least one survey number");
            }
            if (failed != null) {
                return Reply.withMessage(failed);
            }
            JsonObject row = r.body.deepCopy();
            int id = s.table("minikit_distributions").size() + s.table("minikit_deleted").size() + 1;
            row.addProperty("distribution_id", String.valueOf(id));
            int n = 1;
            for (JsonElement f : row.getAsJsonArray("farms")) {
                f.getAsJsonObject().addProperty("farm_detail_id", id + "-" + n++);
            }
            s.table("minikit_distributions").add(row);
            return Reply.withMessage(Reply.ok("Minikit distributed to " + r.str("farmer_name"), null));
        });

        s.on("crtService/view-crt-activity-minikit", r -> {
            JsonObject failed = village(s, r);
            if (failed != null) {
                return failed;
            }
            JsonArray minikits = new JsonArray();
            for (JsonElement m : s.table("minikit_masters")) {
                JsonArray farmers = new JsonArray();
                for (JsonElement e : s.table("minikit_distributions")) {
                    JsonObject d = e.getAsJsonObject();
                    if (text(d, "village_code").equals(r.str("village_code"))
                            && text(d, "minikit_master_id").equals(text(m.getAsJsonObject(), "id"))) {
                        farmers.add(listed(s, d));
                    }
                }
                if (farmers.size() > 0) {
                    JsonObject kit = new JsonObject();
                    kit.addProperty("masterkit_name", text(m.getAsJsonObject(), "name"));
                    kit.add("farmers", farmers);
                    minikits.add(kit);
                }
            }
            JsonObject data = new JsonObject();
            data.add("minikits", minikits);
            return Reply.ok("Minikit distributions", data);
        });

        s.on("crtService/delete-crt-activity-minikit", r -> {
            JsonObject failed = village(s, r);
            if (failed != null) {
                return failed;
            }
            JsonObject d = distribution(s, r);
            if (d == null || !text(d, "farmer_id").equals(r.str("farmer_id"))) {
                return Reply.fail(404, "Minikit distribution not found");
            }
            if (r.str("remark").trim().isEmpty()) {
                return Reply.fail(400, "Please enter the remark");
            }
            s.table("minikit_distributions").remove(d);
            d.addProperty("remark", r.str("remark"));
            d.addProperty("deleted_by", r.str("deleted_by"));
            s.table("minikit_deleted").add(d);
            return Reply.ok("Minikit distribution deleted", null);
        });

        s.on("crtService/save-crt-activity-minikit-sowing", r -> {
            JsonObject failed = village(s, r);
            JsonObject d = failed == null ? distribution(s, r) : null;
            JsonObject reason = row(s.table("minikit_sowing_reasons"), "reason_id", r.str("reason_id"));
            if (failed == null && d == null) {
                failed = Reply.fail(404, "Minikit distribution not found");
            } else if (failed == null && d.has("sowing_details")) {
                failed = Reply.fail(409, "Sowing details are already recorded for this farmer");
            } else if (failed == null && r.str("sowing_done").equals("1")) {
                if (r.str("sowing_date").isEmpty()) {
                    failed = Reply.fail(400, "Please select the sowing date");
                } else if (!r.str("farmer_mobile").matches("[6-9]\\d{9}")) {
                    failed = Reply.fail(400, "Please enter a valid mobile number");
                } else if (!uploaded(s, r.str("sowing_photo"))) {
                    failed = Reply.fail(400, "Please take the sowing photo");
                }
            } else if (failed == null && !r.str("sowing_done").equals("0")) {
                failed = Reply.fail(400, "Please choose whether the seed was sown");
            } else if (failed == null && reason == null) {
                failed = Reply.fail(400, "Please select the reason");
            } else if (failed == null && r.str("reason_id").equals("4") && r.str("other_reason").trim().isEmpty()) {
                failed = Reply.fail(400, "Please enter the reason");
            }
            if (failed != null) {
                return Reply.withMessage(failed);
            }
            JsonObject sowing = new JsonObject();
            boolean sown = r.str("sowing_done").equals("1");
            sowing.addProperty("sowing_done", sown ? 1 : 0);
            sowing.addProperty("sowing_status", sown ? "Sowing done" : "Not sown");
            sowing.addProperty("sowing_date", sown ? r.str("sowing_date") : "");
            sowing.addProperty("farmer_mobile", sown ? r.str("farmer_mobile") : "");
            sowing.addProperty("sowing_photo", sown ? r.str("sowing_photo") : "");
            if (sown) {
                sowing.add("reason_id", null);
            } else {
                sowing.addProperty("reason_id", r.str("reason_id"));
            }
            sowing.addProperty("reason_name", sown ? "" : text(reason, "reason_name"));
            sowing.addProperty("other_reason", sown ? "" : r.str("other_reason"));
            d.add("sowing_details", sowing);
            return Reply.withMessage(Reply.ok("Sowing details saved", null));
        });
    }

    /** A master list for a signed-in user. */
    private static JsonObject list(StandInServer s, Request r, String table) {
        return r.user == null ? Reply.fail(401, UNAUTHORISED) : Reply.ok("List", s.table(table).deepCopy());
    }

    /** Null when the request's village_code is a village of the signed-in CA, else the failure reply. */
    private static JsonObject village(StandInServer s, Request r) {
        if (r.user == null) {
            return Reply.fail(401, UNAUTHORISED);
        }
        JsonObject v = row(s.table("villages"), "village_code", r.str("village_code"));
        if (v == null || !text(v, "ca_username").equalsIgnoreCase(text(r.user, "username"))) {
            return Reply.fail(403, "Village not assigned to you");
        }
        return null;
    }

    private static JsonObject distribution(StandInServer s, Request r) {
        JsonObject d = row(s.table("minikit_distributions"), "distribution_id", r.str("distribution_id"));
        return d != null && text(d, "village_code").equals(r.str("village_code")) ? d : null;
    }

    /** The list row of a distribution: names for the ids, URLs for the stored files. */
    private static JsonObject listed(StandInServer s, JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"farmer_name", "farmer_id", "farmer_mobile", "distribution_id"}) {
            o.addProperty(k, text(d, k));
        }
        o.addProperty("minikit_distribution_date", text(d, "minikit_date"));
        o.addProperty("minikit_area", text(row(s.table("minikit_areas"), "id", text(d, "minikit_area_id")), "name"));
        o.addProperty("minikit_size", text(row(s.table("minikit_sizes"), "id", text(d, "minikit_size_id")), "name"));
        JsonObject images = new JsonObject();
        images.addProperty("minikit_image", s.baseUrl() + "files/" + text(d, "minikit_image"));
        images.addProperty("farmer_signature", s.baseUrl() + "files/" + text(d, "farmer_signature"));
        o.add("minikit_images", images);
        o.add("farms", d.get("farms").deepCopy());
        if (d.has("sowing_details")) {
            JsonObject sowing = d.getAsJsonObject("sowing_details").deepCopy();
            if (!text(sowing, "sowing_photo").isEmpty()) {
                sowing.addProperty("sowing_photo", s.baseUrl() + "files/" + text(sowing, "sowing_photo"));
            }
            o.add("sowing_details", sowing);
        }
        return o;
    }

    /** True when name is a file uploaded through crtService/upload-image. */
    private static boolean uploaded(StandInServer s, String name) {
        return !name.isEmpty() && row(s.table("crt_files"), "file_name", name) != null;
    }

    /** The save screens show "message", the others "response": both carry the text. */
}
