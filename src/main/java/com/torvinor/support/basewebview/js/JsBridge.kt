/*
 * Connects one WebView to its page's scripts in both directions. postMessage is the entry point
 * from JavaScript: it resolves a bridge from the message's type through JsFactory, invokes it with
 * the message's data object and callback name, and then logs the raw message. callMiHoYoGameJS
 * goes the other way, publishing an event to the page's SDK object and passing the script's return
 * value to an optional JSCallback.
 */
package com.torvinor.support.basewebview.js

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.notifyevent.EventData
import com.torvinor.support.basewebview.js.notifyevent.JSCallback
import com.torvinor.support.basewebview.js.notifyevent.MiHoYoGameJSEvent
import com.landaRen.support.utils.LogUtils
import org.json.JSONObject

class JsBridge(val webView: WebView, private val webviewType: WebviewType, private val webviewName: String) {

    /**
     * Returns null for empty or unparsable input. A missing "callback" key yields an empty string
     * from optString.
     */
    private fun getCallback(json: String?): String? {
        return if (TextUtils.isEmpty(json)) null else {
            try {
                val obj = JSONObject(json)
                obj.optString("callback")
            } catch (e: Exception) {
                LogUtils.e("get callback error,msg : $json , e : $e")
                null
            }
        }
    }

    /**
     * optJSONObject returns null when "data" is missing or is not an object, so every bridge must
     * accept a null data argument.
     */
    private fun getData(json: String?): JSONObject? {
        return if (TextUtils.isEmpty(json)) null else {
            try {
                val obj = JSONObject(json)
                obj.optJSONObject("data")
            } catch (e: Exception) {
                LogUtils.e("get data error,msg : $json , e : $e")
                null
            }
        }
    }

    fun <T : EventData?> callMiHoYoGameJS(event: MiHoYoGameJSEvent<T>?) {
        callMiHoYoGameJS(event, null)
    }

    @JavascriptInterface
    fun postMessage(message: String?) {
        LogUtils.d("js bridge post message : $message")
        val bridge = JsFactory.create(message)
        if (bridge != null) {
            bridge.invoke(webView, getData(message), getCallback(message), webviewType, webviewName)
        }
        val map = hashMapOf<String , String?>()
        map.put("raw_msg" , message)
        WebviewH5Log.h5Report("webview_js_call_combo_post_message" , webviewName , map ,webviewType)


    }


    fun <T : EventData?> callMiHoYoGameJS(event: MiHoYoGameJSEvent<T>?, callback: JSCallback?) {
        if (event == null) {
            ComboLog.w("callMiHoYoGameJS but event is null!")
            return
        }
        val jsCode = "javascript:miHoYoGameJSSDK.publish(" + event.toJSONString() + ")"
        webView.evaluateJavascript(jsCode, object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                callback?.onResult(value)
            }
        })

        val map = hashMapOf<String , String>()
        map.put("js_event" , event.toJSONString())
        WebviewH5Log.h5Report("webview_combo_send_to_js" , webviewName , map ,webviewType)
    }
}
