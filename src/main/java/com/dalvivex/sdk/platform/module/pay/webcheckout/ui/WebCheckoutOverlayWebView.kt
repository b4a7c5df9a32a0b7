package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.view.WebViewManager
import com.landaRen.support.web.JoyPadWebViewClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.platform.utilities.LogRetentionHelper

/**
 * Overlay WebView built on JoyPadContentWebView.
 *
 * Intercepts uniwebview:// URLs and reports action_result commands back to the host.
 */
class WebCheckoutOverlayWebView(
    context: Context,
    @JvmField val onActionResult: (redirectResult: String?, hyvPaymentId: String?) -> Unit,
    @JvmField val onClose: () -> Unit
) : JoyPadContentWebView(context) {

    companion object {
        const val SCHEME_UNIWEBVIEW = "uniwebview://"
        const val CMD_ACTION_RESULT = "action_result"
    }

    /**
     * Set true on every page start and false on an http(s) load error; onPageFinished shows the
     * finished state only while it is still true, so an errored page keeps its error cover.
     */
    @JvmField
    var pageLoadSuccess = false
    @JvmField
    val hostContext: Context = context

    init {
        createWebParentView()
        configureNavBar()
        configureChromeClient()
        configureWebViewClient()
        configureWebViewSetting()
    }

    /**
     * Override initWebView to use WebViewManager.getWebView().
     */
    override fun initWebView(context: Context): WebView {
        // The WebView comes from the shared WebViewManager, and destroySafely hands it back
        // through the same manager's onDestroy.
        return WebViewManager.getInstance().getWebView(context)
    }

    /**
     * Load URL after applying the log retention parameter and cookies.
     */
    fun load(url: String) {
        // The appended URL, not the raw one, is used for both cookies and the load, so all three
        // see the same address.
        val appendedUrl = LogRetentionHelper.appendLrsag(url)
        LogRetentionHelper.setLrsagCookie(appendedUrl)
        // Skipped when passportPlatformOSInternal returns null.
        ComboInternal.passportPlatformOSInternal()?.setAgeGateCountryCookie(appendedUrl)
        LogUtils.d("WebCheckoutOverlayWebView load url: $appendedUrl")
        this.webView.loadUrl(appendedUrl)
    }

    /**
     * Configure NavBarView: back button navigates WebView history or closes overlay,
     * close button closes immediately.
     */
    private fun configureNavBar() {
        this.setBackOnClickListener {
            // Back goes through WebView history first; the overlay closes only when there is
            // nothing to go back to.
            if (!this.handleBackPressed()) {
                onClose()
            }
        }
        this.setCloseOnClickListener {
            onClose()
        }
    }

    /**
     * Enable third-party cookies for this WebView via android.webkit.CookieManager.
     */
    private fun configureThirdPartyCookies(webView: WebView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    private fun configureChromeClient() {
        this.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The nav bar state is refreshed on every progress step.
                updateNavigationView()
            }
        })
    }

    /**
     * WebViewClient extends JoyPadWebViewClient; uniwebview:// URLs are handled here,
     * other non-http URLs are blocked.
     */
    private fun configureWebViewClient() {
        this.webView.webViewClient = object : JoyPadWebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageLoadSuccess = true
                // The loading indicator is only started when the nav bar exists and is visible.
                if (isNavigationExist() && navigationBar.visibility == View.VISIBLE) {
                    webLoadingStart()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Null or blank URLs fall back to the base client's handling.
                if (url.isNullOrBlank()) return super.shouldOverrideUrlLoading(view, url)
                if (url.startsWith(SCHEME_UNIWEBVIEW)) {
                    handleUniWebViewScheme(url)
                    return true
                }
                // Any scheme not starting with "http" (for example intent: or mailto:) is dropped
                // without navigating; https passes because it shares the prefix.
                if (!url.startsWith("http")) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // Only a page that started without a later error and reports progress 100 shows
                // the finished state.
                if (pageLoadSuccess && webView?.progress == 100) {
                    webLoadingFinish()
                }
            }

            override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                // Errors on non-http failing URLs, such as the blocked schemes above, leave the
                // page without the error cover.
                if (failingUrl != null && !failingUrl.isBlank() && failingUrl.startsWith("http")) {
                    pageLoadSuccess = false
                    loadingErrorAnimation()
                    webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP)
                }
            }
        }
    }

    private fun configureWebViewSetting() {
        val settings = this.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        // With multiple windows off, window.open and target=_blank requests load in this same
        // WebView instead of a new one.
        settings.setSupportMultipleWindows(false)
        settings.mediaPlaybackRequiresUserGesture = false
        settings.allowFileAccess = false
        settings.allowContentAccess = true
        settings.databaseEnabled= true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // Compatibility mode lets an https page load some http subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }
        // Enable third-party cookies for cross-domain content.
        configureThirdPartyCookies(this.webView)
    }

    private fun handleUniWebViewScheme(url: String) {
        LogUtils.d("WebCheckoutOverlayWebView handleUniWebViewScheme: $url")
        val command = url.removePrefix(SCHEME_UNIWEBVIEW)

        when {
            // Prefix match, so "action_result?redirectResult=..." is accepted; any other command
            // is only logged.
            command.startsWith(CMD_ACTION_RESULT) -> handleActionResult(command)
            else -> LogUtils.w("WebCheckoutOverlayWebView: Ignoring command in overlay: $command")
        }
    }

    private fun handleActionResult(command: String) {
        try {
            // A dummy scheme makes the command parse as a hierarchical URI, so query values can be
            // read; "action_result?redirectResult=ok&hyvPaymentId=42" gives "ok" and "42", and a
            // missing parameter gives null.
            val uri = Uri.parse("scheme://$command")
            val redirectResult = uri.getQueryParameter("redirectResult")
            val hyvPaymentId = uri.getQueryParameter("hyvPaymentId")
            LogUtils.d("WebCheckoutOverlayWebView: action_result - redirectResult=$redirectResult, hyvPaymentId=$hyvPaymentId")
            onActionResult(redirectResult, hyvPaymentId)
        } catch (e: Exception) {
            // On a parse failure the overlay stays open and no result is delivered.
            LogUtils.e("WebCheckoutOverlayWebView: Failed to parse action_result: $command", e)
        }
    }

    /**
     * Handle back press: try WebView history back first, then close.
     * Returns true if handled (WebView navigated back), false if should close overlay.
     */
    fun handleBackPressed(): Boolean {
        // Returns false when history is empty, which lets callers close the overlay.
        return if (this.webView.canGoBack()) {
            this.webView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * Destroys the WebView through WebViewManager.
     */
    fun destroySafely() {
        WebViewManager.getInstance().onDestroy(this.webView)
    }
}
