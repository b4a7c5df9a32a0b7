package com.landaRen.sdk.webview.common.view

import android.app.Activity
import android.view.ViewGroup
import com.torvinor.support.basewebview.common.view.BaseWebDialog
import com.landaRen.sdk.webview.MiHoYoWebview

/** The full-screen dialog that shows one named web view over its activity. */
class WebDialog(activity: Activity, val name: String) : BaseWebDialog(activity) {

    val contentWebView = ContentWebView(activity, name)

    init {
        prepareWindow()
        setContentView(
            contentWebView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /** Back walks the page history first, then closes the web view. */
    override fun onBackInvoked() {
        if (contentWebView.webView.canGoBack()) {
            contentWebView.webView.goBack()
        } else {
            MiHoYoWebview.close(name)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = onBackInvoked()
}
