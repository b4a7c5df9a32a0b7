package com.landaren.astrolabe.core.info

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import g5.BaseResultParser
import y4.ResponseMessage
import java.io.IOException

class ACCConfigResultParser : BaseResultParser<ACCConfigResult>() {

    @Throws(IOException::class)
    override fun parse(responseMessage: ResponseMessage?): ACCConfigResult {
        var result = ACCConfigResult()
        // A null message gives an empty result: code 0 and null data.
        if (null == responseMessage) return result
        val json = responseMessage.response().body()?.string()
        // Fields missing from the body keep the ACCConfigResult defaults.
        return Gson().fromJson(json, object : TypeToken<ACCConfigResult>() {}.type)
    }
}
