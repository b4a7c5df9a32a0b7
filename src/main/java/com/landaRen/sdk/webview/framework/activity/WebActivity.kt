package com.landaRen.sdk.webview.framework.activity

import android.app.Activity
import android.os.Bundle
import com.landaRen.sdk.webview.MiHoYoWebview

/**
 * The SDK's own host for a web page when no engine hosts it: it shows the page of its intent
 * ([EXTRA_URL]) in a named web view and finishes when the page closes. Here the SDK runs the
 * page's uniwebview commands itself.
 */
open class WebActivity : Activity() {

    private var webViewName = DEFAULT_NAME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webViewName = intent.getStringExtra(EXTRA_NAME) ?: DEFAULT_NAME
        MiHoYoWebview.listener = object : MiHoYoWebview.WebViewListener {
            override fun onClose() = finish()
        }
        MiHoYoWebview.init(this, webViewName)
        MiHoYoWebview.load(webViewName, intent.getStringExtra(EXTRA_URL))
        MiHoYoWebview.show(webViewName)
    }

    override fun onDestroy() {
        MiHoYoWebview.close(webViewName)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_NAME = "name"
        private const val DEFAULT_NAME = "WEBVIEW_ACTIVITY"
    }
}
