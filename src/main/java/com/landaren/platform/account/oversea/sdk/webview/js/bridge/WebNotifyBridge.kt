/*
 * Receives result notifications from a web page, updates the shared domain region from any region
 * value in the payload, and forwards the event to a ResultCallback on the main thread. The event
 * name in the message is matched against the ResultCallbackType strings. Most types forward
 * retCode and data unchanged, while VN_REALNAME_WEB_V4 sends a reduced object that holds only a
 * passed flag. Unrecognised names are only logged.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.jsbridge.BaseCallbackBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import org.json.JSONObject

internal class WebNotifyBridge(
    originalWebView: WebView,
    private val callback: ResultCallback,
) : BaseCallbackBridge2() {
    /**
     * Each typeStr is the exact event name the page sends, and matching is case-sensitive.
     */
    enum class ResultCallbackType(val typeStr: String) {
        FORGOT_PASSWORD("forget_password"),
        SECURITY_VERIFICATION("security_verification"),
        BIND_EMAIL("bind_email"),
        EMAIL_REGISTER("email_register"),
        REAL_NAME("real_name"),
        GAME_AUTH("game_auth"),
        DELETE_ACCOUNT("delete_account"),
        SWITCH_ACCOUNT("switch_account"),
        CHANGE_PASSWORD("change_password"),
        AGE_VERIFY("age_verify"),
        BIND_THIRD("bind_thirdparty"),
        VN_REALNAME_WEB_V4("vnWebviewRealname");
    }

    private val webView = originalWebView

    interface ResultCallback {
        fun onResult(type: ResultCallbackType, retCode: Int, data: JSONObject?)
    }

    override fun handleMessage(
        webView: WebView,
        request: JSONObject?,
        callbackName: String?,
    ) {
        // Only the WebView given at construction may deliver results; calls from any other WebView
        // are logged and ignored.
        if (this.webView != webView) {
            LogUtils.logDebug(
                "WebNotifyBridge is invoked from different webview, data=$request, callback=$callbackName"
            )
            return
        }

        LogUtils.logInfo(
            "WebNotifyBridge.invoke is called, request=$request, callback=$callbackName"
        )

        val type = request?.optString("type")
        // Defaults to -1 when the request is null or has no retcode.
        val retCode = request?.optInt("retcode", -1) ?: -1
        val data = request?.optJSONObject("data")
        val method = request?.optString("method")
        // optString returns an empty string for a missing key, so a request without type falls
        // back to method; for example, {"method":"age_verify"} selects AGE_VERIFY.
        val eventName = type.takeUnless { it.isNullOrEmpty() } ?: method

        // isNull is true both for a missing key and for JSON null, so the region is updated only
        // when a value is present. This runs before the post, so the region has already changed by
        // the time the callback executes.
        data?.takeUnless { it.isNull(ServerRegionManager.PASSPORT_REGION_PARAM) }
            ?.run {
                val region = getString(ServerRegionManager.PASSPORT_REGION_PARAM)
                ServerRegionManager.updateRegion(region)
            }


        // Posting to the main looper makes onResult run on the UI thread.
        Handler(Looper.getMainLooper()).post {
            when (eventName) {
                ResultCallbackType.FORGOT_PASSWORD.typeStr -> {
                    callback.onResult(ResultCallbackType.FORGOT_PASSWORD, retCode, data)
                }

                ResultCallbackType.SECURITY_VERIFICATION.typeStr -> {
                    callback.onResult(ResultCallbackType.SECURITY_VERIFICATION, retCode, data)
                }

                ResultCallbackType.BIND_EMAIL.typeStr -> {
                    callback.onResult(ResultCallbackType.BIND_EMAIL, retCode, data)
                }

                ResultCallbackType.EMAIL_REGISTER.typeStr -> {
                    callback.onResult(ResultCallbackType.EMAIL_REGISTER, retCode, data)
                }

                ResultCallbackType.REAL_NAME.typeStr -> {
                    callback.onResult(ResultCallbackType.REAL_NAME, retCode, data)
                }

                ResultCallbackType.GAME_AUTH.typeStr -> {
                    callback.onResult(ResultCallbackType.GAME_AUTH, retCode, data)
                }

                ResultCallbackType.DELETE_ACCOUNT.typeStr -> {
                    callback.onResult(ResultCallbackType.DELETE_ACCOUNT, retCode, data)
                }

                ResultCallbackType.SWITCH_ACCOUNT.typeStr -> {
                    callback.onResult(ResultCallbackType.SWITCH_ACCOUNT, retCode, data)
                }

                ResultCallbackType.CHANGE_PASSWORD.typeStr -> {
                    callback.onResult(ResultCallbackType.CHANGE_PASSWORD, retCode, data)
                }

                ResultCallbackType.AGE_VERIFY.typeStr -> {
                    callback.onResult(ResultCallbackType.AGE_VERIFY, retCode, data)
                }

                ResultCallbackType.BIND_THIRD.typeStr -> {
                    callback.onResult(ResultCallbackType.BIND_THIRD, retCode, data)
                }

                ResultCallbackType.VN_REALNAME_WEB_V4.typeStr -> {
                    // 定义默认值
                    var passed = false
                    // 1. 优先从 request 中尝试获取 passed
                    request?.takeIf { it.has("passed") }?.let {
                        // let returns Unit here, so the run fallback below executes only when the
                        // request is null or has no passed key.
                        passed = it.optBoolean("passed", false)
                    } ?: run {
                        // 2. 如果 request 中取不到，再从 data 中尝试获取 passed
                        data?.takeIf { it.has("passed") }?.let {
                            passed = it.optBoolean("passed", false)
                        }
                    }
                    // The callback receives only this flag, not the page's data; for example, a
                    // message with no passed key anywhere yields {"passed":false}.
                    val res = JSONObject().apply {
                        put("passed", passed)
                    }
                    callback.onResult(ResultCallbackType.VN_REALNAME_WEB_V4, retCode, res)
                }

                else -> {
                    // Logs the raw type field, which is empty when the name came from method.
                    LogUtils.logDebug(
                        "WebNotifyBridge.invoke error: Unknown type $type. retCode=$retCode, data=$data"
                    )
                }
            }
        }
    }
}
