package com.landaren.sora.web.core

import android.view.View

/**
 * A web view of the sora web core, whatever engine draws it (the system WebView: sys.CommWebView).
 * host is the view that goes into the layout; WebViewContainer forwards every call to the one it holds.
 */
interface IWebView {
    val host: View
    val url: String?
    fun isX5Core(): Boolean
    fun addJavascriptInterface(obj: Any, interfaceName: String)
    fun evaluateJavascript(js: String, callback: (String?) -> Unit)
    fun canGoBack(): Boolean
    fun canGoForward(): Boolean
    fun goBack()
    fun goForward()
    fun loadUrl(url: String)
    fun reload()
    fun destroy()
    fun setWebClientListener(listener: WebClientListener)
}
