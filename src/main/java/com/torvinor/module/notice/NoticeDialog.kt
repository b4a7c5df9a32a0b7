/*
 * Hosts an announcement web page inside a dialog. The init block builds the web view, sets an
 * encrypted login cookie, registers the JS bridges and starts the load, while the web client and
 * the progress callback set isPageFinsh and isProgressFinish. A timed runnable, driven by step and
 * those two flags, reveals the view through startAni, shows a spinner, or after a long wait
 * reports a timeout and dismisses. Links that start with URL_KEY are handled as commands, and red
 * point and report events that arrive while the dialog is hidden are held and replayed by reshow.
 * onDetachedFromWindow unregisters the bridges and releases the web view.
 */
package com.torvinor.module.notice

import android.annotation.TargetApi
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.torvinor.framework.TorviNor
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.module.notice.js.AnnounceImportantRedPointBridge
import com.torvinor.module.notice.js.AnnounceRedPointBridge
import com.torvinor.module.notice.js.AnnounceReqBridge
import com.torvinor.module.notice.js.CloseBridge
import com.torvinor.module.notice.js.ConsumeRedPointBridge
import com.torvinor.module.notice.js.PushAnnListBridge
import com.torvinor.module.notice.utils.NetUtils
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.module.notice.view.ExWebView
import com.torvinor.support.basewebview.WebViewChromeClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.torvinor.support.basewebview.js.JsBridge
import com.torvinor.support.basewebview.js.JsFactory
import com.torvinor.support.basewebview.js.notifyevent.JoyPadNotifyEvent
import com.torvinor.support.basewebview.js.notifyevent.WebViewWillAppearEvent
import com.torvinor.support.basewebview.track.FPSTimer
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INoticeModule
import com.landaren.combo.interf.IWaterMarkModuleInternal
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.platform.utilities.LogRetentionHelper

import kotlin.jvm.Volatile

import org.json.JSONObject


/**
 * When isShow is false the page still loads, but startAni returns early, so the view stays hidden
 * until reshow sets isShow to true. invokeCallback receives -1 on load errors and timeouts, and 0
 * on a user close when the close takeover is off.
 */
