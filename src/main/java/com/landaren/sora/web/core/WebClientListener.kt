package com.landaren.sora.web.core

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView

/** What a page tells its host while it loads (the web activities override these). */
interface WebClientListener {
    fun onPageStarted(url: String?) {}
    fun onPageFinished(url: String?) {}
    /** The page itself failed to load. */
    fun onReceivedError(msg: String?) {}
    /** True when the host handled the error; otherwise the load is cancelled. */
    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean = false
    /** True when the host takes the callback and answers it. */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean = false
    /** The page's title. */
    fun setTitle(title: String?) {}
}
