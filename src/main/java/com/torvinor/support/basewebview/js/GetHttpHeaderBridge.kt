/*
 * Answers the page's request for HTTP headers. It copies the shared header map and adds the game
 * biz, the URL-encoded device name and a JSON content type. It returns them through the standard
 * callback with retcode 0, writes them to the H5 log, and reports the call on the main thread.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject
import java.net.URLEncoder

class GetHttpHeaderBridge : BaseCallbackBridge() {
    override fun invoke(view: WebView?, data: JSONObject?, callbackName: String?, type: WebviewType?, name: String?) {
        // Copying into a new mutable map keeps the three additions out of the shared header map.
        val headers = ComboNetClient.httpHeader.toMutableMap()
        headers["x-rpc-game_biz"] = SDKInfo.gameBiz()
        // UTF-8 URL encoding keeps spaces and non-ASCII characters in the device name usable in a
        // header value; a space becomes "+".
        val deviceName = URLEncoder.encode(DeviceUtils.getUserName(ComboApplication.getContext()), "utf-8")
        headers["x-rpc-device_name"] = deviceName
        headers["Content-Type"] = "application/json"
        callback(view, callbackName, 0, "", headers, type, name)
        val statusMapping: MutableMap<String , String> = hashMapOf()
        statusMapping.put("http_header" , JSONHelper.toJSONString(headers))
        WebviewH5Log.h5Report("webview_js_call_combo_get_http_header_callback" , name , statusMapping ,type)

        Handler(Looper.getMainLooper()).post {
            WebviewH5Log.jsReport("GetHttpHeaderBridge" , view?.url , view?.originalUrl ,callbackName)
        }
    }
}
