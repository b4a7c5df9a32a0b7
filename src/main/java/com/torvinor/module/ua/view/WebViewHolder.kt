/*
 * Keeps one shared WebViewHolder, reached through instance, that creates WebViews with the
 * settings applied by initSetting. getWebView builds a new WebView on the application context on
 * every call, so the caller owns it and should release it, for example through onDestroy. init
 * builds a separate WebView, loads about:blank and destroys it in onPageFinished, so that instance
 * lives only for one blank page load.
 */
package com.torvinor.module.ua.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.web.JoyPadWebViewClient

class WebViewHolder private constructor() {
    /**
     * The private constructor leaves this nested object as the only place an instance is created.
     */
    object Holder {
        val holder = WebViewHolder()
    }

    companion object {
        val instance = Holder.holder
    }

    fun getWebView(context: Context): WebView {
        LogUtils.d("getWebView thread:${Thread.currentThread()}")
        return initSetting(WebView(context.applicationContext))
    }

    fun init(context: Context) {
        val webView = initSetting(WebView(context.applicationContext))
        webView.webViewClient = object : JoyPadWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onDestroy(webView)
            }
        }
        webView.loadUrl("about:blank")
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initSetting(view: WebView): WebView {
        val settings = view.settings
        settings.javaScriptEnabled = true
        settings.blockNetworkImage = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.saveFormData = true
        settings.savePassword = false
        // CookieManager is shared by the whole process, so this turns on cookies for every WebView
        // in the app, not just this one.
        CookieManager.getInstance().setAcceptCookie(true)
        settings.setSupportMultipleWindows(true)
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        return view
    }

    /**
     * Null is ignored. The steps run in order: stop any load, detach child views, then destroy,
     * after which the view must not be used.
     */
    fun onDestroy(view: WebView?) {
        if (view != null) {
            view.stopLoading()
            view.removeAllViews()
            view.destroy()
        }
    }
}
