package com.landaren.sora.web.core.sys

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.landaRen.support.view.WebViewManager
import com.landaren.sora.web.core.IWebView
import com.landaren.sora.web.core.WebClientListener

/** The system WebView as an IWebView (WebViewBuilder's WEB_CORE_SYS), set up by WebViewManager. */
@SuppressLint("ViewConstructor")
class CommWebView(context: Context) : FrameLayout(context), IWebView {

    private val webView: WebView = WebViewManager.getInstance().getWebview(WebView(context))
    private var listener: WebClientListener? = null

    init {
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onPageStarted(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onPageFinished(url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) listener?.onReceivedError(error?.description?.toString())
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                if (listener?.onReceivedSslError(view, handler, error) != true) handler?.cancel()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                listener?.setTitle(title)
            }

            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean =
                listener?.onShowFileChooser(callback) == true
        }
    }

    override val host: View
        get() = this

    override val url: String?
        get() = webView.url

    override fun isX5Core(): Boolean = false

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(obj: Any, interfaceName: String) = webView.addJavascriptInterface(obj, interfaceName)

    override fun evaluateJavascript(js: String, callback: (String?) -> Unit) = webView.evaluateJavascript(js) { callback(it) }

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun canGoForward(): Boolean = webView.canGoForward()

    override fun goBack() = webView.goBack()

    override fun goForward() = webView.goForward()

    override fun loadUrl(url: String) = webView.loadUrl(url)

    override fun reload() = webView.reload()

    override fun destroy() = WebViewManager.getInstance().onDestroy(webView)

    override fun setWebClientListener(listener: WebClientListener) {
        this.listener = listener
    }
}
