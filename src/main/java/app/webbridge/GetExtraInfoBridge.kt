/*
 * Sends the parameter map from ReportTracker's listener to the page as a JSON string under
 * extra_info, with code 200 in the payload and 0 as the result code.
 */
package app.webbridge

import android.webkit.WebView
import app.report.ReportTracker
import app.jsbridge.BaseCallbackBridge2
import org.json.JSONObject

/**
 * 获取额外信息Bridge
 * 从 TorvoVexInfo 获取 extra_info，Map 序列化为 JSON 字符串
 */
class GetExtraInfoBridge : BaseCallbackBridge2() {

    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        callback ?: return
        // With no listener registered, an empty map is serialized instead.
        val extraMap: Map<String, Any> = ReportTracker.listener?.getParam() ?: HashMap()
        val jsonStr = toJson(extraMap)
        sendResult(webView, callback, 0, "success", mapOf(
            "code" to 200,
            "extra_info" to jsonStr
        ))
    }
}
