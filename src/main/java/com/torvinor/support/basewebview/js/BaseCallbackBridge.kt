/*
 * Wraps a bridge result in a JSON envelope of retcode, message and data, then posts a call to the
 * named JavaScript callback on the WebView's thread.
 */
package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import org.json.JSONObject

/**
 * js 通用回调，主要对 json 封装了一下
 */
abstract class BaseCallbackBridge : BaseBridge {
    /**
     * Null values become empty strings, and a null map gives an empty object.
     */
    private fun checkData(map: Map<String, Any?>?): JSONObject {
        val json = JSONObject()
        map?.run {
            for (key in keys) {
                if (map[key] == null) {
                    json.put(key, "")
                } else {
                    json.put(key, map[key])
                }
            }
        }
        return json
    }

    fun callback(
        view: WebView?, callbackName: String?, retcode: Int, message: String?,
        data: Map<String, Any?>?, type: WebviewType?, name: String?
    ) { //注意回调规范,字段为 retcode,message,data
        val json = JSONObject()
        json.put("retcode", retcode)
        json.put("message", if (message.isNullOrEmpty()) "" else message)
        json.put("data", checkData(data))
        view?.post {
            // For callbackName "cb", retcode 0 and null data this runs
            // cb({"retcode":0,"message":"","data":{}}). A null view skips the call entirely.
            val script = "$callbackName($json)"
            LogUtils.d("callback script：$script")
            view.evaluateJavascript(script, null)//回调字符串 script 中需要包含回调的处理逻辑
        }
    }
}
