/*
 * Lets a page register functions to bind on its ProxyWebView, named in bindFunctions, together
 * with a trigger name. Each name is looked up through ResponseAction.find, unknown names are
 * logged and dropped, and duplicates are removed. The remaining bindings are then passed with
 * onTrigger to ProxyWebView.arm on the main thread. Every outcome except a call from another
 * WebView answers with code 0 and a registered flag, so failure shows up only as registered=false.
 */
package app.webbridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.jsbridge.BaseCallbackBridge2
import app.webview.ProxyWebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * 注册第三方Bridge
 * 注册bindFunctions列表 + onTrigger回调名
 */
class RegisterThirdPartyBridge(private val originalWebView: WebView) : BaseCallbackBridge2() {

    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        if (originalWebView != webView) {
            LogUtils.logError("VNRealnameWebV4 RegisterThirdPartyBridge invoked from different webview, callback=$callback")
            return
        }

        // Only a ProxyWebView can be armed. Any other WebView type is answered with
        // registered=false.
        val proxyWebView = webView as? ProxyWebView
        if (proxyWebView == null) {
            LogUtils.logError("VNRealnameWebV4 RegisterThirdPartyBridge webView is not TorvoVexWebView")
            respondRegistered(webView, callback, false)
            return
        }

        // optString returns an empty string for a missing key, so isNullOrEmpty below covers both
        // a missing data object and a missing onTrigger.
        val onTrigger = data?.optString("onTrigger")
        val bindNames = data?.optJSONArray("bindFunctions")
        if (onTrigger.isNullOrEmpty() || bindNames == null || bindNames.length() == 0) {
            LogUtils.logError("VNRealnameWebV4 RegisterThirdPartyBridge invalid params, request=$data")
            respondRegistered(webView, callback, false)
            return
        }

        val bindings = mutableListOf<Binding>()
        for (i in 0 until bindNames.length()) {
            val name = bindNames.optString(i)
            // For example, if bindFunctions is ["a","x","a"] and only "a" is found, bindings
            // becomes [a, a], and after distinct the list is [a].
            val binding = ResponseAction.find(name)
            if (binding != null) {
                bindings.add(binding)
            } else {
                LogUtils.logError("VNRealnameWebV4 RegisterThirdPartyBridge unsupported bind function: $name")
            }
        }
        // 去重后注册
        val bindFunctions = bindings.distinct()
        // If no requested name was found, the page gets registered=false and nothing is armed.
        if (bindFunctions.isEmpty()) {
            respondRegistered(webView, callback, false)
            return
        }

        // arm runs later on the main looper, so the true answer on the next line can reach the
        // page before the bindings take effect.
        Handler(Looper.getMainLooper()).post { proxyWebView.arm(bindFunctions, onTrigger) }
        respondRegistered(webView, callback, true)
        LogUtils.logInfo("VNRealnameWebV4 RegisterThirdPartyBridge registered binds=$bindFunctions")
    }

    /**
     * 回传注册结果
     */
    fun respondRegistered(webView: WebView, callback: String?, registered: Boolean) {
        // The registration outcome travels in the payload. The result code is always 0.
        val result = JSONObject()
        result.put("registered", registered)
        postResult(webView, callback, 0, "", result)
    }
}
