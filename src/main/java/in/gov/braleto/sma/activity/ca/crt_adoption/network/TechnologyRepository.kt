/*
 * Turns six POST endpoints of the CRT adoption service into suspend functions that take plain
 * arguments and give back the reply as a Result. A private Retrofit interface declares the
 * endpoints, and one Retrofit client with a Gson converter is built when the repository is
 * constructed. The body helper packs the key and value pairs into a JsonObject. Each public
 * function calls its endpoint inside runCatching, so an exception becomes a failed Result rather
 * than being thrown. The functions have to be called from a coroutine.
 */
package `in`.gov.braleto.sma.activity.ca.crt_adoption.network

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import `in`.gov.braleto.sma.api.APIServices
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The CRT adoption technology calls on the server setting's BASE_API. Each reply body comes back as
 * a Result: a failure holds the transport or HTTP error.
 */
class TechnologyRepository {

    /**
     * Every endpoint sends a raw JsonObject and receives one; paths are relative, and Retrofit
     * requires the base URL to end in a slash or construction throws.
     */
    private interface Api {
        @POST("crtService/get-crop-details") suspend fun cropDetails(@Body body: JsonObject): JsonObject
        @POST("crtService/get-technology-master") suspend fun technologyMaster(@Body body: JsonObject): JsonObject
        @POST("crtService/save-adoption-technology") suspend fun saveTechnology(@Body body: JsonObject): JsonObject
        @POST("crtService/delete-adoption-technology") suspend fun deleteTechnology(@Body body: JsonObject): JsonObject
        @POST("crtService/get-technology-form") suspend fun technologyForm(@Body body: JsonObject): JsonObject
        @POST("crtService/save-technology-response") suspend fun saveResponse(@Body body: JsonObject): JsonObject
    }

    /**
     * Built once per repository instance and shared by all six calls.
     */
    private val api = Retrofit.Builder().baseUrl(APIServices.BASE_API)
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

    /**
     * Numbers stay numeric, JsonArrays nest, and anything else is cast to String?; a null is
     * written as JSON null. For example, crop 5 with no village gives
     * {"crop_id":5,"village_code":null}. Any other type throws ClassCastException, which
     * runCatching turns into a failure.
     */
    private fun body(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            is Number -> addProperty(k, v)
            is JsonArray -> add(k, v)
            else -> addProperty(k, v as String?)
        }
    }

    suspend fun getCropDetails(farmerId: String, username: String?, villageCode: String?, userId: String) =
        runCatching { api.cropDetails(body("farmer_id" to farmerId, "added_by" to username, "village_code" to villageCode, "user_id" to userId)) }

    suspend fun getTechnologyMaster(farmerId: String, cropId: Int, villageCode: String, addedBy: String) =
        runCatching { api.technologyMaster(body("farmer_id" to farmerId, "crop_id" to cropId, "village_code" to villageCode, "added_by" to addedBy)) }

    suspend fun saveAdoptionTechnology(farmerId: String, cropId: Int, technologyIds: ArrayList<Int>, villageCode: String?, addedBy: String?) =
        runCatching {
            // Copies the ids into a JSON number array, so [3, 7] is sent as
            // "technology_ids":[3,7]; an empty list sends [].
            val ids = JsonArray().apply { technologyIds.forEach { add(it) } }
            api.saveTechnology(body("farmer_id" to farmerId, "crop_id" to cropId, "technology_ids" to ids, "village_code" to villageCode, "added_by" to addedBy))
        }

    suspend fun deleteAdoptionTechnology(adoptionTechnologyId: Int, cropDetailId: Int, villageCode: String?, addedBy: String?, userId: String) =
        runCatching { api.deleteTechnology(body("adoption_technology_id" to adoptionTechnologyId, "crop_detail_id" to cropDetailId, "village_code" to villageCode, "added_by" to addedBy, "user_id" to userId)) }

    suspend fun getTechnologyForm(technologyId: Int) =
        runCatching { api.technologyForm(body("technology_id" to technologyId)) }

    /**
     * The responses array is nested into the body exactly as the caller built it.
     */
    suspend fun saveTechnologyResponse(adoptionTechnologyId: Int, username: String?, villageCode: String?, userId: String, responses: JsonArray) =
        runCatching { api.saveResponse(body("adoption_technology_id" to adoptionTechnologyId, "added_by" to username, "village_code" to villageCode, "user_id" to userId, "responses" to responses)) }
}
