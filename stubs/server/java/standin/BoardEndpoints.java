/*
 * Village board and self-help group endpoints of the small stand-in for the app's server, which
 * cannot be had. A board photo is uploaded on its own first (add-board-image keeps the file and
 * returns its stored name), then the village's board list names those files (add-boards, "boards"
 * being a JSON array sent as a string); village-boards serves the stored boards of a village back
 * with the photo URLs. Boards live in table("boards") (one row per village and board id, the last
 * upload wins), self-help groups in table("shg") with the village's place names. The CA's villages
 * (table("villages"), by ca_username) are listed for choosing the village first.
 */
package standin;

import static standin.StandInServer.text;
import static standin.StandInServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class BoardEndpoints {

    private BoardEndpoints() {
    }

    static void register(StandInServer s) {
        // The villages of the CA the body's "username" names (the signed-in user when absent).
        s.on("attendanceService/village-list-for-ca", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonObject ca = r.str("username").isEmpty() ? r.user : s.findUser(r.str("username"));
            if (ca == null) {
                return Reply.fail(404, "User not found");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("villages")) {
                JsonObject v = e.getAsJsonObject();
                if (text(v, "ca_username").equalsIgnoreCase(text(ca, "username"))) {
                    data.add(v.deepCopy());
                }
            }
            return Reply.ok(data.size() == 0 ? "No villages assigned" : "Villages", data);
        });

        s.on("boardService/add-board-image", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            byte[] file = r.files.get("fileToUpload");
            if (file == null || file.length == 0) {
                return Reply.fail(400, "Please attach the board image");
            }
            int bid = toInt(r.str("bid"));
            if (bid < 1 || bid > 7) {
                return Reply.fail(400, "Invalid board id");
            }
            String url = s.storeFile(r.fileNames.get("fileToUpload"), file);
            JsonObject data = new JsonObject();
            data.addProperty("file_name", url.substring(url.lastIndexOf('/') + 1));
            data.addProperty("bid", bid);
            return Reply.ok("Image uploaded", data);
        });

        s.on("boardService/add-boards", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonObject village = village(s, toInt(r.str("village_id")));
            if (village == null) {
                return Reply.fail(404, "Village not found");
            }
            JsonArray boards;
            try {
                JsonElement e = r.body.get("boards");
                boards = e != null && e.isJsonArray() ? e.getAsJsonArray() : JsonParser.parseString(r.str("boards")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Reply.fail(400, "Invalid boards list");
            }
            if (boards.size() == 0) {
                return Reply.fail(400, "No boards to save");
            }
            for (JsonElement e : boards) {
                JsonObject b = e.getAsJsonObject();
                int boardId = toInt(text(b, "id"));
                if (boardId < 1 || boardId > 7 || text(b, "file_path").isEmpty()) {
                    return Reply.fail(400, "Invalid board " + b);
                }
            }
            JsonArray table = s.table("boards");
            for (JsonElement e : boards) {
                JsonObject b = e.getAsJsonObject();
                int boardId = toInt(text(b, "id"));
                JsonObject row = null;
                for (JsonElement t : table) {
                    JsonObject o = t.getAsJsonObject();
                    if (text(o, "village_id").equals(text(village, "id")) && toInt(text(o, "board_id")) == boardId) {
                        row = o;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("id", table.size() + 1);
                    row.addProperty("village_id", village.get("id").getAsInt());
                    row.addProperty("board_id", boardId);
                    table.add(row);
                }
                row.addProperty("user_id", r.user.get("user_id").getAsInt());
                row.addProperty("file_name", text(b, "file_path"));
                row.addProperty("lat", text(b, "lat"));
                row.addProperty("lng", text(b, "lng"));
                row.addProperty("captured_time", text(b, "captured_time"));
            }
            return Reply.ok(boards.size() + " board(s) saved for " + text(village, "name"), null);
        });

        s.on("boardService/village-boards", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            String villageId = r.str("village_id");
            JsonArray data = new JsonArray();
            for (JsonElement t : s.table("boards")) {
                JsonObject o = t.getAsJsonObject();
                if (text(o, "village_id").equals(villageId)) {
                    JsonObject b = o.deepCopy();
                    b.addProperty("path", s.baseUrl() + "files/" + text(o, "file_name"));
                    data.add(b);
                }
            }
            return Reply.ok(data.size() == 0 ? "No boards for this village" : "Village boards", data);
        });

        s.on("activityService/shg-submit-data", r -> {
            if (r.user == null) {
                return Reply.fail(401, "Unauthorised");
            }
            JsonObject village = village(s, toInt(r.str("village_id")));
            if (village == null) {
                return Reply.fail(404, "Village not found");
            }
            if (r.str("group_name").trim().isEmpty() || r.str("owner_name").trim().isEmpty()
                    || !r.str("mobile").matches("[6-9][0-9]{9}") || r.str("date_of_letter_deliver").isEmpty()) {
                return Reply.fail(400, "Please fill all the self help group details");
            }
            JsonArray table = s.table("shg");
            JsonObject row = new JsonObject();
            row.addProperty("id", table.size() + 1);
            row.addProperty("user_id", r.user.get("user_id").getAsInt());
            row.addProperty("village_id", village.get("id").getAsInt());
            row.addProperty("village_name", text(village, "name"));
            row.addProperty("taluka_name", text(village, "taluka"));
            row.addProperty("subdivision_id", toInt(text(village, "subdivision_id")));
            row.addProperty("subdivision_name", text(r.user, "subdivision_name"));
            row.addProperty("district_id", toInt(text(village, "district_id")));
            row.addProperty("district_name", text(r.user, "district_name"));
            row.addProperty("name", r.str("group_name").trim());
            row.addProperty("owner", r.str("owner_name").trim());
            row.addProperty("mobile", r.str("mobile"));
            row.addProperty("date_of_letter_deliver", r.str("date_of_letter_deliver"));
            table.add(row);
            return Reply.ok("Self help group " + text(row, "name") + " saved", null);
        });
    }

    /** The row of table("villages") with this id, or null. */
    static JsonObject village(StandInServer s, int id) {
        for (JsonElement e : s.table("villages")) {
            JsonObject v = e.getAsJsonObject();
            if (toInt(text(v, "id")) == id) {
                return v;
            }
        }
        return null;
    }
}
