package com.landaRen.support.http

import com.google.gson.GsonBuilder
import okhttp3.MediaType
import okhttp3.RequestBody

object RequestUtils {
    fun generateRequestBody(params: Map<String, @JvmSuppressWildcards Any>): RequestBody {
        // HTML escaping is off, so characters like < and = go into the JSON as is.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        var requestBody: String? = ""
        try {
            requestBody = gson.toJson(params)
        } catch (e: Exception) {
            // passes the failure on to the caller
            throw e
        }
        // A serialization failure yields an error rather than an empty body.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody ?: "")
    }
}
