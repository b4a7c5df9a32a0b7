/*
 * Returns the usable share channels to the page under "platforms" and writes the same string to
 * the H5 log. Nothing is sent when callbackName is null, but the call is still reported to the H5
 * log on the main thread.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.framework.ComboInternal
import org.json.JSONArray
import org.json.JSONObject

class GetShareChannelBridge : BaseCallbackBridge() {
    override fun invoke(view: WebView?, data: JSONObject?, callbackName: String?, type: WebviewType?, name: String?) {

        run {
            callbackName?.let {
                val shareModule = ComboInternal.shareInternal()
                // Without a share module the answer falls back to "[]", the string form of an
                // empty JSON array. The value stays a string rather than a nested array.
                val str = shareModule?.usableShareChannel()?: JSONArray().toString()
                callback(view, callbackName, 0, "", mapOf("platforms" to str) , type , name)
                val statusMapping: MutableMap<String , String> = hashMapOf()
                statusMapping.put("share_channel" , str)
                WebviewH5Log.h5Report("webview_js_call_combo_get_share_channel_callback" , name , statusMapping ,type)
            }

            Handler(Looper.getMainLooper()).post {
                WebviewH5Log.jsReport("GetShareChannelBridge" , view?.url , view?.originalUrl ,callbackName)
            }
        }
    }
}
