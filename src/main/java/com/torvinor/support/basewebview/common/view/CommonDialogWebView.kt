/*
 * Dialog web view that gets its WebView from WebViewManager, routes page events from the given
 * BaseWebClient back into itself, and exposes a JsBridge to page scripts. A load moves through
 * onStart, onError and finish. onStart marks the load as good and may show the loading state.
 * onError marks it failed and shows the error cover. finish ends loading and records performance
 * only if no error came and the page reached 100 percent. The WebView goes back to the manager
 * when this view leaves the window.
 */
package com.torvinor.support.basewebview.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.JsBridge
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.support.view.WebViewManager

/**
 * 通用dialog
 */
@SuppressLint("ViewConstructor")
class CommonDialogWebView(
    context: Context,
    private val webClient: BaseWebClient
) : JoyPadContentWebView(context.applicationContext), BaseWebClient.LoadUrlSubscriber {

    /**
     * Set by onStart and cleared by onError; finish reads it to skip its work for a load that
     * failed.
     */
    private var isSuccess = false

    init {
        init()
    }

    private fun init() {
        createWebParentView()
        initSetting()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                updateNavigationView()
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                // Titles that begin with http, which covers https too, are skipped so that a bare
                // URL is not treated as a title; updateTitle is empty in this class anyway.
                if (!(title.startsWith("http") || title.startsWith("https"))) {
                    updateTitle(title)
                }
                super.onReceivedTitle(view, title)
            }
        }

        val webViewType = WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        val jsBridge = JsBridge(webView, webViewType, webViewType.getWebviewType())
        webView.addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke")
    }

    private fun initSetting() {
        webClient.setSubscriber(this)
        webView.webViewClient = webClient
        // Back only steps through the WebView history; with nothing to go back to, the tap does
        // nothing.
        setBackOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }
    }

    override fun finish(view: WebView?, url: String?) {
        if (isSuccess && (view?.progress == 100)) {
            webLoadingFinish()
            WebViewTracker.performance(view, launchWebViewID, webViewTrackType)
        }
    }

    override fun onStart() {
        isSuccess = true
        // The loading state starts only when a navigation bar exists and is visible.
        if (isNavigationExist()) {
            if (navigationBar.visibility == VISIBLE) {
                webLoadingStart()
            }
        }
    }

    override fun onError(description: String?) {
        // Only a non-empty description that starts with http counts as an error; null, empty or
        // other text leaves the load marked as good.
        if (!TextUtils.isEmpty(description) && description?.startsWith("http") != false) {
            loadingErrorAnimation()
            isSuccess = false
            webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP)
        }
    }

    override fun initWebView(context: Context): WebView {
        return WebViewManager.getInstance().getWebView(context.applicationContext)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WebViewManager.getInstance().onDestroy(webView)
    }

    override fun updateTitle(title: String?) {
    }

}
