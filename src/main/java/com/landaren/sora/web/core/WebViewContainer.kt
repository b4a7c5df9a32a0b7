/*
 * A FrameLayout that holds one swappable IWebView engine and forwards every IWebView call to it.
 * The engine's host view is a child of the layout. Assigning webViewImpl replaces that child in
 * place and destroys the old engine. A CommWebView is added in init, so a usable engine is present
 * from construction.
 */
package com.landaren.sora.web.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.landaren.sora.web.core.sys.CommWebView
import com.landaren.sora.web.core.IWebView
import com.landaren.sora.web.core.WebClientListener

class WebViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), IWebView {

    /**
     * The setter removes children that implement IWebView. The new host takes the layout params
     * and index of the last one removed; if none is removed, it goes at index 0 with match-parent
     * size.
     */
    var webViewImpl: IWebView = CommWebView(context)
        set(value) {
            val old = field
            field = value
            var layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            var index = 0
            for (i in 0 until childCount) {
                val childView = getChildAt(i)
                if (childView is IWebView) {
                    layoutParams = childView.layoutParams
                    index = i
                    removeView(childView)
                }
            }
            val hostView = field.host
            hostView.layoutParams = layoutParams
            addView(hostView, index)
            // The old engine is destroyed only after the new one is attached, and not at all when
            // the same instance is assigned again.
            if (old !== value) old.destroy()
        }

    init {
        // The property initializer runs before this block, so webViewImpl already holds the
        // default engine here.
        addView(webViewImpl.host, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }


    override fun isX5Core(): Boolean {
        return webViewImpl.isX5Core()
    }

    override fun addJavascriptInterface(obj: Any, interfaceName: String) {
        webViewImpl.addJavascriptInterface(obj, interfaceName)
    }

    override fun evaluateJavascript(js: String, callback: (String?) -> Unit) {
        webViewImpl.evaluateJavascript(js, callback)
    }

    override fun canGoBack(): Boolean {
        return webViewImpl.canGoBack()
    }

    override fun canGoForward(): Boolean {
        return webViewImpl.canGoForward()
    }

    override fun destroy() {
        return webViewImpl.destroy()
    }

    override val host: View
        get() = webViewImpl.host

    override val url: String?
        get() = webViewImpl.url

    override fun goBack() {
        webViewImpl.goBack()
    }

    override fun goForward() {
        webViewImpl.goForward()
    }

    override fun loadUrl(url: String) {
        webViewImpl.loadUrl(url)
    }

    override fun reload() {
        webViewImpl.reload()
    }

    /**
     * The listener is attached to the current engine only, so an engine assigned later needs the
     * listener set again.
     */
    override fun setWebClientListener(listener: WebClientListener) {
        webViewImpl.setWebClientListener(listener)
    }
}
