package com.landaren.platform.account.oversea.sdk.webview.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

open class BaseWebViewClient : WebViewClient() {

    companion object {
        const val JS_EVENT_TYPE_SET_ACTION_TICKET = "accountSetActionTicketInfo"
        const val JS_EVENT_TYPE_BACK = "accountActionBack"
        const val URL_KEY = "uniwebview://"
    }

    enum class ShouldOverrideUrlLoading {
        YES, NO, UNKNOWN
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it cares
     * about.
     */
    interface WebViewSubscriber {
        fun updateTitle(title: String?) {
        }

        fun finish(view: WebView?, url: String?) {
        }

        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        }
    }

    var subscriber: WebViewSubscriber? = null

    override fun onPageFinished(view: WebView?, url: String?) {
        this.subscriber?.finish(view, url)
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        subscriber?.onPageStarted(view, url, favicon)
    }

    /**
     * When a subscriber is set, its handler replaces the default one: let returns Unit, which is
     * not null, so the elvis branch does not run. Super is called only when there is no
     * subscriber.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

        subscriber?.let {
            it.onReceivedError(view, request, error)
        } ?: super.onReceivedError(view, request, error)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

        // uniwebview://title?title=xxx 用于更新页面标题
        if (!url.isNullOrEmpty() && url.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                subscriber?.updateTitle(title)
            }
            return true
        }

        // 不支持的协议
        if (url != null && !url.startsWith("http")) {
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        // With a null request this yields the text null, which is neither empty nor starting with
        // http, so the load is blocked.
        val url = request?.url.toString()

        // uniwebview://title?title=xxx 用于更新页面标题
        if (!TextUtils.isEmpty(url) && url.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                subscriber?.updateTitle(title)
            }
            return true
        }

        // 不支持的协议
        if (!url.startsWith("http")) {
            return true
        }

        return super.shouldOverrideUrlLoading(view, request)
    }
}
