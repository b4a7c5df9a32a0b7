package com.torvinor.module.notice.view

import android.content.Context
import android.webkit.WebView
import com.torvinor.module.notice.BaseWebClient
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView
import com.landaRen.support.view.WebViewManager

/**
 * The notice board's page: a pooled web view in the SDK's web frame. A simple page (type 2) has
 * no navigation bar; back and close hand on to the dialog's [Action], and a failed load shows the
 * error cover until [hideCover].
 */
class ExWebView(
    context: Context,
    val type: Int,
    val specificMode: String,
    val webClient: BaseWebClient
) : JoyPadContentWebView(context), BaseWebClient.LoadUrlSubscriber {

    interface Action {
        fun onClose()
        fun onBack()
    }

    private var action: Action? = null

    init {
        createWebParentView()
        if (type == SIMPLE) {
            navigationBar.visibility = GONE
        }
        setBackOnClickListener { action?.onBack() }
        setCloseOnClickListener { action?.onClose() }
        webClient.setSubscriber(this)
        webView.webViewClient = webClient
    }

    fun setAction(action: Action) {
        this.action = action
    }

    fun hideCover() {
        closeCoverView()
    }

    override fun initWebView(context: Context): WebView =
        WebViewManager.getInstance().getWebView(context.applicationContext)

    override fun onError() {
        webLoadingError(CoverViewType.ERROR_TIP)
    }

    override fun finish(url: String?) {
        updateNavigationView()
    }

    companion object {
        const val SIMPLE = 2
    }
}
