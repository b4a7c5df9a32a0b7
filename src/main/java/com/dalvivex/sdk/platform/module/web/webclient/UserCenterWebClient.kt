/*
 * Routes the account-center page's URL_KEY links to native account actions. For most authorities
 * it first records a result through setCallbackResult and then calls the matching abstract action.
 * Each matched link returns true so the WebView does not load it. Links are logged and reported
 * with their query stripped by loggableUrl. Unmatched links, including those with a null
 * authority, go to BaseWebClient, which handles "title" and consumes any remaining URL_KEY link.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class UserCenterWebClient : BaseWebClient() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Codes passed to setCallbackResult; every branch below passes SUCCESS.
     */
    object RetCode {
        const val SUCCESS = 0
        const val FAILED = -1
    }

    /**
     * Messages paired with the codes. Note that the "login" link reports CHANGE_PWD_SUCCESS.
     */
    object RetMessage {
        const val ACCOUNT_DELETE = "Account Delete"
        const val BIND_ACCOUNT = "Bind Account"
        const val CHANGE_PWD_SUCCESS = "Change PWD Success"
        const val USER_CLOSE = "User Close"
        const val SWITCH_ACCOUNT = "Switch Account"
        const val TOKEN_INVALID = "Token Invalid"
        const val TOKEN_ERROR = "Token Error"
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0, this, arrayOf(view, url)
            ) as Boolean
        }
        val logUrl = loggableUrl(url)
        LogUtils.d("UserCenterWebClient->shouldOverrideUrlLoading:$logUrl")
        val h5Log: MutableMap<String, String?> = HashMap()
        h5Log["url"] = logUrl
        h5Log["mdk_webview_client"] = "UserCenterWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            h5Log, WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        if (url != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                // In each branch that records a result, setCallbackResult runs before the action,
                // so the result is already in place when the action runs.
                when (uri.authority) {
                    "switch_account" -> {
                        setCallbackResult(RetCode.SUCCESS, RetMessage.SWITCH_ACCOUNT)
                        logout()
                        return true
                    }
                    "account_delete" -> {
                        setCallbackResult(RetCode.SUCCESS, RetMessage.ACCOUNT_DELETE)
                        unRegister()
                        return true
                    }
                    "token_invalid" -> {
                        setCallbackResult(RetCode.SUCCESS, RetMessage.TOKEN_INVALID)
                        uri.getQueryParameter("message")?.let { tokenInvalid(it) }
                        return true
                    }
                    "token_error" -> {
                        setCallbackResult(RetCode.SUCCESS, RetMessage.TOKEN_ERROR)
                        tokenError()
                        return true
                    }
                    "bind_account" -> {
                        setCallbackResult(RetCode.SUCCESS, RetMessage.BIND_ACCOUNT)
                        bind()
                        return true
                    }
                    "login" -> {
                        setCallbackResult(RetCode.SUCCESS, RetMessage.CHANGE_PWD_SUCCESS)
                        changePwd(uri.getQueryParameter("token") ?: "")
                        return true
                    }
                    "bindFacebook" -> {
                        bindFacebook()
                        return true
                    }
                    "bindGoogle" -> {
                        bindGoogle()
                        return true
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    private fun loggableUrl(url: String?): String? {
        if (url == null || !url.startsWith(URL_KEY)) return url
        val queryStart = url.indexOf('?')
        return if (queryStart >= 0) url.substring(0, queryStart) else url
    }

    abstract fun setCallbackResult(code: Int, message: String)
    abstract fun logout()
    abstract fun tokenError()
    abstract fun unRegister()
    abstract fun tokenInvalid(message: String)
    abstract fun bind()
    abstract fun changePwd(token: String)
    abstract fun bindFacebook()
    abstract fun bindGoogle()
}
