/*
 * Wraps a verification response made of a type code, a session id and an AigisData decoded through
 * a custom Gson adapter, with helpers to validate it and turn data back into JSON.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.Gson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

data class AigisEntity(
    @SerializedName("mmt_type")
    val mmtType: Int,
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("data")
    @JsonAdapter(AigisDataDeserializer::class)
    val data: AigisData?
) {
    /**
     * sessionId is inserted without escaping, so a null id yields the text null between quotes.
     */
    val sessionIdJsonString: String
        get() = "{\"session_id\":\"$sessionId\"}"

    /**
     * Passes only when mmtType is 1, sessionId is non-empty and data exists and passes its own
     * check.
     */
    fun isValidAigisEntity() = mmtType == 1 && !sessionId.isNullOrEmpty() && (data !== null && data.isValidAigisData())

    fun toJSON(): JSONObject {
        var obj = JSONObject()
        try {
            // When data is null, Gson writes the text null, which JSONObject rejects, so the empty
            // object is returned.
            obj = JSONObject(Gson().toJson(data))
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return obj
    }
}
