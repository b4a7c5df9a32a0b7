/*
 * Handles the page's register and login result links. A URL_KEY link whose authority is "register"
 * or "login" hands its username and password query values to onSuccess and is consumed. Before
 * matching, each link is logged and reported with its query cut off by loggableUrl, so the
 * credential values stay out of that log and report. Links not handled here go to BaseWebClient.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class ForgetPwdWebClient : BaseWebClient() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(
                    view,
                    url
                )
            ) as Boolean
        }
        val logUrl = loggableUrl(url)
        LogUtils.d("shouldOverrideUrlLoading url :$logUrl")
        val h5Log: MutableMap<String, String?> = HashMap()
        h5Log["url"] = logUrl
        h5Log["mdk_webview_client"] = "ForgetPwdWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            h5Log,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        if (url != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                val authority = uri.authority
                if ("register" == authority || "login" == authority) {
                    val userName = uri.getQueryParameter("username")
                    val password = uri.getQueryParameter("password")
                    onSuccess("login" == authority, userName, password)
                    return true
                }
            }
        }
        // Other URL_KEY links, including "title", are handled and consumed by BaseWebClient.
        return super.shouldOverrideUrlLoading(view, url)
    }

    private fun loggableUrl(url: String?): String? {
        if (url == null || !url.startsWith(URL_KEY)) return url
        val queryStart = url.indexOf('?')
        return if (queryStart >= 0) url.substring(0, queryStart) else url
    }

    abstract fun onSuccess(isLogin: Boolean, userName: String?, password: String?)
}
