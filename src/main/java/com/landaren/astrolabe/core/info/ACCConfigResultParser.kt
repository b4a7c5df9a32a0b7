/*
 * Turns an HTTP response into ACCConfigResult by reading the raw body as a string and mapping it
 * with Gson onto the result class.
 */
package com.landaren.astrolabe.core.info

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.upload.base.network.ResponseParser
import com.landaren.astrolabe.upload.base.network.HttpResponse
import java.io.IOException

class ACCConfigResultParser : ResponseParser<ACCConfigResult> {

    @Throws(IOException::class)
    override fun parse(responseMessage: HttpResponse?): ACCConfigResult {
        var result = ACCConfigResult()
        // A null response yields a default result with code 0 and null data instead of throwing.
        if (null == responseMessage) return result
        val json = responseMessage.rawResponse().body()?.string()
        return Gson().fromJson(json, object : TypeToken<ACCConfigResult>() {}.type)
    }
}
