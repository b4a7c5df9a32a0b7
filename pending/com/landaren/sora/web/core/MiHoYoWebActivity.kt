/*
 * Shows a web page inside an activity. start() puts the URL and orientation into the intent, and
 * onCreate applies that orientation. init picks a web engine through ServiceLoader, installs it in
 * the WebViewContainer, exposes one script bridge under two names and loads the start URL. Calls
 * from page script arrive in onH5CallBack and are dispatched on the UI thread. Every method
 * reaches the same container by looking it up by ID, so the container is the state they share.
 */
package com.landaren.sora.web.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bridge.JsBridgeMethodImpl
import com.landaren.sora.web.core.sys.CommWebView
import cd.WebCacheManager
import cd.WebPageHelper
import ad.WebConfigProvider
import logging.Logger as AppLogger
import java.util.ServiceLoader
import vc.IWebActivity
import com.landaren.sora.web.core.IWebView
import vc.WebResources
import wc.JsInterfaceBridge

open class MiHoYoWebActivity : BaseWebActivity(), IWebActivity {

    companion object LaunchCompanion {
        /**
         * The extra keys written here must match the keys that applyOrientation and getStartUrl
         * read back; orientation defaults to portrait.
         */
        fun start(context: Context, url: String, orientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            val intent = Intent(context, MiHoYoWebActivity::class.java)
            intent.putExtra("activity_web_view_url", url)
            intent.putExtra("activity_web_view_orientation", orientation)
            // A context that is not an activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val activity: Activity
        get() = this
    override val lifecycleOwner: LifecycleOwner
        get() = this
    override val url: String
        get() = getStartUrl()
    override val layoutId: Int
        get() = WebResources.LayoutResources.sora_activity_com_webview
    /**
     * The container is found by ID on each access, so this property works only after the layout
     * has been inflated.
     */
    override val webContainer: IWebView
        get() = findViewById<WebViewContainer>(WebResources.IdResources.mComWebview)

    /**
     * Used as the fallback when the launch intent carries no orientation extra; subclasses may
     * override it.
     */
    open fun getDefaultOrientation() = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    override fun bindClickListeners() {
        findViewById<ImageView>(WebResources.IdResources.mComWebviewIvBack).setOnClickListener {
            val webContainer: WebViewContainer = findViewById(WebResources.IdResources.mComWebview)
            // Back steps through the page history first and closes the activity only when there is
            // nothing left to go back to.
            if (webContainer.canGoBack()) {
                webContainer.goBack()
            } else {
                finish()
            }
        }
        findViewById<ImageView>(WebResources.IdResources.mComWebviewIvClose).setOnClickListener {
            finish()
        }
    }

    fun loadUrlInWebView(url: String) {
        // The cache is wiped before the load whenever WebCacheManager reports that this URL needs
        // it.
        val clearCache = WebCacheManager.needsClear(url)
        if (clearCache) WebCacheManager.clearCache()
        AppLogger.log("loadUrl : $url")
        val webContainer: WebViewContainer = findViewById(WebResources.IdResources.mComWebview)
        webContainer.loadUrl(url)
    }

    open fun applyOrientation(url: String?) {
        requestedOrientation = intent.getIntExtra("activity_web_view_orientation", getDefaultOrientation())
    }

    override fun init() {
        // Takes the first builder registered with ServiceLoader whose webCoreId matches the
        // configured core; if none matches, a CommWebView is built directly.
        val builder = ServiceLoader.load(IWebViewBuilder::class.java).asSequence()
            .firstOrNull { it.webCoreId() == WebConfigProvider.instance.webCore }
        val comWebView = builder?.getWebView(applicationContext) ?: CommWebView(this)
        AppLogger.log("web core is x5 : ${comWebView.isX5Core()}")
        val webLayout = findViewById<WebViewContainer>(WebResources.IdResources.mComWebview)
        // Assigning webViewImpl swaps the engine's view into the container and destroys the
        // previous engine. For that reason the listener and the script interfaces are attached
        // after this line.
        webLayout.webViewImpl = comWebView
        webLayout.setWebClientListener(this)
        val jsInterface = JsInterfaceBridge()
        jsInterface.setHostActivity(this)
        jsInterface.setCallbackListener(this)
        webLayout.addJavascriptInterface(jsInterface, "MiHoYoJSInterface")
        // The same bridge object is reachable from page script under both names.
        webLayout.addJavascriptInterface(jsInterface, "MiHoYoSDKInvoke")
        // The URL is loaded last, so the listener and the interfaces are already in place when
        // page script starts.
        loadUrlInWebView(getStartUrl())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyOrientation(getStartUrl())
        WebPageHelper.attach(this)
    }

    override fun onH5CallBack(jsJsonParamsBean: JSJsonParamsBean) {
        AppLogger.log("onH5CallBack method: ${jsJsonParamsBean.method} type: ${jsJsonParamsBean.type}")
        // runOnUiThread moves dispatch onto the main thread, so it can touch views whatever thread
        // the bridge called from.
        runOnUiThread {
            JsBridgeMethodImpl.dispatch(this, jsJsonParamsBean)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the current engine after the base class has finished its own teardown.
        findViewById<WebViewContainer>(WebResources.IdResources.mComWebview).destroy()
    }

}
