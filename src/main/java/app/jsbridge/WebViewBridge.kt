package app.jsbridge

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * Receives messages from page JavaScript through postMessage and finds the bridge for the message
 * type via BridgeRegistry. It then hands that bridge the message's data object and callback name.
 * The same JSON string is parsed separately for each of these parts.
 */
class WebViewBridge(val webView: WebView) {

    private fun getCallback(json: String?): String? {
        if (TextUtils.isEmpty(json))
            return null
        try {
            val jsonObject = JSONObject(json)
            // optString returns an empty string, not null, when "callback" is absent.
            return jsonObject.optString("callback")
        } catch (e: Exception) {
            LogUtils.logError("get callback error,msg : $json , e : $e", tag = "torvoVexNonUI/json")
            return null
        }
    }

    private fun getData(json: String?): JSONObject? {
        if (TextUtils.isEmpty(json))
            return null
        try {
            val jsonObject = JSONObject(json)
            // Null when "data" is missing or is not a JSON object.
            return jsonObject.optJSONObject("data")
        } catch (e: Exception) {
            LogUtils.logError("get data error,msg : $json , e : $e", tag = "torvoVexNonUI/json")
            return null
        }
    }

    /**
     * Only methods with this annotation can be reached from JavaScript; when no bridge matches,
     * the message is dropped after logging.
     */
    @JavascriptInterface
    fun postMessage(json: String?) {
        LogUtils.logDebug("js bridge post message : $json")
        BridgeRegistry.find(json)?.handleMessage(webView, getData(json), getCallback(json))
    }

}
