package com.landaren.astrolabe.core.startup

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import g5.BaseResultParser
import y4.ResponseMessage
import java.io.IOException

class CorrectTimeResultParser : BaseResultParser<CorrectTimeResult>() {
    @Throws(IOException::class)
    override fun parse(responseMessage: ResponseMessage?): CorrectTimeResult {
        var result = CorrectTimeResult()
        // A null message gives code -1 and an empty milliTs.
        if (null == responseMessage) return result
        val json = responseMessage.response().body()?.string()
        // Fields missing from the body keep the CorrectTimeResult defaults.
        return Gson().fromJson(json, object : TypeToken<CorrectTimeResult>() {}.type)
    }
}
