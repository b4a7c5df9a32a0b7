/*
 * Base WebViewClient for the SDK's web pages: it reports page start, page finish and load errors
 * to WebviewH5Log, forwards them to an optional LoadUrlSubscriber, and intercepts links beginning
 * with URL_KEY so the page can signal native code instead of navigating. Every member first checks
 * the companion's m__m. When m__m is set and isRedirect returns true for that member's index, the
 * call and its arguments go to invocationDispatch and the body below is skipped. The subclasses in
 * this package override shouldOverrideUrlLoading for their own URL_KEY authorities and pass
 * everything else back to this class.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import android.webkit.WebViewClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

open class BaseWebClient : WebViewClient() {
    @JvmField
    var isFirst = true

    /**
     * Callbacks a host attaches through subscriber; every call site uses a null-safe call or a
     * null check, so leaving it unset is allowed.
     */
    interface LoadUrlSubscriber {
        fun finish(view: WebView?, url: String?)
        fun onError(failingUrl: String?)
        fun onStart()
        fun updateTitle(title: String?)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Prefix that marks a link as a message to native code rather than a page to load. The
         * getter returns this value unless redirect index 0 is active. The subclasses read it
         * through this companion.
         */
        val URL_KEY: String = "uniwebview://"
            get() {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
                } else field
            }
    }

    /**
     * The setter and the getter use different redirect indices (1 and 6), so each can be
     * redirected on its own.
     */
    var subscriber: LoadUrlSubscriber? = null
        set(subscriber) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(subscriber))
                return
            } else {
                field = subscriber
            }
        }
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as LoadUrlSubscriber?
            } else field
        }

    /**
     * The framework's default request-based overload forwards to this String overload.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2, this, arrayOf(view, url)
            ) as Boolean
        }
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        if (url != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                val authority = uri.authority
                if ("title" == authority) {
                    val title = uri.getQueryParameter("title")
                    subscriber?.updateTitle(title)
                }
                return true
            }
        }
        // Ordinary links get the default handling, which lets the WebView load them.
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(view, url))
            return
        }
        // The subscriber hears about the finished page before the report is sent and before super
        // runs.
        subscriber?.finish(view, url)
        val h5Log: MutableMap<String, String?> = HashMap()
        h5Log["url"] = url
        WebviewH5Log.h5Report(
            "webview_client_callback_page_finished",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            h5Log,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(view, url, favicon))
            return
        }
        subscriber?.onStart()
        val h5Log: MutableMap<String, String?> = HashMap()
        h5Log["url"] = url
        WebviewH5Log.h5Report(
            "webview_client_callback_page_started",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            h5Log,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        super.onPageStarted(view, url, favicon)
    }

    /**
     * The framework's default request-based onReceivedError calls this overload only for
     * main-frame errors.
     */
    override fun onReceivedError(
        view: WebView?, errorCode: Int, description: String?, failingUrl: String?
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(
                5, this, arrayOf(view, errorCode, description, failingUrl)
            )
            return
        }
        val h5Log: MutableMap<String, String?> = HashMap()
        h5Log["error_url"] = failingUrl
        // The report map holds strings, so the code is stored as text; for example, -2 becomes
        // "-2".
        h5Log["error_code"] = errorCode.toString()
        h5Log["error_description"] = description
        WebviewH5Log.h5Report(
            "webview_client_callback_received_error",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            h5Log,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        // The subscriber is read once into a local so the null check and the call see the same
        // object. When a subscriber is set, the default error handling is skipped.
        val currentSubscriber = subscriber
        if (currentSubscriber != null) {
            currentSubscriber.onError(failingUrl)
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }
}
