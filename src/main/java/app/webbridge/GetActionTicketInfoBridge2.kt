/*
 * Answers the page with the JSONObject given at construction, using code 0 and an empty message,
 * but only for the WebView it was built for. The request data is never read except in the logs.
 */
package app.webbridge

import android.webkit.WebView
import app.jsbridge.BaseCallbackBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * 获取ActionTicket Bridge
 * JS调用获取ActionTicket信息
 *
 * @param originalWebView WebView实例
 * @param responseData 返回数据
 */
class GetActionTicketInfoBridge2(
    private val originalWebView: WebView,
    private val responseData: JSONObject
) : BaseCallbackBridge2() {

    /**
     * 处理获取ActionTicket消息
     */
    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        if (originalWebView == webView) {
            // The same responseData instance is sent on every call, so any change the owner makes
            // to it shows up in later answers.
            postResult(webView, callback, 0, "", this.responseData)
            LogUtils.logInfo("GetActionTicketInfoBridge is invoked, request=$data, response=${this.responseData} callback=$callback")
        } else {
            // A call from another WebView gets no answer at all, only this log.
            LogUtils.logError("GetActionTicketInfoBridge is invoked from different webview, request=$data, response=${this.responseData}, callback=$callback")
        }
    }
}
