/*
 * Lets page script close its host screen. A message from the WebView the bridge was built for
 * makes the listener's onClose run on the main thread. Messages from any other WebView are only
 * logged, and the page's callback is never answered either way.
 */
package app.webbridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.jsbridge.BaseBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * 关闭WebView Bridge
 * JS调用关闭当前WebView页面
 *
 * @param originalWebView WebView实例
 * @param listener 关闭回调
 */
class CloseWebBridge(
    private val originalWebView: WebView,
    private val listener: CloseListener
) : BaseBridge2, Cloneable {

    /**
     * The clone is a shallow copy, so it shares the same originalWebView and listener as this
     * bridge.
     */
    override fun clone(): BaseBridge2 = super<Cloneable>.clone() as BaseBridge2

    /**
     * 处理关闭消息
     */
    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        if (originalWebView != webView) {
            LogUtils.logWarning("CloseWebBridge is invoked from different webview, data=$data, callback=$callback")
        } else {
            // onClose is queued on the main looper rather than run inside this call, so it happens
            // after handleMessage returns.
            Handler(Looper.getMainLooper()).post { listener.onClose() }
            LogUtils.logInfo("CloseWebBridge is invoked, data=$data, callback=$callback")
        }
    }

    /**
     * 关闭监听器
     * 由外部提供实现来执行关闭操作
     */
    fun interface CloseListener {
        fun onClose()
    }
}