class NoticeDialog(activity : Activity,
                   private val url : String,
                   private var isShow : Boolean = true,
                   private val announcementParams:  Map<String, String>?,
                   private val eventHandler: INoticeModule.IAnnouncementHandler?,
                   private val invokeCallback : IInvokeCallback?) : BaseDialog(activity) {

    /**
     * Returns without showing when the window or decor view is missing or the activity is
     * finishing or destroyed. After showing, it starts the FPS timer and pushes the joypad config
     * and the will-appear event. Both pushes do nothing until the page has finished, so on a first
     * show before load they are skipped and onPageFinished sends them later.
     */
    override fun show() {
        val window = this.window
        if (window == null || window.decorView == null
                || activity.isDestroyed || activity.isFinishing) {
            return
        }

        // 显示期间临时设为不可聚焦，显示并隐藏系统栏后再恢复
        (window as Window).setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        hideSystemUI()
        (window as Window).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        fpsTimer?.startTimer()
        notifyWebJoyPadConfig()
        notifyWebviewWillAppear()
        val waterMarkModule: IWaterMarkModuleInternal? = ComboInternal.waterMarkModuleInternal()
        waterMarkModule?.coverWaterMark(window)
    }

    // 判断是否已经展示过
    var isAniShow = false

    // 判断是否已记录红点消失
    var isDisMissRedPoint = false

    // 判断是否请求失败
    private var isError = false

    // 判断是否已记录重要红点消失
    var isImportantRedPointDismissed = false

    /**
     * Set in onPageFinished when no error occurred and cleared on each new page start; it gates
     * the reveal and both notify methods.
     */
    @Volatile
    private var isPageFinsh = false

    /**
     * Set by progressFinish from the progress callback and cleared on each new page start.
     */
    @Volatile
    var isProgressFinish = false

    lateinit var webView: ExWebView

    /**
     * Every post of callback goes through this main-looper handler, so removeCallbacks(callback)
     * cancels whichever timer step is pending.
     */
    val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Reveals the web view. It does nothing in hidden mode or when the view is already visible.
     * The pending timer is cancelled and the spinner hidden before the isAniShow check, so
     * repeated calls still clean up. With the animator enabled, alpha runs from 0 to 1 and scale
     * from 0.9 to 1 together over ANI_TIME (300 ms). Visibility changes at animation start, while
     * alpha is still 0, so no frame shows the view at full opacity.
     */
    fun startAni() {
        ComboLog.d("startAni")
        if (!isShow) {
            return
        }
        if (webView.visibility == View.VISIBLE) {
            return
        }
        mMainHandler.removeCallbacks(callback)
        ProgressViewUtils.hide(window)
        if (isAniShow) return

        if (NoticeModule.announcementShowWithoutAnimator) {
            webView.visibility = View.VISIBLE
        } else {
            val alph = ObjectAnimator.ofFloat(webView, "alpha", 0F, 1F)
            val scaleX = ObjectAnimator.ofFloat(webView, "scaleX", 0.9F, 1F)
            val scaleY = ObjectAnimator.ofFloat(webView, "scaleY", 0.9F, 1F)
            val animatorSet = AnimatorSet()
            animatorSet.duration = ANI_TIME
            animatorSet.playTogether(alph, scaleX, scaleY)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    webView.visibility = View.VISIBLE
                }

            })
            animatorSet.start()
        }
        isAniShow = true
    }

    // 接收红点状态变化
    fun redPointChange(state: String?) {
        if ("false" == state) {
            if (isShowing) {
                InvokeNotify.notify("notice_red_point", "false")
            } else {
                isDisMissRedPoint = true
            }
        } else {
            InvokeNotify.notify("notice_red_point", "true")
        }
        val reportMap = HashMap<String, String?>()
        reportMap["notice_dialog_url"] = url
        reportMap["dialog_is_showing"] = isShowing.toString()
        reportMap["dialog_is_dismiss_red_point"] = isDisMissRedPoint.toString()
        reportMap["dialog_red_point_change_state"] = state
        NoticeH5Log.h5Report("notice_red_point_change", reportMap)
    }

    /**
     * Same rules as redPointChange, applied to the important red point and its own pending flag.
     */
    fun importantRedPointStateChange(state: String?) {
        if ("false" == state) {
            if (isShowing) {
                InvokeNotify.notify("notice_important_red_point", "false")
            } else {
                isImportantRedPointDismissed = true
            }
        } else {
            InvokeNotify.notify("notice_important_red_point", "true")
        }
        val reportMap = HashMap<String, String?>()
        reportMap["notice_dialog_url"] = url
        reportMap["dialog_is_showing"] = isShowing.toString()
        reportMap["dialog_is_dismiss_important_red_point"] = isImportantRedPointDismissed.toString()
        reportMap["dialog_important_red_point_change_state"] = state
        NoticeH5Log.h5Report("notice_important_red_point_change", reportMap)
    }

    /**
     * Guards handleUserClose so that the back key and the close link together report a user close
     * at most once per dialog.
     */
    private var closeCallbackFired: Boolean = false

    /**
     * Sends before_hide_notice before the dialog goes away and stops the FPS timer afterwards.
     * Timer and bridge cleanup is left to onDetachedFromWindow.
     */
    override fun dismiss() {
        InvokeNotify.notify("before_hide_notice", "")
        super.dismiss()
        fpsTimer?.closeTimer()
    }

    /**
     * Refuses to show again after a fatal load error. Setting isShow lets startAni reveal, and
     * pending red point "false" notices are replayed.
     */
    fun reshow() {
        if (isError) {
            ComboLog.d("load cache login url failed")
            return
        }

        isShow = true
        if (isDisMissRedPoint) {
            InvokeNotify.notify("notice_red_point", "false")
        }
        if (isImportantRedPointDismissed) {
            InvokeNotify.notify("notice_important_red_point", "false")
        }

        // Sends report URLs the page asked for while hidden, with the common headers and each
        // announcement parameter as an x-rpc- header (key "lang" becomes "x-rpc-lang"). Responses
        // are ignored and the list is cleared, so each URL is sent once.
        if (cacheReportUrlFromH5.isNotEmpty()) {
            for (url in cacheReportUrlFromH5) {
                NetClient.Builder()
                        .build()
                        .url(url)
                        .withRequestConfig { builder ->
                            ComboNetClient.fullCommonHeader(builder)
                            // 将公告参数作为 x-rpc-* header 带上
                            announcementParams?.forEach { (k, v) -> builder.header("x-rpc-$k", v) }
                            builder
                        }
                        .enqueue(CommonCallback.EMPTY)
            }
            cacheReportUrlFromH5.clear()
        }

        // In hidden mode the timer may already have passed the reveal step, where startAni
        // returned because isShow was false, so the reveal is triggered here when both load flags
        // are set.
        show()
        if (isPageFinsh && isProgressFinish) {
            startAni()
        }
    }

    /**
     * Back first walks the page's own history. Only at its start does back close the dialog,
     * reporting a user close first when the takeover is enabled.
     */
    override fun onBackPressed() {
        val canGoBack = webView.webView.canGoBack()
        ComboLog.d("NoticeDialog.onBackPressed canGoBack=$canGoBack, game=${SDKInfo.game()}")
        if (canGoBack) {
            webView.hideCover();
            webView.webView.goBack()
        } else {
            if (isAbcCloseTakeoverEnabled()) {
                handleUserClose("user close notice by back")
            }
            super.onBackPressed()
        }
    }

    /**
     * Undoes what init and show set up: the spinner, the pending timer, the cache entry, the
     * globally keyed bridges and the web view. It then tells every announcement listener the
     * dialog closed.
     */
    override fun onDetachedFromWindow() {
        // 保证 dismiss 后一定会执行隐藏操作
        ProgressViewUtils.hide(getWindow());

        super.onDetachedFromWindow()
        mMainHandler.removeCallbacks(callback)
        if (NoticeHandler.instance.dialogCache.keys.contains(this)) {
            NoticeHandler.instance.dialogCache.remove(this)
        }
        // JsFactory keys are global names, so they must be removed here or the next dialog would
        // find this dialog's bridges still registered.
        JsFactory.remove(ANNOUNCE_REQUEST)
        JsFactory.remove(ANNOUNCE_RED_POINT)
        JsFactory.remove(ANNOUNCE_IMPORTANT_RED_POINT)
        JsFactory.remove(CLOSE)
        JsFactory.remove(PUSH_ANN_LIST)
        JsFactory.remove(CONSUME_RED_POINT)
        ProgressViewUtils.clearWinProgressBar()
        InvokeNotify.notify("uniwebview", "uniwebview://close")
        WebViewManager.getInstance().onDestroy(webView.webView)

        for(onAnnouncementEvent in NoticeModule.onAnnouncementEvents){
            onAnnouncementEvent.onClose();
        }
    }

    /**
     * Key-ups from a gamepad source return true, so the default dialog handling never sees them.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (event.source and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Removes the watermark that show covered and stops listening for joypad config changes.
     */
    override fun onStop() {
        super.onStop()
        val window = getWindow()
        if (window != null) {
            val waterMarkModule: IWaterMarkModuleInternal? = ComboInternal.waterMarkModuleInternal()
            waterMarkModule?.removeWaterMark(window)
        }
        JoyPadConfig.unsubscribeWebviewOnConfigChange(mOnJoyPadConfigChange)
    }

    private var lastFocus = true;

    /**
     * Any focus gain resends the joypad config. The host activity is told only on a regain after a
     * loss (lastFocus starts true, so the first gain is not forwarded), when it is the SDK
     * activity and fixResumeUnity() is false.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) notifyWebJoyPadConfig();

        if (hasFocus && !lastFocus && activity == SDKConfig.instance.activity && !TorviNor.fixResumeUnity()) {
            activity.onWindowFocusChanged(hasFocus)
        }

        lastFocus = hasFocus;
    }

    /**
     * Kept as a field so the same function reference is passed to subscribe in init and to
     * unsubscribe in onStop.
     */
    private val mOnJoyPadConfigChange = fun() {
        notifyWebJoyPadConfig()
    }

    /**
     * dialog 还未 show 时 H5 请求的公告上报地址，在 reshow 时补发。
     */
    val cacheReportUrlFromH5: MutableList<String> = mutableListOf()
    /**
     * Shared by the tracker calls, the FPS timer and the performance report so they describe the
     * same web view.
     */
    val launchWebViewID: String = WebViewTracker.generateWebViewId()

    private var webViewTrackType: Int = 1

    private val webClient = object : BaseWebClient() {
        var currentUrl: String? = null

        // Reports the callback and stops if an error was recorded. At step two the spinner is up
        // and the timer's next tick will reveal, so the reveal here happens only at steps one and
        // three, and only once progress is also done.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            ComboLog.d("onPageFinished:" + url)

            val reportExtra = HashMap<String, String?>()
            reportExtra["url"] = url
            WebviewH5Log.h5Report(
                    "webview_client_callback_page_finished",
                    WebviewType.WEBVIEW_TYPE_NOTICE.getWebviewType(),
                    reportExtra,
                    WebviewType.WEBVIEW_TYPE_NOTICE
                               )

            if (isError) {
                return
            }

            isPageFinsh = true
            if (step != STEP_TWO && isProgressFinish) {
                mMainHandler.removeCallbacks(callback)
                startAni()
            }
            notifyWebJoyPadConfig()
            // The will-appear event is sent from here only when progress reads 100.
            if (view?.progress == 100) {
                notifyWebviewWillAppear()
            }
            WebViewTracker.performance(view, launchWebViewID, webViewTrackType)
        }

        // A second start for the URL already loading is only logged and reported. A new URL resets
        // the error, both load flags and the step, then restarts the timer. Example: a start at 0
        // ms gives step one at 500 ms (spinner shown), step two at 1500 ms (reveal if both flags
        // are set, else wait), and a timeout at 16500 ms.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            ComboLog.d("onPageStarted:" + url)
            val reportExtra = HashMap<String, String?>()
            reportExtra["url"] = url
            WebviewH5Log.h5Report(
                    "webview_client_callback_page_started",
                    WebviewType.WEBVIEW_TYPE_NOTICE.getWebviewType(),
                    reportExtra,
                    WebviewType.WEBVIEW_TYPE_NOTICE
                               )
            if (url == currentUrl) {
                return
            }
            ComboLog.d("onPageStarted1:" + url)
            currentUrl = url
            isError = false
            isProgressFinish = false
            isPageFinsh = false
            step = STEP_ONE
            super.onPageStarted(view, url, favicon)
            // 重新加载后，重置超时回调
            mMainHandler.removeCallbacks(callback)
            mMainHandler.postDelayed(callback, LOADING_TIME)
        }

        // An error is fatal when the network is unavailable or the request is for the main frame.
        // For other requests it is fatal only for a URL ending in "css" or "js" that contains
        // "bundle_" or "vendors_". For example ".../vendors_a.js" is fatal and ".../icon.png" is
        // ignored. A fatal error records isError, reports -1 and, if showing, toasts, cancels the
        // timer and dismisses. When not showing, the dialog stays and reshow refuses.
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
            super.onReceivedError(view, request, e)
            val url = request?.url?.toString()
            val netAva = NetUtils.isNetworkAvailable(view?.context)
            ComboLog.w("onReceivedError:" + request?.url + "," + request?.isForMainFrame + "," + netAva)

            val reportExtra = HashMap<String, String?>()
            reportExtra["error_url"] = request?.url?.toString()
            reportExtra["network_ava"] = netAva.toString()
            reportExtra["error_code"] = e?.errorCode.toString()
            reportExtra["error_description"] = e?.description?.toString()
            WebviewH5Log.h5Report(
                    "webview_client_callback_received_error",
                    WebviewType.WEBVIEW_TYPE_NOTICE.getWebviewType(),
                    reportExtra,
                    WebviewType.WEBVIEW_TYPE_NOTICE
                               )
            // 如果不可用或者是主页面错误
            if (!netAva || request != null && request.isForMainFrame) {
            } else if (url != null && (url.endsWith("css") || url.endsWith("js"))) {
                if (url.contains("bundle_") || url.contains("vendors_")) {
                } else {
                    return
                }
            } else {
                return
            }
            isError = true
            invokeCallback?.callback(-1, "network error")
            if (isShowing) {
                NoticeUtils.showToast("combo_notice_auth_key_failed")
                mMainHandler.removeCallbacks(callback)
                this@NoticeDialog.dismiss()
            }
        }

        // Applies the same fatal-or-ignore rules as onReceivedError to HTTP error statuses.
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView?,
                                         request: WebResourceRequest?,
                                         response: WebResourceResponse?) {
            val url = request?.url?.toString()
            val netAva = NetUtils.isNetworkAvailable(view?.context)
            ComboLog.d("onReceivedHttpError:" + request + "," + response)

            val reportExtra = HashMap<String, String?>()
            reportExtra["error_url"] = request?.url?.toString()
            reportExtra["network_ava"] = netAva.toString()
            reportExtra["error_code"] = response?.statusCode.toString()
            WebviewH5Log.h5Report(
                    "webview_client_callback_received_http_error",
                    WebviewType.WEBVIEW_TYPE_NOTICE.getWebviewType(),
                    reportExtra,
                    WebviewType.WEBVIEW_TYPE_NOTICE
                               )
            if (!netAva || request != null && request.isForMainFrame) {
            } else if (url != null && (url.endsWith("css") || url.endsWith("js"))) {
                if (url.contains("bundle_") || url.contains("vendors_")) {
                } else {
                    return
                }
            } else {
                return
            }
            isError = true
            invokeCallback?.callback(-1, "network error")
            if (isShowing) {
                NoticeUtils.showToast("combo_notice_auth_key_failed")
                mMainHandler.removeCallbacks(callback)
                this@NoticeDialog.dismiss()
            }
        }

        // Links with the URL_KEY prefix go to eventHandler first and are then dispatched by
        // authority. announce_req and close are consumed here. A red point link is handled and
        // still passed to the default handling, as are all other links.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            ComboLog.d("shouldOverrideUrlLoading url :" + url)

            val reportExtra = HashMap<String, String?>()
            reportExtra["url"] = url
            WebviewH5Log.h5Report(
                    "webview_client_callback_should_override_url_loading",
                    WebviewType.WEBVIEW_TYPE_NOTICE.getWebviewType(),
                    reportExtra,
                    WebviewType.WEBVIEW_TYPE_NOTICE
                               )
            if (!TextUtils.isEmpty(url) && url!!.startsWith(BaseWebClient.URL_KEY)) {
                eventHandler?.onEvent(url)

                val uri = Uri.parse(url)
                when (uri.authority) {
                    "announce_req" -> {
                        // Sent at once while showing; otherwise a non-empty value is cached for
                        // reshow. A missing parameter sends nothing.
                        val realUrl = uri.getQueryParameter("url");
                        if (isShowing && realUrl != null) {
                            NetClient.Builder()
                                    .build()
                                    .url(realUrl)
                                    .enqueue(CommonCallback.EMPTY)
                        } else if (!TextUtils.isEmpty(realUrl)) {
                            cacheReportUrlFromH5.add(realUrl!!)
                        }
                        return true
                    }
                    "announcement_red_point" -> {
                        val state = uri.getQueryParameter("state")
                        redPointChange(state)
                    }
                    "close" -> {
                        // With the takeover on, the close is reported once through
                        // handleUserClose; otherwise the caller gets code 0 and the red point text
                        // is rechecked.
                        if (isAbcCloseTakeoverEnabled()) {
                            handleUserClose("user close notice")
                        } else {
                            invokeCallback?.callback(0, "user close notice")
                            NoticeHandler.instance.checkRedPointText();
                        }
                        this@NoticeDialog.dismiss()
                        return true
                    }
                    "load_url" -> {}
                    "remove_close" -> {}
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    var fpsTimer: FPSTimer? = null

    /**
     * True only when SDKInfo.game() equals "abc".
     */
    private fun isAbcCloseTakeoverEnabled(): Boolean {
        return SDKInfo.game() == "abc"
    }

    /**
     * Sends URL_KEY plus "close" to eventHandler and notifies NoticeHandler with the reason, at
     * most once per dialog.
     */
    private fun handleUserClose(reason: String) {
        ComboLog.d("NoticeDialog.handleUserClose reason=$reason, closeCallbackFired=$closeCallbackFired, dialogInvokeCallback=${invokeCallback != null}, eventHandler=${eventHandler != null}, game=${SDKInfo.game()}")
        if (closeCallbackFired) return
        closeCallbackFired = true
        eventHandler?.onEvent(BaseWebClient.URL_KEY + CLOSE)
        NoticeHandler.instance.notifyAnnouncementClosedByUser(reason)
    }

    /**
     * Skipped when joypad combo is disabled, when the remote flag enable_notice_joypad is "false",
     * or when the dialog is not showing or the page not finished. Otherwise it pushes the joypad
     * state and focuses the web view so gamepad keys reach the page.
     */
    private fun notifyWebJoyPadConfig() {
        val config = JoyPadConfig
        if (!config.joyPadComboEnable) return;
        val enable = ConfigCenter.prodConfig().config["enable_notice_joypad"]
        if (enable?.toString() == "false" || !isShowing || !isPageFinsh) return;
        LogUtils.i("enable_joypad_control on NoticeDialog notify joypad config: joyPadEnable: ${config.joyPadEnable}, joyPadType: ${config.joyPadType}, joyPadExchange: ${config.joyPadExchange}, joyPadCloseButtonType: ${config.joyPadCloseButtonType}, joyPadCloseEnable: ${config.joyPadCloseEnable}")
        noticeJsBridge?.callMiHoYoGameJS(JoyPadNotifyEvent(config.joyPadEnable, config.joyPadType, config.joyPadExchange))
        webView.requestFocus();
    }

    /**
     * Any throwable from the bridge call is printed and swallowed, so a page without the handler
     * cannot break show.
     */
    private fun notifyWebviewWillAppear() {
        if (!isShowing || !isPageFinsh) return;
        try {
            noticeJsBridge?.callMiHoYoGameJS(WebViewWillAppearEvent())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors the check in onPageFinished, so whichever of page finish and progress completion
     * comes last triggers the reveal.
     */
    private fun progressFinish() {
        isProgressFinish = true
        if (step != STEP_TWO && isPageFinsh) {
            mMainHandler.removeCallbacks(callback)
            startAni()
        }
    }

    /**
     * Posts without removing an earlier post; only the runnable calls it, after its own post has
     * already run.
     */
    private fun setCallback(delayTime: Long) {
        mMainHandler.postDelayed(callback, delayTime);
    }

    /**
     * Sets each cookie string for the domain and then flushes them to storage. A null or empty
     * array sets none.
     */
    private fun syncCookie(url: String, cookie: Array<String>?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true);
        if (cookie != null && cookie.isNotEmpty()) {
            for (item in cookie) {
                cookieManager.setCookie(url, item)
            }
        }
        cookieManager.flush()
    }

    /**
     * Created in init and used to push events into the page.
     */
    var noticeJsBridge: JsBridge? = null;

    /**
     * Timer state: 1 before the spinner, 2 while the spinner waits, 3 during the long wait. It
     * resets to 1 on each new page start.
     */
    @Volatile
    private var step = STEP_ONE

    /**
     * The order matters: the cookie holding the encrypted login info is set before loadUrl so the
     * first request carries it. The view stays INVISIBLE until startAni reveals it. Missing login
     * data is sent as empty strings.
     */
    init {
        prepareWindow()

        val uiConfig = JSONObject()
        uiConfig.put("app_id", ConfigCenter.currentConfig().appId)
        uiConfig.put("channel_id", SDKInfo.channelId)
        val loginData = MHYCombo.accountModule()?.getLoginData()
        uiConfig.put("open_id", loginData?.openId ?: "")
        uiConfig.put("combo_token", loginData?.token ?: "")
        CookieManager.getInstance().setAcceptCookie(true)

        WebViewTracker.beforeWebViewClick(launchWebViewID, webViewTrackType)

        webView = ExWebView(
                activity.applicationContext,
                2, "",
                webClient)
        WebViewTracker.webViewCreated(launchWebViewID, webViewTrackType)

        fpsTimer = FPSTimer(
                webView.webView,
                launchWebViewID,
                webViewTrackType)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.visibility = View.INVISIBLE
        webView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(webView)

        // The JSON with app, channel and login ids is encrypted with PUBLIC_KEY and becomes the
        // announcement_combo_info cookie value.
        var base64EncodeData =
                RSAUtils.encryptByPublicKey(uiConfig.toString(), PUBLIC_KEY)


        // Web content debugging is turned on only for debuggable app builds.
        if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Area "os" uses the overseas cookie domain and also sets region, age-gate and
        // log-retention cookies for the page URL; every other area uses the other domain.
        if (ConfigCenter.currentConfig().area == "os") {
            syncCookie(".overseas-notice.example", arrayOf("announcement_combo_info=$base64EncodeData"));
            LogRetentionHelper.setLrsagCookie(url)
            ComboInternal.passportPlatformOSInternal()?.setBoxAndRegionCookie(url)
            ComboInternal.passportPlatformOSInternal()?.setAgeGateCountryCookie(url)
        } else {
            syncCookie(".notice-portal.example", arrayOf("announcement_combo_info=$base64EncodeData"));
        }

        ComboLog.d("load url $url")
        webView.webView.loadUrl(url)

        val webViewChromeClient = WebViewChromeClient(
                SDKConfig.instance.activity,
                webView.webView,
                WebviewType.WEBVIEW_TYPE_NOTICE,
                WebviewType.WEBVIEW_TYPE_NOTICE.getWebviewType())

        // Once the page has finished, 70% progress counts as done; before that only 100% does.
        // Example: page finished, then progress 80, then progressFinish. If progress hits 100
        // before the page finishes, the flag is set and the reveal waits for onPageFinished.
        webViewChromeClient.setProgressCallback { _, newProgress ->
            ComboLog.d("onProgressChanged:" + newProgress)
            if (newProgress >= 70 && isPageFinsh) {
                progressFinish()
                return@setProgressCallback
            }
            if (newProgress >= 100 && !isProgressFinish) {
                progressFinish()
            }
        }

        // Full-screen video is placed in the dialog's decor view.
        webViewChromeClient.setVideoShowParentView(window?.decorView as ViewGroup)

        webView.webView.webChromeClient = webViewChromeClient

        // Routes the ExWebView close and back actions to this dialog.
        webView.setAction(object : ExWebView.Action {
            override fun onClose() {
                // 关闭webview
                this@NoticeDialog.dismiss()
            }

            override fun onBack() {
                this@NoticeDialog.onBackPressed()
            }
        })

        // Bridges are registered under the companion names and removed in onDetachedFromWindow.
        JsFactory.register(ANNOUNCE_REQUEST, AnnounceReqBridge(this, announcementParams))
        JsFactory.register(ANNOUNCE_RED_POINT, AnnounceRedPointBridge(this))
        JsFactory.register(ANNOUNCE_IMPORTANT_RED_POINT, AnnounceImportantRedPointBridge(this))
        JsFactory.register(CLOSE, CloseBridge(this))
        JsFactory.register(PUSH_ANN_LIST, PushAnnListBridge())
        JsFactory.register(CONSUME_RED_POINT, ConsumeRedPointBridge())

        val jsBridge = JsBridge(webView.webView, WebviewType.WEBVIEW_TYPE_NOTICE, WebviewType.WEBVIEW_TYPE_NOTICE.getWebviewType());
        noticeJsBridge = jsBridge
        // Exposes the bridge to page scripts under the name they call.
        webView.webView.addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke")
        setCanceledOnTouchOutside(false)

        hideSystemUI();

        JoyPadConfig.subscribeWebviewOnConfigChange(mOnJoyPadConfigChange)
    }

    /**
     * Runs the three-step load timer. Step one shows the spinner and waits WAIT_TIME. Step two
     * reveals if both flags are set, else waits LONGEST_TIME. Step three treats the load as timed
     * out.
     */
    private val callback = Runnable {
        if (step == STEP_ONE) {
            ProgressViewUtils.show(window)
            step = STEP_TWO
            setCallback(WAIT_TIME)
        } else if (step == STEP_TWO) {
            if (isPageFinsh && isProgressFinish) {
                startAni()
            } else {
                step = STEP_THREE
                setCallback(LONGEST_TIME)
            }
        } else if (step == STEP_THREE) {
            // The toast appears only in visible mode, but the timeout is always reported with -1
            // and the dialog always dismissed.
            if (isShow) {
                NoticeUtils.showToast("combo_notice_auth_key_failed")
            }
            val reportExtra = HashMap<String, String?>()
            reportExtra["notice_dialog_url"] = url
            reportExtra["dialog_is_show"] = isShow.toString()
            NoticeH5Log.h5Report("notice_webview_load_over_time", reportExtra)
            invokeCallback?.callback(-1, "open notice failed")
            ProgressViewUtils.hide(window)
            this@NoticeDialog.dismiss()
        }
    }

    companion object {
        /**
         * All times are in milliseconds.
         */
        const val ANI_TIME = 300L
        const val LOADING_TIME = 500L
        const val WAIT_TIME = 1000L
        const val LONGEST_TIME = 15000L
        const val STEP_ONE = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3
        /**
         * RSA public key used to encrypt the login cookie payload.
         */
        const val PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArzCajZY2W4+t+96j9JM6\n" +
                    "os6RtMTappWyuE3Wc3OWE2mmsZA/fiKL2WGPAv+qhb25fzjQNGoxpziTF19KQp8u\n" +
                    "clL1/PhW/ofGdg2x81z/vxppvlMrrHweouY+wCOwl43LCCYDuf+4T1y2Q50oNf15\n" +
                    "BCTxbDQXh4xeH3uDwju8iAk6SLNZ4WPbCqx1FZfI+VZgLq6XB2HXa+M0ANBPTpMA\n" +
                    "UMxE+i8HjI/4l4L/GK5l+Fqq3oNx1ZxgwvEg3D77PMsCd1XmtX7C8U7vTPOGWDkq\n" +
                    "7XAmtDVRQp5RGw9EVvX5wGCf4DSrLhWZqQYrG85UvxSHUn+XnGeEljOfO150LLsT\n" +
                    "ewIDAQAB"

        /**
         * Keys under which the bridges are registered in JsFactory; CLOSE also forms the close
         * event URL in handleUserClose.
         */
        const val ANNOUNCE_REQUEST = "announceRequest"
        const val ANNOUNCE_RED_POINT = "announceRedPoint"
        const val ANNOUNCE_IMPORTANT_RED_POINT = "announceImportantRedPoint"
        const val CLOSE = "close"
        const val PUSH_ANN_LIST = "pushAnnList"
        const val CONSUME_RED_POINT = "consumeRedPoint"
    }

}
