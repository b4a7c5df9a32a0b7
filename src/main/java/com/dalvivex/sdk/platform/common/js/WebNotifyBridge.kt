package com.dalvivex.sdk.platform.common.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * The "resultCallback" bridge of the account web pages: a page reports the flow it finished
 * (by "type", or "method" when that is empty), its retcode and its data. Only messages from the
 * web view the bridge was made for are handled; the callback runs on the main thread.
 */
class WebNotifyBridge(
    private val webView: WebView,
    private val callback: IWebNotifyBridgeCallback
) : BaseCallbackBridge() {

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
    }

    interface IWebNotifyBridgeCallback {
        fun onResultCallbackResult(resultCallbackType: ResultCallbackType, errorCode: Int, opsResultObject: JSONObject?)
    }

    override fun invoke(view: WebView?, request: JSONObject?, callbackName: String?, type: WebviewType?, name: String?) {
        if (view != webView) {
            LogUtils.d("WebNotifyBridge is invoked from another web view, data=$request")
            return
        }
        val eventName = request?.optString("type").takeUnless { it.isNullOrEmpty() } ?: request?.optString("method")
        val resultType = ResultCallbackType.values().firstOrNull { it.typeStr == eventName } ?: return
        val retCode = request?.optInt("retcode", -1) ?: -1
        val data = request?.optJSONObject("data")
        Handler(Looper.getMainLooper()).post {
            callback.onResultCallbackResult(resultType, retCode, data)
        }
    }
}
