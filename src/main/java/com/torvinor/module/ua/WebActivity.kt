package com.torvinor.module.ua

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvinor.module.ua.constants.IntentConst
import com.torvinor.module.ua.constants.UADomain

/**
 * Shows one agreement page: "agreement_type" 1 is the user agreement, 2 the privacy policy.
 */
class WebActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        val type = intent.getIntExtra(IntentConst.AGREEMENT_TYPE, 1)
        webView.loadUrl(if (type == 2) UADomain.privateAgreement else UADomain.userAgreement)
    }
}
