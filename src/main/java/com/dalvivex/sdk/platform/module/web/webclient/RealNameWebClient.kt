/*
 * Turns one page link into a native callback. The URL_KEY link with authority "authenticationSuc"
 * calls onSuccess() and is consumed. Every link is logged and reported in full before matching.
 * Any other link goes to BaseWebClient.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class RealNameWebClient : BaseWebClient() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0, this, arrayOf(view, url)
            ) as Boolean
        }
        LogUtils.d("UserCenterWebClient->shouldOverrideUrlLoading:$url")
        val h5Log: MutableMap<String, String?> = HashMap()
        h5Log["url"] = url
        h5Log["mdk_webview_client"] = "RealNameWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            h5Log, WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        if (url != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                val authority = uri.authority
                // With a null authority, the when is skipped entirely. Only the exact,
                // case-sensitive "authenticationSuc" matches.
                if (authority != null) {
                    when (authority) {
                        "authenticationSuc" -> {
                            onSuccess()
                            return true
                        }
                    }
                }
            }
        }
        // Unmatched URL_KEY authorities still end up consumed by BaseWebClient, and ordinary links
        // load normally.
        return super.shouldOverrideUrlLoading(view, url)
    }

    abstract fun onSuccess()
}
