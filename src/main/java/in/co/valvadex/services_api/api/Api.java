/*
 * Declares one Retrofit GET call whose full request URL comes from the caller.
 */
package in.co.valvadex.services_api.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface Api {
    @GET
    Call<JsonObject> getCommonRequestDataApi(@Url String get_app_data);
}
