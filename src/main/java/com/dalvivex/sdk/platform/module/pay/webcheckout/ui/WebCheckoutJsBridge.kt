/*
 * Carries commands from the checkout page's script into native code and sends events back into the
 * same WebView. execCmd receives strings from page script, posts them to the main thread, and
 * routes them to Callback methods. It matches some strings exactly and others by prefix. For
 * commands that carry query parameters, a fake scheme is added in front so that Uri can read those
 * parameters. In the other direction, the send methods build JSON events, and publishEvent
 * evaluates a publish call on the main thread.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import org.json.JSONObject

/**
 * cashier 前端与本地 SDK 的 JSBridge。
 *
 * 承接 `window.MiHoYoSDKInvoke.execCmd(...)` 的调用。
 */
class WebCheckoutJsBridge(
    private val context: Context,
    private val webView: WebView,
    private val callback: Callback
) {

    /**
     * Every method that execCmd triggers runs on the main thread, because dispatch goes through
     * mainHandler. onActionResult has an empty default, so implementers may ignore it.
     */
    interface Callback {
        fun onPayReady()

        fun onPaySuccess(orderId: String)

        /**
         * load_url 指令：type=action 时 isAction 为 true。
         */
        fun onLoadUrl(url: String, apm: String?, isAction: Boolean)

        /**
         * action_result 指令：携带 redirectResult 与 hyvPaymentId，默认不做处理。
         */
        fun onActionResult(redirectResult: String?, hyvPaymentId: String?) {
        }

        /**
         * cashier 前端请求关闭 webview（close 指令）。
         */
        fun onCloseWebview()

        /**
         * Called for the exact command pay_js_exception. It gets no details about the script
         * error.
         */
        fun onPayJsException()

        /**
         * cashier 前端请求重新拉取主 JWT（pay_jwt_reload 指令）；
         * 新 JWT 可通过 [sendPayNewToken] 推回 cashier。
         */
        fun onPayJwtReload()

        fun onActionClose()

        /**
         * cashier 前端请求打开 GPB 并关闭 checkout 页。
         */
        fun onOpenGpbAndCloseCheckoutPage()
    }

    companion object {

        private const val TAG = "WebCheckoutJsBridge"

        /**
         * This is the only public constant. The other command and event strings are compared or
         * sent only inside this class.
         */
        const val JS_INTERFACE_NAME = "MiHoYoSDKInvoke"

        private const val CMD_PAY_READY = "pay_ready"

        /**
         * pay_success command (may carry query parameters, e.g. "pay_success?order_id=xxx")
         */
        private const val CMD_PAY_SUCCESS = "pay_success"

        /**
         * pay_open_gpb_and_close_checkout_page (matched exactly)
         */
        private const val CMD_PAY_OPEN_GPB_AND_CLOSE_CHECKOUT = "pay_open_gpb_and_close_checkout_page"

        /**
         * load_url（携带 query：url、apm、type）
         */
        private const val CMD_LOAD_URL = "load_url"

        /**
         * 打开外部链接（携带 query：url）
         */
        private const val CMD_OPEN_URL = "open_url"

        private const val CMD_CLOSE = "close"

        /**
         * pay_jwt_reload（cashier 请求重新拉取主 JWT）
         */
        private const val CMD_PAY_JWT_RELOAD = "pay_jwt_reload"

        /**
         * pay_js_exception（cashier 前端上报 JS 侧异常）
         */
        private const val CMD_PAY_JS_EXCEPTION = "pay_js_exception"

        /**
         * action_result（携带 query：redirectResult、hyvPaymentId）
         */
        private const val CMD_ACTION_RESULT = "action_result"

        /**
         * 对应 Javascript SDK 的 action_result 事件名
         */
        private const val EVENT_ACTION_RESULT = "action_result"

        /**
         * 对应 Javascript SDK 的 PAY_NEW_TOKEN 事件名
         */
        private const val EVENT_PAY_NEW_TOKEN = "PAY_NEW_TOKEN"

        /**
         * 对应 Javascript SDK 的 PAY_ACTION_CLOSE 事件名
         */
        private const val EVENT_PAY_ACTION_CLOSE = "PAY_ACTION_CLOSE"

    }

    /**
     * Bound to the main looper. JavascriptInterface methods run on a WebView background thread, so
     * both command dispatch and evaluateJavascript are posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 处理 cashier 页面的 JS 指令
     */
    @JavascriptInterface
    fun execCmd(cmd: String?) {
        LogUtils.d("WebCheckoutJsBridge: execCmd called with cmd=${cmd}")
        // Null or whitespace-only commands are dropped here, before anything is posted, so the
        // handlers never see empty input.
        if (cmd.isNullOrBlank()) {
            LogUtils.w("WebCheckoutJsBridge: execCmd received empty command")
            return
        }

        // The posted lambda captures this non-null copy of cmd.
        val rawCmd = cmd
        mainHandler.post {
            // Order matters for the prefix branches. For example, "load_url?url=x&type=action"
            // fails every exact match and the open_url and pay_success prefixes, then reaches
            // handleLoadUrl. Anything that starts with "pay_success", with or without a query,
            // goes to handlePaySuccess.
            when {
                rawCmd == CMD_CLOSE -> callback.onCloseWebview()

                rawCmd.startsWith(CMD_OPEN_URL) -> handleOpenUrl(rawCmd)

                rawCmd == CMD_PAY_READY -> callback.onPayReady()

                rawCmd == CMD_PAY_JS_EXCEPTION -> callback.onPayJsException()

                rawCmd == CMD_PAY_JWT_RELOAD -> callback.onPayJwtReload()

                rawCmd == CMD_PAY_OPEN_GPB_AND_CLOSE_CHECKOUT -> callback.onOpenGpbAndCloseCheckoutPage()

                rawCmd.startsWith(CMD_PAY_SUCCESS) -> handlePaySuccess(rawCmd)

                rawCmd.startsWith(CMD_LOAD_URL) -> handleLoadUrl(rawCmd)

                rawCmd.startsWith(CMD_ACTION_RESULT) -> handleActionResult(rawCmd)

                else -> LogUtils.w("WebCheckoutJsBridge: Unknown execCmd: $rawCmd")
            }
        }
    }

    /**
     * action_result: 携带 redirectResult 与 hyvPaymentId 两个查询参数。
     */
    private fun handleActionResult(cmd: String) {
        try {
            val uri = Uri.parse("scheme://" + cmd)
            val redirectResult = uri.getQueryParameter("redirectResult")
            val hyvPaymentId = uri.getQueryParameter("hyvPaymentId")
            LogUtils.d(
                "WebCheckoutJsBridge: action_result - " +
                        "redirectResult=${redirectResult}, hyvPaymentId=${hyvPaymentId}"
            )
            callback.onActionResult(redirectResult, hyvPaymentId)
        } catch (e: Exception) {
            // Any parse exception is logged and swallowed, so the callback is simply not called.
            LogUtils.e("WebCheckoutJsBridge: Failed to parse action_result command: $cmd", e)
        }
    }

    private fun handleLoadUrl(cmd: String) {
        try {
            val uri = Uri.parse("scheme://" + cmd)
            val url = uri.getQueryParameter("url")
            val apm = uri.getQueryParameter("apm")
            val typeParam = uri.getQueryParameter("type")
            // Only the exact value "action" gives true. A missing type, or "Action" with a capital
            // letter, gives false.
            val isActionType = typeParam == "action"
            // A missing or blank url ends the command without notifying the callback. The apm and
            // type values are discarded.
            if (url.isNullOrBlank()) {
                LogUtils.w("WebCheckoutJsBridge: load_url missing url parameter")
                return
            }
            callback.onLoadUrl(url, apm, isActionType)
        } catch (e: Exception) {
            LogUtils.e("WebCheckoutJsBridge: Failed to parse load_url command: $cmd", e)
        }
    }

    private fun handleOpenUrl(cmd: String) {
        try {
            // This uses the same fake-scheme parsing as the other handlers. The nested url arrives
            // already percent-decoded by getQueryParameter.
            val uri = Uri.parse("scheme://$cmd")
            val url = uri.getQueryParameter("url")
            if (url.isNullOrBlank()) {
                LogUtils.w("WebCheckoutJsBridge: open_url missing url parameter")
                return
            }
            LogUtils.d("WebCheckoutJsBridge: open_url - url=$url")
            val openUri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, openUri).apply {
                // The NEW_TASK flag lets startActivity work when context is not an Activity. The
                // Intent is a plain VIEW intent, so the system picks the app that handles the URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Errors are caught and logged, including the case where startActivity finds no app
            // that can handle the URI.
            LogUtils.e("WebCheckoutJsBridge: Failed to handle open_url command: $cmd", e)
        }
    }

    /**
     * pay_success: 解析 query 参数，提取 order_id 并通知 callback。
     */
    private fun handlePaySuccess(cmd: String) {
        // The callback always fires, even with an empty id. "pay_success" with no "?", a missing
        // order_id, or a parse failure each gives "". "pay_success?order_id=A1" gives "A1".
        val orderId = if (cmd.contains("?")) {
            try {
                // 构造一个完整 URI 以便复用 Android Uri 解析。
                val uri = Uri.parse("scheme://" + cmd)
                uri.getQueryParameter("order_id") ?: ""
            } catch (e: Exception) {
                LogUtils.e("WebCheckoutJsBridge: Failed to parse pay_success command: $cmd", e)
                ""
            }
        } else {
            ""
        }
        LogUtils.d("WebCheckoutJsBridge: pay_success - orderId=$orderId")
        callback.onPaySuccess(orderId)
    }

    /**
     * 向 cashier WebView 发布事件。
     */
    private fun publishEvent(eventJson: JSONObject) {
        // The JSONObject's string form is spliced in as a JavaScript object literal, so the page
        // receives an object, not a string.
        val js = "javascript:miHoYoGameJSSDK.publish($eventJson)"
        // Posting lets the send methods be called from any thread. The WebView accepts
        // evaluateJavascript only on its UI thread. The result is only logged.
        mainHandler.post {
            webView.evaluateJavascript(js, object : ValueCallback<String> {

                override fun onReceiveValue(value: String?) {
                    LogUtils.d("WebCheckoutJsBridge: publishEvent result: $value")
                }
            })
        }
    }

    /**
     * 把 action_result 事件推送给 cashier WebView。
     */
    fun sendActionResult(redirectResult: String?, hyvPaymentId: String?) {
        // Null arguments become "", so both keys are always present in data. For example, (null,
        // "p9") sends {"type":"action_result","data":{"redirectResult":"","hyvPaymentId":"p9"}}.
        val event = JSONObject().apply {
            put("type", EVENT_ACTION_RESULT)
            val data = JSONObject().apply {
                put("redirectResult", redirectResult ?: "")
                put("hyvPaymentId", hyvPaymentId ?: "")
            }
            put("data", data)
        }
        publishEvent(event)
    }

    /**
     * 推送 PAY_ACTION_CLOSE 事件给 cashier WebView。
     */
    fun sendPayActionClose() {
        // This event carries only a type and no data object.
        val event = JSONObject().apply {
            put("type", EVENT_PAY_ACTION_CLOSE)
        }
        publishEvent(event)
    }

    /**
     * 把最新主 JWT 推送给 cashier WebView。
     */
    fun sendPayNewToken(
        jwt: String? = "",
        orderNo: String? = "",
        retcode: Int = 0,
        message: String = ""
    ) {
        // Unlike sendActionResult, nulls are not replaced here. org.json's put with a null value
        // removes the key, so a null jwt or orderNo drops that field entirely. Omitted arguments
        // default to "", so those keys are still sent.
        val event = JSONObject().apply {
            put("type", EVENT_PAY_NEW_TOKEN)
            val data = JSONObject().apply {
                put("jwt", jwt)
                put("order_no", orderNo)
                put("retcode", retcode)
                put("message", message)
            }
            put("data", data)
        }
        publishEvent(event)
    }
}
