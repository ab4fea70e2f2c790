/*
 * Reports either a JSON result or a failure, each with a response code.
 */
package in.co.valvadex.services_api.listener;

import org.json.JSONObject;

public interface ApiCallbackCode {

    void onResponse(JSONObject retObj, int nRespCode);

    void onFailure(Object call, Throwable t, int nRespCode);
}
