package in.co.valvadex.services_api.api;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the text parts of multipart uploads.
 */
public class ValvadexApi {

    /**
     * A plain-text part; a null value is sent as an empty part.
     */
    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }
}
