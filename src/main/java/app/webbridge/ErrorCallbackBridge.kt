/*
 * Watches error callbacks from page script in the bridge's own WebView. It reads retcode and the
 * nested data.code. A code of -100 triggers onTokenInvalid on the main thread, and every other
 * code is only logged.
 */
package app.webbridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.jsbridge.BaseCallbackBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * 错误回调Bridge
 * JS错误回调中检测code=-100时触发onTokenInvalid
 *
 * @param originalWebView WebView实例
 * @param onTokenInvalid token失效时的回调
 */
class ErrorCallbackBridge(
    private val originalWebView: WebView,
    private val onTokenInvalid: () -> Unit
) : BaseCallbackBridge2() {

    /**
     * 处理错误回调
     */
    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        if (originalWebView != webView) {
            LogUtils.logError("ErrorCallbackBridge is invoked from different webview, data=$data, callback=$callback")
        } else {
            // optInt gives 0 for a missing key, so retCode is null only when data itself is null.
            // errorCode is null only when the nested data object is missing.
            val retCode = data?.optInt("retcode")
            val errorData = data?.optJSONObject("data")
            val errorCode = errorData?.optInt("code")
            // For example, {"data":{}} passes this check with code 0 and is logged as unknown. A
            // payload with no nested data object is rejected here.
            if (retCode == null || errorData == null || errorCode == null) {
                LogUtils.logError("ErrorCallbackBridge have null return: retcode $retCode, data $errorData, code $errorCode")
            } else {
                // Both the token callback and the unknown-code log run later on the main looper,
                // not inside this call.
                Handler(Looper.getMainLooper()).post {
                    if (errorCode == -100) {
                        // token失效
                        onTokenInvalid()
                    } else {
                        LogUtils.logError("ErrorCallbackBridge.invoke error: Unknown code $errorCode. retCode=$retCode, data=$errorData")
                    }
                }
            }
        }
    }
}
