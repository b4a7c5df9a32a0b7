/*
 * Builds webview log events and hands them to H5LogProxy. h5Report flattens a caller's map into
 * one JSON string and trims URLs that carry login credentials. jsReport records a JS call with a
 * "referer host -> page host" message built by parseHost. alarm passes its arguments straight to
 * H5LogProxy.alarm. Every method first asks runtimeDirector whether its own index is redirected;
 * if so, it hands its arguments to invocationDispatch and does none of its own work.
 */
package com.torvinor.support.basewebview.h5log

import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.net.URI
import java.util.HashMap
import java.util.Locale

object WebviewH5Log {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 埋点
     * @param webviewName webview名称
     * @param map 日志正文
     * @param type webview类型
     */
    fun h5Report(
        eventName: String,
        webviewName: String?,
        map: Map<String, Any?>? = mutableMapOf(),
        type: WebviewType? = WebviewType.WEBVIEW_TYPE_ACTIVITY
    ) {
        // With runtimeDirector null, the safe call gives null, which is not true, so the local
        // path runs.
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(
                0,
                this,
                arrayOf(eventName, webviewName, map, type)
            )
            return
        }
        val jsonObject = JSONObject()
        map?.entries?.forEach {
            when (it.key) {
                "url" -> {
                    // A null value becomes the string "null" through toString.
                    var urlStr = it.value.toString()
                    try {
                        // 带登录凭证的地址只保留 "?" 之前的部分
                        if (urlStr.contains("ticket=") || urlStr.contains("token=")) {
                            val end = urlStr.indexOf("?")
                            urlStr = urlStr.substring(0, end)
                        }
                        jsonObject.put(it.key, urlStr)
                    } catch (err: Exception) {
                        //do nothing
                    }
                }
                else -> {
                    jsonObject.put(it.key, it.value.toString())
                }
            }
        }
        // Put after the map entries, so it overwrites any "webview_name" key the caller passed in
        // the map.
        jsonObject.put("webview_name", if (webviewName.isNullOrEmpty()) "" else webviewName)
        val h5LogMap = HashMap<String, String>()
        h5LogMap["module"] = "webview"
        h5LogMap["event"] = eventName
        h5LogMap["webview_type"] = type?.webviewType ?: ""
        // All caller fields travel as one JSON string under a single key.
        h5LogMap["combo_param"] = jsonObject.toString()
        H5LogProxy.recordEvent(h5LogMap)
    }

    /**
     * js 日志上报
     * @param type 调用函数名称
     * @param pageUrl 源页面地址
     * @param refererUrl 来源页面地址
     * @param msg 日志信息
     */
    fun jsReport(
        type: String,
        pageUrl: String?,
        refererUrl: String?,
        msg: String?
    ) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(
                2,
                this,
                arrayOf(type, pageUrl, refererUrl, msg)
            )
            return
        }

        val clientHost = parseHost(pageUrl)
        val message = parseHost(refererUrl) + " -> " + clientHost

        val map = HashMap<String, String?>()
        map["module"] = "webview"
        map["event"] = "js_report"
        map["function"] = type
        map["msg"] = msg
        map["tk_message"] = message

        H5LogProxy.recordEvent(map as Map<String, Any>?)
    }

    fun alarm(errorCode: Int, tkMessage: String, map: Map<String, Any?>?) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(
                1,
                this,
                arrayOf(errorCode, tkMessage, map)
            )
            return
        }

        H5LogProxy.alarm(errorCode, tkMessage, map)
    }

    private fun parseHost(url: String?): String {
        if (runtimeDirector?.isRedirect(3) == true) {
            // The redirected result is cast to String and must not be null.
            return runtimeDirector?.invocationDispatch(
                3,
                this,
                arrayOf(url)
            ) as String
        }
        return if (url.isNullOrEmpty()) {
            ""
        } else try {
            val uri = URI(url)
            // A URL without a host, such as a relative path, gives a null host. The exception that
            // follows is caught and yields "".
            uri.host.lowercase(Locale.ROOT)
        } catch (ex: Exception) {
            ""
        }
    }
}
