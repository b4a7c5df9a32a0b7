package com.torvinor.support.basewebview.common

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.web.BaseWebViewClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.HashMap
import Shared.EmptyArgs

open class BaseWebClient : BaseWebViewClient() {

    /**
     * Receives load start, finish, error and title updates. Every call site skips a null
     * subscriber.
     */
    interface LoadUrlSubscriber {
        fun onStart()
        fun onError(url: String?)
        fun finish(view: WebView?, url: String?)
        fun updateTitle(title: String?)
    }

    private var loadUrlSubscriber: LoadUrlSubscriber? = null

    private var isFirst = true;

    fun setSubscriber(subscriber: LoadUrlSubscriber?) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf<Any?>(subscriber))
        } else {
            this.loadUrlSubscriber = subscriber
        }
    }

    fun getLoadUrlSubscriber(): LoadUrlSubscriber? {
        return if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as LoadUrlSubscriber?
        } else {
            loadUrlSubscriber
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(
                2,
                this,
                arrayOf<Any?>(view, url)
            ) as Boolean
        } else {
            LogUtils.d("shouldOverrideUrlLoading url :$url")
            if (!TextUtils.isEmpty(url)) {
                if (url?.startsWith(URL_KEY) == true) {
                    val uri = Uri.parse(url)
                    if ("title" == uri.authority) {
                        val title = uri.getQueryParameter("title")
                        loadUrlSubscriber?.updateTitle(title)
                    }
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf<Any?>(view, url))
        } else {
            // The subscriber is told before the log report and before the superclass call.
            loadUrlSubscriber?.finish(view, url)

            // 埋点
            WebviewH5Log.h5Report(
                "webview_client_callback_page_finished", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                HashMap<String, String?>().apply {
                    put("url", url)
                },
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
            )
            super.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, arrayOf<Any?>(view, url, favicon))
        } else {
            loadUrlSubscriber?.onStart()

            // 埋点
            WebviewH5Log.h5Report(
                "webview_client_callback_page_started", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                HashMap<String, String?>().apply {
                    put("url", url)
                },
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
            )
            super.onPageStarted(view, url, favicon)
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(
                5,
                this,
                arrayOf<Any?>(view, errorCode, description, failingUrl)
            )
        } else {
            val h5MapFastKey = HashMap<String, String?>().apply {
                put("error_url", failingUrl)
                put("error_code", errorCode.toString())
                put("error_description", description)
            }

            WebviewH5Log.h5Report(
                "webview_client_callback_received_error", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                h5MapFastKey,
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
            )

            // Reading the field once keeps the null check and the call on the same reference. When
            // a subscriber is present, the superclass handler is skipped and error handling is
            // left to the subscriber.
            val subscriber = this.loadUrlSubscriber
            if (subscriber != null) {
                subscriber.onError(failingUrl)
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    companion object {
        /**
         * When set and isRedirect reports true for a method's index, that method defers to
         * invocationDispatch instead of running its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Returns URL_KEY unless the redirect hook supplies a value.
         */
        fun getURL_KEY(): String {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            } else {
                URL_KEY
            }
        }
        const val URL_KEY = "uniwebview://"
    }
}
