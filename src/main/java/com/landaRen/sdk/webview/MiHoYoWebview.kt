package com.landaRen.sdk.webview

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.webview.common.utils.UnityUtils
import com.landaRen.sdk.webview.common.view.WebDialog
import com.landaRen.sdk.webview.module.preload.PreloadManager
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import org.json.JSONObject

/**
 * The in-game web views, each under the name its caller gives: the engine (by reflection on these
 * static methods), the web view module and the uniwebview commands open, load, show and close
 * them by that name. A web view is a dialog over the activity it was created for.
 */
object MiHoYoWebview {

    /** Told when a page asks to close through the engine's message. */
    interface WebViewListener {
        fun onClose()
    }

    @JvmField
    val mMainHandler = Handler(Looper.getMainLooper())

    /** Names of the web views whose page asked for the game music to be muted. */
    @JvmField
    val bgmMuteWebViewSet: MutableSet<String> = HashSet()

    @JvmField
    var listener: WebViewListener? = null

    private val webViews = LinkedHashMap<String, WebDialog>()

    /** The web views that a pause of the host hid, shown again on resume. */
    private val hiddenByLifeCycle = ArrayList<String>()

    private var globalUserAgentAppend = ""

    @JvmStatic
    fun init(activity: Activity, name: String) {
        if (webViews.containsKey(name)) {
            return
        }
        val dialog = WebDialog(activity, name)
        if (globalUserAgentAppend.isNotEmpty()) {
            dialog.contentWebView.appendUserAgent(globalUserAgentAppend)
        }
        webViews[name] = dialog
        report("webview_invoke_init", name)
    }

    @JvmStatic
    fun contains(name: String): Boolean = webViews.containsKey(name)

    @JvmStatic
    fun get(name: String?): WebDialog? = webViews[name]

    @JvmStatic
    fun load(name: String, url: String?) {
        val dialog = webViews[name] ?: return LogUtils.w("load $url but web view $name is not initialized")
        if (url.isNullOrEmpty()) {
            return
        }
        dialog.contentWebView.load(url)
        report("webview_invoke_load", name)
    }

    /** Loads a page without showing it; the page is shown later by [show]. */
    @JvmStatic
    fun preload(env: String, gameBiz: String) {
        val activity = runCatching { TransferBridgeFactory.loadITransferBridge().currentActivity() }.getOrNull()
            ?: return LogUtils.w("preload without an activity")
        PreloadManager.setEnv(env)
        PreloadManager.setGameBiz(gameBiz)
        PreloadManager.load(activity)
        report("webview_invoke_preload", PreloadManager.preLoadWebViewName)
    }

    @JvmStatic
    fun show(name: String) {
        val dialog = webViews[name] ?: return LogUtils.w("show web view $name that is not initialized")
        if (!dialog.isShowing) {
            dialog.show()
        }
        report("webview_invoke_show", name)
    }

    @JvmStatic
    fun close(name: String) {
        val dialog = webViews.remove(name) ?: return
        hiddenByLifeCycle.remove(name)
        bgmMuteWebViewSet.remove(name)
        dialog.contentWebView.destroy()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        report("webview_invoke_close", name)
        sendToEngine(name, "on_get_webview_page_close", JSONObject().put("name", name))
    }

    @JvmStatic
    fun setUniWebViewListener(name: String, listener: ((String) -> Unit)?) {
        webViews[name]?.contentWebView?.uniWebViewListener = listener
        report("webview_invoke_uniwebview_listener", name)
    }

    @JvmStatic
    fun setUserAgentCloud(name: String, userAgent: String) {
        webViews[name]?.contentWebView?.setUserAgent(userAgent)
        report("webview_invoke_set_user_agent", name)
    }

    @JvmStatic
    fun appendUserAgent(name: String, content: String) {
        webViews[name]?.contentWebView?.appendUserAgent(content)
        report("webview_invoke_append_user_agent", name)
    }

    /** Appends to every open web view and to those opened later. */
    @JvmStatic
    fun appendGlobalUserAgent(content: String) {
        globalUserAgentAppend += content
        webViews.values.forEach { it.contentWebView.appendUserAgent(content) }
        report("webview_invoke_append_global_user_agent", "")
    }

    /** Sets what web views opened from now on append to their user agent. */
    @JvmStatic
    fun setGlobalUserAgentAppend(content: String) {
        globalUserAgentAppend = content
        report("webview_invoke_set_global_user_agent_append", "")
    }

    @JvmStatic
    fun hideDueToLifeCycle() {
        webViews.forEach { (name, dialog) ->
            if (dialog.isShowing) {
                dialog.hide()
                hiddenByLifeCycle.add(name)
                report("webview_invoke_hide_due_to_life_cycle", name)
            }
        }
    }

    @JvmStatic
    fun showDueToLifeCycle() {
        hiddenByLifeCycle.forEach { name ->
            webViews[name]?.show()
            report("webview_invoke_show_due_to_life_cycle", name)
        }
        hiddenByLifeCycle.clear()
    }

    /** A page finished loading: the engine is told, and the preload page lets the API preload go. */
    @JvmStatic
    fun onPageFinished(name: String, url: String?) {
        if (name == PreloadManager.preLoadWebViewName) {
            PreloadManager.notifyBasePreloadFinished()
        }
        sendToEngine(name, "on_get_webview_page_finish", JSONObject().put("name", name).put("data", url ?: ""))
    }

    private fun sendToEngine(name: String, method: String, message: JSONObject) {
        try {
            UnityUtils.sendUnityMessage(name, method, message.toString())
        } catch (e: Throwable) {
            LogUtils.w("no engine for $method of $name", e)
        }
    }

    private fun report(event: String, name: String) {
        WebviewH5Log.h5Report(event, name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY)
    }
}
