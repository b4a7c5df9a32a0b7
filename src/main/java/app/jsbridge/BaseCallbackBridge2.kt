/*
 * Base class for JS bridges that answer a page. sendResult turns a map into JSON, postResult wraps
 * it with a retcode and message, and evaluateCallback runs callbackName(json) in the WebView on
 * its UI thread.
 */
package app.jsbridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

abstract class BaseCallbackBridge2: BaseBridge2, Cloneable {

    /**
     * Object.clone gives a shallow copy, so clones share any object fields with the registered
     * instance.
     */
    override fun clone(): BaseBridge2 = super<Cloneable>.clone() as BaseBridge2


    fun sendResult(webView: WebView, callback: String?, code: Int, message: String?, data: Map<String, Any>?) {
        val json = toJson(data)
        postResult(webView, callback, code, message, json)
    }

    fun postResult(webView: WebView, callback: String?, retcode: Int, message: String?, data: JSONObject?) {
        val json = JSONObject()
        json.put("retcode", retcode)
        json.put("message", if (message.isNullOrEmpty()) "" else message)
        // org.json removes the key when the value is null, so a null data leaves no "data" field.
        json.put("data", data)

        // Posting moves the evaluation onto the WebView's UI thread, which evaluateJavascript
        // requires; bridge calls from JavaScript arrive on a background thread.
        webView.post {
            evaluateCallback(callback, json, webView)
        }
    }

    fun toJson(data: Map<String, Any?>?): JSONObject {
        val result = JSONObject()
        if (data != null) {
            for (key in data.keys) {
                // Null values become empty strings, and a null map yields an empty object.
                if (data[key] == null) {
                    result.put(key, "")
                } else {
                    result.put(key, data[key])
                }
            }
        }

        return result
    }

    companion object {

        private fun evaluateCallback(scriptStr: String?, json: JSONObject, webView: WebView) {
            // A null callback name is concatenated as the text null.
            val script = scriptStr + "(" + json + ")"
            LogUtils.logDebug("callback script：$script")
            webView.evaluateJavascript(script, null)
        }
    }

}
