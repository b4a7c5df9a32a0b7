/*
 * Hosts Passport pages in a ProxyWebView and ties its load events to the inherited loading
 * animation, content view and error cover. The init block hides the next button and sends
 * new-window requests to PassportOSWebHelper.openWebPage. It also refreshes navigation on each
 * progress change and installs PassportWebViewClient. Both casts to ProxyWebView skip the callback
 * and client setup if the web view has another type.
 */
package com.torvovex.ui.custom

import app.webview.ProxyWebView

import android.content.Context
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.annotation.Keep

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.support.basewebview.common.view.BaseContentWebView
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView

/**
 * Passport 网页容器：隐藏“下一步”按钮，新窗口请求改由 [PassportOSWebHelper] 打开，
 * 并根据 [ProxyWebView] 的回调切换加载、内容和错误页。
 */
@Keep
class PassportWebContainer(context: Context) : JoyPadContentWebView(context) {

    init {
        createWebParentView()
        // The safe call does nothing when there is no next button; hasNextBtn below also returns
        // false.
        ivNext?.visibility = GONE
        webView.webChromeClient = object : WebChromeClient() {

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // requestFocusNodeHref fills the message data with the link under the tapped
                // point, read back from the "url" key. With no handler or no link, href is null or
                // empty and no page opens, but the method still returns true.
                val message = view?.handler?.obtainMessage()
                view?.requestFocusNodeHref(message)
                val href = message?.data?.getString("url")
                if (!href.isNullOrEmpty()) {
                    PassportOSWebHelper().openWebPage(href, true)
                }
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Runs on each progress step, so the navigation view tracks the page while it
                // loads.
                updateNavigationView()
            }
        };
        (webView as? ProxyWebView)?.setCallback(object : ProxyWebView.ProxyCallback {
            override fun onSuccess() {
                PassportLogUtil.d("PassportWebContainer onShowContent")
                loadingSuccessAnimation()
                // The web view is made visible here because showErrorPage hides it, so a later
                // success brings the content back.
                webView.visibility = VISIBLE
            }

            override fun onFailure() {
                loadingErrorAnimation()
                showErrorPage()
            }

            override fun onPageLoaded() {
                PassportLogUtil.d("PassportWebContainer onShowLoading")
                startLoadingAnimation()
            }

            override fun onLoadFinished() {
                PassportLogUtil.d("PassportWebContainer onHideLoading")
                loadingSuccessAnimation()
            }

            override fun onTitleReceived(title: String) {
                PassportLogUtil.d("PassportWebContainer onReceivedTitle $title")
            }
        })
        (webView as? ProxyWebView)?.webViewClient = PassportWebViewClient()
    }

    override fun hasNextBtn(): Boolean {
        return false
    }

    override fun initWebView(context: Context): WebView {
        return ProxyWebView(context)
    }

    fun showErrorPage() {
        PassportLogUtil.e("PassportWebContainer showErrorPage")
        // Shows the ERROR_TIP cover and hides the web view, so only the error tip is visible until
        // onSuccess restores it.
        showCoverView(BaseContentWebView.CoverViewType.ERROR_TIP)
        webView.visibility = GONE
    }
}
