/*
 * Parses the server time HTTP response into CorrectTimeResult by reading the raw body as a string
 * and mapping it with Gson.
 */
package com.landaren.astrolabe.core.startup

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.upload.base.network.ResponseParser
import com.landaren.astrolabe.upload.base.network.HttpResponse
import java.io.IOException

class CorrectTimeResultParser : ResponseParser<CorrectTimeResult> {
    @Throws(IOException::class)
    override fun parse(responseMessage: HttpResponse?): CorrectTimeResult {
        var result = CorrectTimeResult()
        // A null response returns the default result, whose code -1 fails the code == 0 check in
        // CorrectSystemTime.
        if (null == responseMessage) return result
        val json = responseMessage.rawResponse().body()?.string()
        return Gson().fromJson(json, object : TypeToken<CorrectTimeResult>() {}.type)
    }
}
