/*
 * Reply shapes of the small stand-in for the app's server, which cannot be had. The app wraps every
 * reply in ResponseModel: "status" 200 means success, "response" is the message it shows, and
 * "data" holds the object, array or string the screen reads.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {

    private Reply() {
    }

    /** {"status":200,"response":message,"data":data}; "data" is left out when data is null. */
    public static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("response", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** {"status":status,"response":message} */
    public static JsonObject fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("response", message);
        return o;
    }

    /** The reply with its text also under "message", which the CRT screens read. */
    public static JsonObject withMessage(JsonObject reply) {
        reply.add("message", reply.get("response"));
        return reply;
    }
}
