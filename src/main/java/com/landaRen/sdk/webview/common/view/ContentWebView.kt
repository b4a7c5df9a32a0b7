package com.landaRen.sdk.webview.common.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.js.JsFactory
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.sdk.inner.WebViewActivityTracker
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.common.system.software.broswer.DeviceFingerprintBridge
import com.landaRen.sdk.webview.common.system.software.broswer.JsBridge
import com.landaRen.sdk.webview.common.system.software.broswer.OnMenuShareBridge
import com.landaRen.sdk.webview.common.system.software.broswer.UniCommandDispatcher
import com.landaRen.sdk.webview.cookie.CookieTokenInjector
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.view.WebViewManager
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.JsBridge as ComboJsBridge

/**
 * The page of one named in-game web view. uniwebview:// links are the page's commands: the SDK
 * runs some itself when it hosts the page ([UniCommandDispatcher]); the others go to the listener
 * that the web view module set, or to the engine.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class ContentWebView(val activity: Activity, val webViewName: String) :
    com.torvinor.support.basewebview.common.view.JoyPadContentWebView(activity), BaseWebClient.LoadUrlSubscriber {

    @JvmField
    val onMenuShareBridge = OnMenuShareBridge(webViewName)

    @JvmField
    val jsBridge: JsBridge

    /** Receives the uniwebview:// links of the page when set; the engine receives them otherwise. */
    var uniWebViewListener: ((String) -> Unit)? = null

    private var originalUrl: String? = null

    init {
        createWebParentView()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val client = ContentWebClient()
        client.setSubscriber(this)
        webView.webViewClient = client
        jsBridge = JsBridge(activity, webView, webViewName)
        webView.addJavascriptInterface(jsBridge, JS_INTERFACE_NAME)
        webView.addJavascriptInterface(ComboJsBridge(webView, WebviewType.WEBVIEW_TYPE_ACTIVITY, webViewName), COMBO_JS_INTERFACE_NAME)
        JsFactory.register(JS_MENU_SHARE, onMenuShareBridge)
        JsFactory.register(JS_DEVICE_FINGERPRINT, DeviceFingerprintBridge())
        setBackOnClickListener {
            if (webView.canGoBack()) webView.goBack() else MiHoYoWebview.close(webViewName)
        }
    }

    override fun initWebView(context: Context): WebView = WebViewManager.getInstance().getWebView(context)

    /** Loads the page, with the account's cookie token first when the link asks for it. */
    fun load(url: String) {
        originalUrl = url
        WebViewActivityTracker.traceActivityPageLoadStart(url, launchWebViewID)
        if (CookieTokenInjector.shouldInject(url) && CookieTokenInjector.isWhitelistDomain(url)) {
            CookieTokenInjector.injectCookieToken(url) { post { webView.loadUrl(url) } }
        } else {
            webView.loadUrl(url)
        }
    }

    fun setUserAgent(userAgent: String) {
        webView.settings.userAgentString = userAgent
    }

    fun appendUserAgent(content: String) {
        webView.settings.userAgentString = webView.settings.userAgentString + " " + content
    }

    /** Handles a uniwebview:// link of the page. */
    fun onUniWebViewUrl(url: String) {
        LogUtils.d("uniwebview command of $webViewName: $url")
        if (UniCommandDispatcher.shouldTakeOver(activity) && UniCommandDispatcher.takeOver(this, webViewName, url)) {
            return
        }
        val listener = uniWebViewListener
        if (listener != null) {
            listener(url)
        } else {
            jsBridge.jsCallNative(webViewName, url)
        }
    }

    fun destroy() {
        jsBridge.onWebDialogStop()
        WebViewActivityTracker.traceActivityPageClose(originalUrl, launchWebViewID)
        JsFactory.remove(JS_MENU_SHARE)
        JsFactory.remove(JS_DEVICE_FINGERPRINT)
        WebViewManager.getInstance().onDestroy(webView)
    }

    override fun onStart() {
        webLoadingStart()
    }

    override fun finish(view: WebView?, url: String?) {
        webLoadingFinish()
        WebViewTracker.performance(view, launchWebViewID, webViewTrackType)
        WebViewActivityTracker.traceActivityPageLoadFinish(originalUrl, launchWebViewID)
        MiHoYoWebview.onPageFinished(webViewName, url)
    }

    override fun onError(url: String?) {
        loadingErrorAnimation()
        webLoadingError(CoverViewType.ERROR_TIP)
    }

    private inner class ContentWebClient : BaseWebClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && url.startsWith(URL_KEY) && Uri.parse(url).authority != "title") {
                onUniWebViewUrl(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    companion object {
        const val JS_INTERFACE_NAME = "MiHoYoWebViewBridge"
        const val COMBO_JS_INTERFACE_NAME = "MiHoYoSDKInvoke"
        const val JS_MENU_SHARE = "onMenuShare"
        const val JS_DEVICE_FINGERPRINT = "getDeviceFingerprint"
    }
}
