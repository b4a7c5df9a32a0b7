package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Message
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.view.WebViewManager
import com.landaRen.support.web.JoyPadWebViewClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.platform.utilities.LogRetentionHelper

class WebCheckoutWebView(context: Context) : JoyPadContentWebView(context) {

    private val hostContext: Context = context
    /**
     * The four base paddings are the layout's padding as it stood after setup; applySafeAreaInsets
     * always adds insets to these values, never to the current padding.
     */
    private val basePaddingLeft: Int
    private val basePaddingTop: Int
    private val basePaddingRight: Int
    private val basePaddingBottom: Int
    var jsBridge: WebCheckoutJsBridge? = null
        private set
    private var popupWebView: WebView? = null
    private var popupContainer: FrameLayout? = null
    /**
     * Set true on every page start and false on an http load error; onPageFinished ends the
     * loading state only while this is still true.
     */
    private var pageLoadSuccess = false
    private var checkoutOrigin: Uri? = null

    init {
        createWebParentView()
        applyFullscreenWebStyle()
        configureChromeClient()
        configureWebViewClient()
        configureWebViewSetting()
        basePaddingLeft = webParentLayout.paddingLeft
        basePaddingTop = webParentLayout.paddingTop
        basePaddingRight = webParentLayout.paddingRight
        basePaddingBottom = webParentLayout.paddingBottom
    }

    /**
     * The main web view comes from the shared manager, and destroySafely passes it back to the
     * same manager's onDestroy.
     */
    override fun initWebView(context: Context): WebView {
        return WebViewManager.getInstance().getWebView(context)
    }

    fun load(url: String) {
        val finalUrl = LogRetentionHelper.appendLrsag(url)
        LogRetentionHelper.setLrsagCookie(finalUrl)
        ComboInternal.passportPlatformOSInternal()?.setAgeGateCountryCookie(finalUrl)
        LogUtils.d("WebCheckoutWebView load url: $finalUrl")
        // The URL stored here already carries any parameters added by the helper calls above, but
        // only its scheme, host and port are compared later.
        checkoutOrigin = Uri.parse(finalUrl)
        webView.loadUrl(finalUrl)
    }

    private fun isCheckoutOrigin(origin: Uri?): Boolean {
        val expected = checkoutOrigin ?: return false
        if (origin == null) return false
        return origin.scheme.equals(expected.scheme, ignoreCase = true) &&
            origin.host.equals(expected.host, ignoreCase = true) &&
            effectivePort(origin) == effectivePort(expected)
    }

    private fun effectivePort(uri: Uri): Int {
        // Uri reports -1 when no port is written, so a default port is filled in for http and
        // https. For any other scheme both sides stay at -1 and count as equal.
        if (uri.port != -1) return uri.port
        return when (uri.scheme?.lowercase()) {
            "https" -> 443
            "http" -> 80
            else -> -1
        }
    }

    fun setupJsBridge(callback: WebCheckoutJsBridge.Callback) {
        jsBridge = WebCheckoutJsBridge(hostContext, webView, callback)
        webView.addJavascriptInterface(jsBridge!!, "MiHoYoSDKInvoke")
    }

    fun handleBackPressed(): Boolean {
        return false
    }

    /**
     * Example: a base top padding of 8 and insetTop 24 gives 32, and a later call with 0 restores
     * 8, so repeated calls do not stack.
     */
    fun applySafeAreaInsets(insetLeft: Int, insetTop: Int, insetRight: Int, insetBottom: Int) {
        webParentLayout.setPadding(
            basePaddingLeft + insetLeft,
            basePaddingTop + insetTop,
            basePaddingRight + insetRight,
            basePaddingBottom + insetBottom
        )
    }

    fun destroySafely() {
        // The popup is removed first, so that both the popup and the main view go through the
        // manager's onDestroy.
        removePopupWebView()
        WebViewManager.getInstance().onDestroy(webView)
    }

    private fun applyFullscreenWebStyle() {
        navigationBar.visibility = GONE
        // The height is set to zero as well as hiding the bar, so it takes no space; if the bar
        // has no layout params this step is skipped.
        navigationBar.layoutParams?.let {
            it.height = 0
            navigationBar.layoutParams = it
        }
        setBackgroundColor(Color.TRANSPARENT)
        webParentLayout.background = null
        webParentLayout.setBackgroundColor(Color.TRANSPARENT)
        closeCoverView()
        webView.visibility = VISIBLE
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.overScrollMode = OVER_SCROLL_NEVER
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.apply {
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }
    }

    private fun closeWeb() {
        if (hostContext is Activity) {
            closeAfterAnimation {
                hostContext.finish()
            }
        }
    }

