/*
 * On a message from its own WebView, it queues onOpen on the main thread. Messages from any other
 * WebView are logged and dropped. The page's callback is never answered in either case.
 */
package app.webbridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.jsbridge.BaseBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * 打开实名制Bridge
 * VN实名制WebV4的OpenVNRealnameWebV4Bridge, 在主线程触发onOpen回调
 */
class OpenRealnameBridge(
    private val originalWebView: WebView,
    private val onOpen: () -> Unit
) : BaseBridge2, Cloneable {

    /**
     * The clone is a shallow copy, sharing the same WebView and onOpen function.
     */
    override fun clone(): BaseBridge2 = super<Cloneable>.clone() as BaseBridge2

    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        if (originalWebView != webView) {
            LogUtils.logWarning("VNRealnameWebV4 OpenVNRealnameWebV4Bridge invoked from different webview, callback=$callback")
            return
        }
        // onOpen runs later on the main looper, after this method has returned and logged.
        Handler(Looper.getMainLooper()).post { onOpen() }
        LogUtils.logInfo("VNRealnameWebV4 OpenVNRealnameWebV4Bridge invoked")
    }
}
