/*
 * Like ApiCallbackCode, but a failure reports only the error and code.
 */
package in.co.valvadex.services_api.listener;

import org.json.JSONObject;

public interface ApiJSONObjCallback {

    void onResponse(JSONObject retObj, int nRespCode);

    void onFailure(Throwable t, int nRespCode);
}