    private fun configureChromeClient() {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                // Grant the resources the checkout page asks for
                if (request == null) {
                    super.onPermissionRequest(null)
                } else if (isCheckoutOrigin(request.origin)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                updateNavigationView()
            }

            override fun onCloseWindow(window: WebView?) {
                // Only the tracked popup is closed here; any other window falls back to the
                // default behaviour.
                if (window == popupWebView) {
                    removePopupWebView()
                } else {
                    super.onCloseWindow(window)
                }
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                if (resultMsg == null) {
                    return false
                }

                // If the message does not carry a transport, the method returns false and the
                // window is declined. sendToTarget runs after attachPopupWebView has set the
                // transport's web view, so the new window loads in the popup.
                val transport = resultMsg.obj as? WebView.WebViewTransport ?: return false
                attachPopupWebView(transport)
                resultMsg.sendToTarget()
                return true
            }
        }
    }

    private fun configureWebViewClient() {
        webView.webViewClient = object : JoyPadWebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url.isNullOrBlank()) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                
                // Handle uniwebview:// scheme
                if (url.startsWith(SCHEME_UNIWEBVIEW)) {
                    if (isCheckoutOrigin(view?.url?.let { Uri.parse(it) })) {
                        handleUniWebViewScheme(url)
                    }
                    return true
                }
                
                // Any other non-http scheme is swallowed rather than loaded; the "http" prefix
                // also covers https.
                if (!url.startsWith("http")) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageLoadSuccess = true
                if (isNavigationExist() && navigationBar.visibility == VISIBLE) {
                    webLoadingStart()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Progress must be 100 as well, so a finish callback that arrives while the page
                // is still loading does not end the loading state.
                if (pageLoadSuccess && view?.progress == 100) {
                    webLoadingFinish()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Errors for blank or non-http failing URLs are ignored, so a failed custom-scheme
                // load does not show the error cover.
                if (failingUrl.isNullOrBlank() || !failingUrl.startsWith("http")) {
                    return
                }
                pageLoadSuccess = false
                loadingErrorAnimation()
                webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP)
            }
        }
    }

    private fun configureWebViewSetting() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = true
            allowContentAccess = true
            databaseEnabled = true
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = true
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // A null callback means the result of starting safe browsing is not observed.
                WebView.startSafeBrowsing(hostContext.applicationContext, null)
            }
        }
        // Popups get the same cookie setting in attachPopupWebView.
        configureThirdPartyCookies(webView)
    }

    private fun configureThirdPartyCookies(targetWebView: WebView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(targetWebView, true)
    }

    private fun attachPopupWebView(transport: WebView.WebViewTransport) {
        // Clearing the old popup first keeps at most one popup attached and tracked.
        removePopupWebView()
        val container = ensurePopupContainer()
        val newWebView = WebViewManager.getInstance().getWebView(hostContext).apply {
            layoutParams = FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // The popup's own client removes the popup when its page closes itself; it has no
            // origin checks or scheme handling of its own.
            webChromeClient = object : WebChromeClient() {
                override fun onCloseWindow(window: WebView?) {
                    removePopupWebView()
                }
            }
            webViewClient = JoyPadWebViewClient()
        }

        configureThirdPartyCookies(newWebView)

        container.visibility = VISIBLE
        container.addView(newWebView)
        popupWebView = newWebView
        // This must be set before onCreateWindow calls sendToTarget.
        transport.webView = newWebView
    }

    private fun ensurePopupContainer(): FrameLayout {
        // The container is created once, attached to the parent layout hidden, and kept
        // afterwards; removing a popup only hides it again.
        if (popupContainer == null) {
            popupContainer = FrameLayout(hostContext).apply {
                visibility = GONE
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            }
            webParentLayout.addView(popupContainer)
        }
        return popupContainer!!
    }

    /**
     * Handle a uniwebview:// scheme URL by passing the command after the scheme
     * to the JS bridge.
     */
    private fun handleUniWebViewScheme(url: String) {
        LogUtils.d("WebCheckoutWebView handleUniWebViewScheme: $url")
        
        // Remove the uniwebview:// prefix
        val withoutScheme = url.removePrefix(SCHEME_UNIWEBVIEW)
        
        // Split into command and the query that follows '?'
        val queryIndex = withoutScheme.indexOf('?')
        val cmd = if (queryIndex >= 0) {
            withoutScheme.substring(0, queryIndex)
        } else {
            withoutScheme
        }
        
        val fullCmd = if (queryIndex >= 0) {
            val queryString = withoutScheme.substring(queryIndex + 1)
            "$cmd?$queryString"
        } else {
            cmd
        }
        
        LogUtils.d("WebCheckoutWebView: Parsed scheme - cmd=$cmd, fullCmd=$fullCmd")
        
        // Route to JSB bridge to handle the command
        jsBridge?.let { bridge ->
            bridge.execCmd(fullCmd)
        } ?: run {
            // With no bridge set, the command is dropped after this warning.
            LogUtils.w("WebCheckoutWebView: jsBridge is null, cannot handle scheme: $url")
        }
    }

    private fun removePopupWebView() {
        popupWebView?.let { targetWebView ->
            (targetWebView.parent as? FrameLayout)?.apply {
                removeView(targetWebView)
                visibility = GONE
            }
            WebViewManager.getInstance().onDestroy(targetWebView)
        }
        // The field is cleared in every case, so a second call does nothing.
        popupWebView = null
    }

    companion object {
        /**
         * Matched with a case-sensitive startsWith, so an upper-case scheme is not handled as a
         * command.
         */
        const val SCHEME_UNIWEBVIEW = "uniwebview://"
    }
}
