/*
 * Hosts a web checkout page in a WebView for one payment session, found by id in
 * WebCheckoutWebActivity's registry, and reports the outcome back to that session. onCreate checks
 * the intent extras and shows a loading UI. exchangeTokenAndLoad then requests a type 4 token,
 * writes it as cookies for the checkout URL and hands off to loadCheckoutUrl, which loads the page
 * and arms a payReady timer. After that the page drives the flow through the JS bridge callbacks:
 * payReady reveals the hidden WebView, success, close and back report to the session and finish,
 * loadUrl opens an overlay whose result goes back to JS, and JS exceptions or the timer switch to
 * the GPB fallback. The overlay flags, reload guard, timer pair and cookie record are shared
 * across these paths, and onDestroy unwinds them.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import app.account.Account
import app.account.SdkException
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import app.env.TorvoVexNonUi
import app.auth.result.AccountTokenCallback
import com.torvinor.support.base.BaseLifeCyleActivity
import com.torvinor.support.base.utils.WindowUtils
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.dalvivex.sdk.platform.module.pay.webcheckout.JwtReloadResult
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSession
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSessionRegistry
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.PayEvent
import java.util.concurrent.atomic.AtomicBoolean
import res.R
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Web Checkout WebView Activity.
 *
 * Displays the Google Pay web checkout page in a WebView.
 * Injects auth cookies via exchangeTokens (cToken type=4) before loading:
 * - V1: `cookie_token` + `account_id`
 * - V2: `cookie_token_v2` + `account_id_v2` + `account_mid_v2`
 * Opens overlay pages via [WebCheckoutOverlayActivity].
 * Includes a payReady timeout (from [PaymentFlowConfig]) that triggers GPB fallback if JS callback is not received.
 * On destroy, removes injected cookies from WebView cookie store.
 *
 * Implements [WebCheckoutJsBridge.Callback] for JS callbacks.
 *
 * @see WebCheckoutWebView
 * @see WebCheckoutJsBridge
 * @see WebCheckoutOverlayActivity
 */
class WebCheckoutWebActivity : BaseLifeCyleActivity(), IJoyPadCloseEventProcessor,
    WebCheckoutJsBridge.Callback {

    /**
     * Created in onCreate before either early finish, so every later lifecycle and callback path
     * finds it set.
     */
    lateinit var contentView: WebCheckoutWebView

    /**
     * Holds the JWT reload subscription; onDestroy clears it so a late result is never delivered
     * to a destroyed activity.
     */
    private val compositeSubscription = CompositeSubscription()
    /**
     * True while an order recreation is in flight; set with getAndSet in onPayJwtReload and reset
     * on success, on error and on the null-session path.
     */
    private val isJwtReloading = AtomicBoolean(false)

    /**
     * Both come from the intent in onCreate; a null session there finishes the activity before any
     * page load.
     */
    private var sessionId: String? = null
    private var session: WebCheckoutSession? = null
    /**
     * True from onLoadUrl until onActivityResult sees REQUEST_OVERLAY, which keeps a second
     * overlay from being launched meanwhile.
     */
    private var isOverlayShowing = false
    /**
     * Remembers whether the open overlay came from a payAction request, which decides whether a
     * non-result dismissal sends payActionClose to JS.
     */
    private var isOverlayAction = false
    /**
     * The timer pair is non-null only between startPayReadyTimeout and cancelPayReadyTimeout.
     */
    private var payReadyTimeoutRunnable: Runnable? = null
    private var payReadyTimeoutHandler: Handler? = null
    /**
     * Set only by fallbackToGooglePlayBilling when a session exists, so that onDestroy leaves the
     * session for the GPB flow instead of releasing it.
     */
    private var isSwitchingToGpb = false

    /** Tracks the URL used during cookie injection for cleanup in [onDestroy]. */
    private var injectedCookieUrl: String? = null

    /** Cookie keys injected into WebView (e.g. "cookie_token", "account_id"). */
    private var injectedCookieKeys: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each method first checks the hook: if it claims this method's index, it runs in the
        // method's place and the method returns at once.
        m__m?.let { if (it.isRedirect(0)) { it.invocationDispatch(0, this, arrayOf(savedInstanceState)); return } }
        // The theme is set before super.onCreate so the window is built with it.
        setTheme(R.style.WebCheckoutTranslucentFullscreen)
        super.onCreate(savedInstanceState)

        // Phones (smallest screen width < 600dp): force portrait to avoid landscape layout breakdown.
        // Tablets and foldables (>= 600dp): allow free rotation.
        forcePortraitOnPhones()

        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Any touch on the decor view hides the soft keyboard; returning false lets the touch
        // continue to its normal handling.
        window.decorView.setOnTouchListener { v, event ->
            m__m?.let { if (it.isRedirect(27)) return@setOnTouchListener it.invocationDispatch(27, null, arrayOf<Any?>(this, v, event)) as Boolean }
            Tools.hideKeyboard(this); false
        }
        WindowUtils.onWindowCreate(window)

        contentView = WebCheckoutWebView(this)
        contentView.setJoyPadCloseEventProcessor(this)
        // The bridge is wired to this activity as its Callback before any URL is loaded, so no
        // page callback can arrive unhandled.
        contentView.setupJsBridge(this)

        // Start invisible — only show after JS bridge confirms payReady()
        contentView.visibility = View.INVISIBLE
        setContentView(contentView)

        // Apply display cutout / safe-area insets
        setupCutoutAndImeInsets()

        // A missing or blank URL finishes here, before a session lookup, loading UI or token
        // request.
        val webUrl = intent.getStringExtra(EXTRA_WEB_URL)
        if (webUrl == null || webUrl.isBlank()) {
            finish()
            return
        }

        sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
        // A missing id and an id the registry no longer holds both leave session null and end in
        // the finish below.
        session = sessionId?.let { WebCheckoutSessionRegistry.get(it) }
        if (session == null) {
            LogUtils.w("$TAG: missing session, finish. sessionId=$sessionId")
            finish()
            return
        }

        // The loading UI stays up until onPayReady, onPayJsException or onDestroy dismisses it.
        showLoading()
        exchangeTokenAndLoad(webUrl)
    }

    /**
     * Exchange tokens, inject cookies, then load the web URL on main thread.
     *
     * Requests cToken (type=4) via `TorvoVexNonUi.exchangeTokens`. Injects the resulting cToken
     * as browser cookies for [url]:
     * - V2: `cookie_token_v2=<token>; Path=/`, `account_id_v2=<uid>`, `account_mid_v2=<mid>`
     * - V1: `cookie_token=<token>; Path=/`, `account_id=<uid>`
     *
     * On failure or null/invalid cToken, loads [url] without auth cookies.
     */
    private fun exchangeTokenAndLoad(url: String) {
        m__m?.let { if (it.isRedirect(1)) { it.invocationDispatch(1, this, arrayOf<Any>(url)); return } }

        LogUtils.d("$TAG: exchangeTokens starting — requesting cToken (type=4)")
        // Only token type 4 is requested; both success and failure end in loadCheckoutUrl, so the
        // page loads either way.
        TorvoVexNonUi.exchangeTokens(
            listOf(4),
            object : AccountTokenCallback {
                override fun onSuccess(account: Account) {
                    LogUtils.d(
                        "$TAG: exchangeTokens onSuccess — aid=${account.aid}, mid=${account.mid}" +
                            ", cToken.isV2=${account.cToken?.isV2}, cToken.isValid=${account.cToken?.isValid}" +
                            ", cToken.token=${account.cToken?.token?.take(10)}..."
                    )

                    // The callback can arrive after the user has left; returning here skips cookie
                    // injection and the page load entirely.
                    if (isFinishing || isDestroyed) return
                    val cToken = account.cToken
                    if (cToken != null && cToken.isValid) {
                        val cookies = mutableListOf<String>()
                        // For example, a V2 token yields three entries, cookie_token_v2,
                        // account_id_v2 and account_mid_v2, while V1 yields two, cookie_token and
                        // account_id.
                        if (cToken.isV2) {
                            cookies.add("cookie_token_v2=${cToken.token}")
                            cookies.add("account_id_v2=${account.aid}")
                            cookies.add("account_mid_v2=${account.mid}")
                        } else {
                            cookies.add("cookie_token=${cToken.token}")
                            cookies.add("account_id=${account.aid}")
                        }

                        // Each cookie is set on the checkout URL with Path=/ so it is sent for
                        // every path on that host; flush writes the store to disk.
                        val cookieManager = android.webkit.CookieManager.getInstance()
                        cookies.forEach { cookieStr ->
                            cookieManager.setCookie(url, "$cookieStr; Path=/")
                        }
                        cookieManager.flush()

                        // Track injected cookies for deterministic cleanup in onDestroy()
                        injectedCookieUrl = url
                        // Keeps only the names, e.g. "account_id_v2=123" becomes "account_id_v2",
                        // which removeInjectedCookies needs to expire them.
                        injectedCookieKeys = cookies.map { it.substringBefore("=") }
                        LogUtils.d("$TAG: exchangeTokens cookies injected — ${cookies.size} cookies set (isV2=${cToken.isV2})")
                        loadCheckoutUrl(url)
                    } else {
                        // An absent or invalid token takes the same route as a failure: the page
                        // loads with no auth cookies and nothing is recorded for cleanup.
                        LogUtils.w("$TAG: exchangeTokens succeeded but cToken is null/invalid, loading without auth cookies")
                        loadCheckoutUrl(url)
                    }
                }

                override fun onFailure(exception: SdkException) {
                    LogUtils.w("$TAG: exchangeTokens onFailure — code=${exception.code}, msg=${exception.debugMsg}, loading without auth cookies")
                    loadCheckoutUrl(url)
                }
            }
        )
    }

    /**
     * Load the checkout URL on the main thread and start the payReady timeout.
     */
    private fun loadCheckoutUrl(url: String) {
        m__m?.let { if (it.isRedirect(2)) { it.invocationDispatch(2, this, arrayOf<Any>(url)); return } }
        // The token callback's thread is not fixed here, so the WebView load and the timer start
        // are posted to the UI thread.
        runOnUiThread {
            m__m?.let { if (it.isRedirect(28)) { it.invocationDispatch(28, null, arrayOf<Any?>(this, url)); return@runOnUiThread } }
            // Checked again inside the posted block because the activity may finish between
            // posting and running.
            if (isFinishing || isDestroyed) return@runOnUiThread
            contentView.load(url)
            // The timer starts only once loading has begun; onPayReady cancels it, otherwise it
            // fires the GPB fallback.
            startPayReadyTimeout()
        }
    }

    override fun onDestroy() {
        m__m?.let { if (it.isRedirect(14)) { it.invocationDispatch(14, this, arrayOf()); return } }
        // The timer is cancelled first so it cannot fire a fallback during teardown; cookies,
        // loading UI and the reload subscription are then cleaned up.
        cancelPayReadyTimeout()
        removeInjectedCookies()
        dismissLoading()
        compositeSubscription.clear()
        // Only release session if we are NOT switching to GPB.
        if (!isSwitchingToGpb) {
            // The session is looked up again through the registry by id rather than taken from the
            // field.
            sessionId?.let { WebCheckoutSessionRegistry.get(it)?.release() }
        }
        contentView.destroySafely()
        super.onDestroy()
    }

    override fun onJoyPadCloseEvent(): Boolean {
        // A joypad close is handled as a back press and always reported as consumed.
        m__m?.let { if (it.isRedirect(9)) return it.invocationDispatch(9, this, arrayOf()) as Boolean }
        onBackPressed()
        return true
    }

    // region Back navigation

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        m__m?.let { if (it.isRedirect(10)) { it.invocationDispatch(10, this, arrayOf()); return } }
        handleBackNavigation()
    }

    override fun onBackInvoked() {
        m__m?.let { if (it.isRedirect(11)) { it.invocationDispatch(11, this, arrayOf()); return } }
        LogUtils.d("$TAG: onBackInvoked")
        handleBackNavigation()
    }

    /**
     * Unified back handling: let the WebView handle back first, then session cancel + finish.
     */
    private fun handleBackNavigation() {
        m__m?.let { if (it.isRedirect(12)) { it.invocationDispatch(12, this, arrayOf()); return } }
        // The WebView's own back history is used first; only when it has nothing to go back to
        // does back count as a cancel.
        if (::contentView.isInitialized && contentView.handleBackPressed()) return
        // WebView did not handle back — treat as cancel
        session?.onWebCheckoutPayCancel()
        finish()
    }

    // endregion

    // region Overlay result

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        m__m?.let { if (it.isRedirect(15)) { it.invocationDispatch(15, this, arrayOf<Any?>(requestCode, resultCode, data)); return } }
        super.onActivityResult(requestCode, resultCode, data)
        // Only REQUEST_OVERLAY is handled here. For it, a RESULT_ACTION_RESULT result forwards the
        // redirect result and payment id to JS.
        if (requestCode != WebCheckoutOverlayActivity.REQUEST_OVERLAY) return
        // Cleared for any result code, so the page can open a new overlay once this one has
        // returned.
        isOverlayShowing = false
        if (resultCode == WebCheckoutOverlayActivity.RESULT_ACTION_RESULT) {
            // The overlay sends its outcome in these two extras; either may be null and is passed
            // to JS as is.
            val redirectResult = data?.getStringExtra("extra_redirect_result")
            val hyvPaymentId = data?.getStringExtra("extra_hyv_payment_id")
            contentView.jsBridge?.sendActionResult(redirectResult, hyvPaymentId)
        } else if (isOverlayAction) {
            // Overlay was a payAction page — notify JS that action completed (dismissed)
            contentView.jsBridge?.sendPayActionClose()
        }
        // Reset so the next onLoadUrl starts from a clean flag.
        isOverlayAction = false
    }

    // endregion

    // region WebCheckoutJsBridge.Callback implementation

    override fun onPayReady() {
        m__m?.let { if (it.isRedirect(16)) { it.invocationDispatch(16, this, arrayOf()); return } }
        LogUtils.d("$TAG: onPayReady - Checkout page rendered successfully")
        // Cancelling first stops the timer from firing a fallback after the page has already
        // reported ready.
        cancelPayReadyTimeout()
        dismissLoading()
        // The view was kept INVISIBLE since onCreate; it is shown here with a fade-in.
        contentView.visibility = View.VISIBLE
        contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in))

        // Track: web pay page ready
        session?.trackingData?.let { tracking ->
            MDKOSTracker.trackPay(PayEvent.TYPE_EXTERNAL_PAY, PayEvent.STAGE_CHECKOUT_DISPLAYED, mapOf(
                "orderNum" to tracking.orderNum,
                "pay_lifecycle_id" to tracking.payLifecycleId,
                "goods_id" to tracking.goodsId,
                "currency" to tracking.currency,
                "amount" to tracking.amount,
                "if_out_buy" to if (tracking.ifOutBuy) "true" else "false"
            ))
        }
    }

    override fun onPaySuccess(orderId: String) {
        m__m?.let { if (it.isRedirect(18)) { it.invocationDispatch(18, this, arrayOf<Any?>(orderId)); return } }
        LogUtils.d("$TAG: onPaySuccess - Payment completed successfully, orderId=$orderId")
        // Reports success and finishes; since isSwitchingToGpb stays false, onDestroy then
        // releases the session.
        session?.onWebCheckoutPaySuccess(orderId)
        finish()
    }

    override fun onLoadUrl(url: String, type: String?, isOverlayAction: Boolean) {
        m__m?.let { if (it.isRedirect(20)) { it.invocationDispatch(20, this, arrayOf<Any?>(url, type, isOverlayAction)); return } }
        LogUtils.d("$TAG: onLoadUrl - url=$url, apm=$type, isAction=$isOverlayAction")
        // Idempotency: reject load request while overlay is already visible
        if (isOverlayShowing) {
            LogUtils.w("$TAG: onLoadUrl ignored — overlay already showing")
            return
        }
        // The parameter shadows the field, so this. is needed to store it for onActivityResult.
        this.isOverlayAction = isOverlayAction
        isOverlayShowing = true
        WebCheckoutOverlayActivity.start(this, url)
    }

    override fun onCloseWebview() {
        m__m?.let { if (it.isRedirect(22)) { it.invocationDispatch(22, this, arrayOf()); return } }
        LogUtils.d("$TAG: onCloseWebview")
        // Handled the same way as an unhandled back: report cancel, then finish.
        session?.onWebCheckoutPayCancel()
        finish()
    }

    override fun onOpenGpbAndCloseCheckoutPage() {
        m__m?.let { if (it.isRedirect(21)) { it.invocationDispatch(21, this, arrayOf()); return } }
        LogUtils.d("$TAG: onOpenGpbAndCloseCheckoutPage - Launching Google Play Billing")
        fallbackToGooglePlayBilling()
    }

    override fun onActionClose() {
        m__m?.let { if (it.isRedirect(23)) { it.invocationDispatch(23, this, arrayOf()); return } }
        // Logged only; overlay dismissal is handled through onActivityResult instead.
        LogUtils.d("$TAG: onActionClose")
    }

    override fun onActionResult(redirectResult: String?, hyvPaymentId: String?) {
        m__m?.let { if (it.isRedirect(24)) { it.invocationDispatch(24, this, arrayOf<Any?>(redirectResult, hyvPaymentId)); return } }
        LogUtils.d("$TAG: onActionResult - redirectResult=$redirectResult, hyvPaymentId=$hyvPaymentId")
    }

    override fun onPayJwtReload() {
        m__m?.let { if (it.isRedirect(19)) { it.invocationDispatch(19, this, arrayOf()); return } }
        LogUtils.d("$TAG: onPayJwtReload - Need to recreate order")

        // Reentrancy guard: ignore if already reloading
        if (isJwtReloading.getAndSet(true)) {
            LogUtils.w("$TAG: onPayJwtReload ignored: already reloading")
            return
        }

        val sess = session
        if (sess == null) {
            LogUtils.e("$TAG: onPayJwtReload ignored: session is null")
            // The guard is reset before falling back, so this path does not leave it stuck at
            // true.
            isJwtReloading.set(false)
            fallbackToGooglePlayBilling()
            return
        }

        // Recreate the order and pass the new JWT (or the failure) to JS.
        val sub = sess.recreateOrderForJwtReload()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: JwtReloadResult ->
                    isJwtReloading.set(false)
                    LogUtils.d("$TAG: recreateOrderForJwtReload result: isSuccess=${result.isSuccess}, jwt=${result.jwt.take(20)}..., orderNo=${result.orderNo}")
                    contentView.jsBridge?.sendPayNewToken(result.jwt, result.orderNo)
                },
                { error ->
                    m__m?.let { if (it.isRedirect(33)) { it.invocationDispatch(33, null, arrayOf<Any?>(this, error)); return@subscribe } }
                    isJwtReloading.set(false)
                    // An error that is not an APIException is reported to JS with code -999.
                    val code = (error as? APIException)?.code ?: -999
                    LogUtils.e("$TAG: recreateOrderForJwtReload failed: ${error.message}", error)
                    // Notify JS of the failure
                    contentView.jsBridge?.sendPayNewToken(null, null, code, error.message ?: "Unknown error")
                }
            )
        // Added so onDestroy can cancel a recreation still in flight.
        compositeSubscription.add(sub)
    }

    override fun onPayJsException() {
        m__m?.let { if (it.isRedirect(17)) { it.invocationDispatch(17, this, arrayOf()); return } }
        LogUtils.e("$TAG: onPayJsException - Checkout page rendering failed")
        // The loading UI is closed before handing over, since the WebView was never shown.
        dismissLoading()
        fallbackToGooglePlayBilling()
    }

    // endregion

    private fun fallbackToGooglePlayBilling() {
        m__m?.let { if (it.isRedirect(25)) { it.invocationDispatch(25, this, arrayOf()); return } }
        val sess = session
        // Without a session there is nothing to switch, so the activity only finishes and
        // isSwitchingToGpb stays false.
        if (sess == null) {
            LogUtils.w("$TAG: fallbackToGooglePlayBilling ignored: session is null")
            finish()
            return
        }
        // Set before finish so onDestroy, which runs after finish, sees it and keeps the session
        // alive for the GPB flow.
        isSwitchingToGpb = true
        sess.fallbackToGooglePlayBilling()
        finish()
    }

    /**
     * Start a timeout timer for the payReady JS callback, using the configured timeout.
     * If [onPayReady] is not called in time, fall back to GPB.
     */
    private fun startPayReadyTimeout() {
        m__m?.let { if (it.isRedirect(6)) { it.invocationDispatch(6, this, arrayOf()); return } }
        // The delay below is in milliseconds: a configured 10 seconds gives postDelayed 10000.
        val timeoutSec = PaymentFlowConfig.timeoutSeconds
        LogUtils.d("$TAG: Starting payReady timeout: ${timeoutSec}s")
        // A main-looper handler runs the runnable on the UI thread, where
        // fallbackToGooglePlayBilling and finish are called.
        payReadyTimeoutHandler = Handler(Looper.getMainLooper())
        payReadyTimeoutRunnable = Runnable {
            m__m?.let { if (it.isRedirect(29)) { it.invocationDispatch(29, null, arrayOf<Any?>(timeoutSec, this)); return@Runnable } }
            LogUtils.w("$TAG: payReady timeout after ${timeoutSec}s, falling back to GPB")
            fallbackToGooglePlayBilling()
        }
        // Only one timer is expected per page load; a new call replaces the fields without
        // removing an earlier post.
        payReadyTimeoutHandler?.postDelayed(payReadyTimeoutRunnable!!, timeoutSec * 1000L)
    }

    /**
     * Cancel the payReady timeout timer.
     */
    private fun cancelPayReadyTimeout() {
        m__m?.let { if (it.isRedirect(7)) { it.invocationDispatch(7, this, arrayOf()); return } }
        // Both fields are nulled so a second call, such as onPayReady followed by onDestroy, does
        // nothing.
        payReadyTimeoutRunnable?.let { payReadyTimeoutHandler?.removeCallbacks(it) }
        payReadyTimeoutHandler = null
        payReadyTimeoutRunnable = null
    }

    /**
     * Remove cookies that were injected before WebView loaded.
     * Uses the same URL that was used during injection.
     * No-op if no cookies were injected (e.g. exchangeTokens failed or was not called).
     */
    private fun removeInjectedCookies() {
        m__m?.let { if (it.isRedirect(3)) { it.invocationDispatch(3, this, arrayOf()); return } }
        // Returns when nothing was recorded, e.g. the exchange failed or the token was invalid.
        val url = injectedCookieUrl ?: return
        if (injectedCookieKeys.isEmpty()) return

        val cookieManager = android.webkit.CookieManager.getInstance()
        // An empty value with Max-Age=0 expires each cookie; the same URL and Path=/ as at
        // injection are used so the store matches the stored cookie.
        injectedCookieKeys.forEach { key ->
            cookieManager.setCookie(url, "$key=; Path=/; Max-Age=0")
        }
        cookieManager.flush()
        LogUtils.d("$TAG: removeInjectedCookies — ${injectedCookieKeys.size} cookies removed for $url")
        // Cleared after removal so repeated calls do nothing.
        injectedCookieUrl = null
        injectedCookieKeys = emptyList()
    }

    /**
     * Force portrait orientation on phones (smallest screen width < 600dp).
     * Tablets and foldables (>= 600dp) allow free rotation.
     */
    private fun forcePortraitOnPhones() {
        m__m?.let { if (it.isRedirect(26)) { it.invocationDispatch(26, this, arrayOf()); return } }
        // Uses the smallest width in dp, so the result does not depend on the current rotation: a
        // 411dp phone is locked to portrait, a 600dp tablet is not.
        val smallestScreenWidthDp = resources.configuration.smallestScreenWidthDp
        if (smallestScreenWidthDp < 600) {
            // Setting the orientation can throw IllegalStateException; it is swallowed, and the
            // activity keeps its default orientation.
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } catch (e: IllegalStateException) {
                // Orientation request rejected — safe to ignore
            }
        }
    }

    /**
     * Set up display cutout and IME insets.
     *
     * - API 28+: enables SHORT_EDGES cutout mode.
     * - API 30+: sets fitsSystemWindows=false and listens for WindowInsets to apply
     *   safe-area padding (cutout, system bars, IME) to the WebView.
     * - API 28-29: applies cutout safe-area padding only.
     * - API < 28: no-op.
     */
    private fun setupCutoutAndImeInsets() {
        m__m?.let { if (it.isRedirect(8)) { it.invocationDispatch(8, this, arrayOf()); return } }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // SHORT_EDGES lets the window draw into the cutout area on the short edges; the
            // listeners below then pad the WebView clear of it.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With fitsSystemWindows off, the system adds no padding, so the listener's padding is
            // the only inset handling.
            window.decorView.fitsSystemWindows = false
            contentView.setOnApplyWindowInsetsListener { view, insets ->
                m__m?.let { if (it.isRedirect(30)) return@setOnApplyWindowInsetsListener it.invocationDispatch(30, null, arrayOf<Any?>(this, view, insets)) as WindowInsets }
                val cutout = insets.displayCutout
                val safeLeft = cutout?.safeInsetLeft ?: 0
                val safeTop = cutout?.safeInsetTop ?: 0
                val safeRight = cutout?.safeInsetRight ?: 0
                val safeBottom = cutout?.safeInsetBottom ?: 0
                val sysBars = insets.getInsets(WindowInsets.Type.systemBars())
                val imeInset = insets.getInsets(WindowInsets.Type.ime())
                // Each side takes the larger of cutout and system bar inset, and the bottom also
                // the IME: cutout 0, nav bar 48 and keyboard 800 give a bottom padding of 800.
                contentView.applySafeAreaInsets(
                    safeLeft.coerceAtLeast(sysBars.left),
                    safeTop.coerceAtLeast(sysBars.top),
                    safeRight.coerceAtLeast(sysBars.right),
                    safeBottom.coerceAtLeast(sysBars.bottom).coerceAtLeast(imeInset.bottom)
                )
                insets
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28–29 the listener sits on the decor view and pads only for the cutout;
            // system bars and keyboard are not considered.
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                m__m?.let { if (it.isRedirect(31)) return@setOnApplyWindowInsetsListener it.invocationDispatch(31, null, arrayOf<Any?>(this, view, insets)) as WindowInsets }
                val cutout = insets.displayCutout
                contentView.applySafeAreaInsets(
                    cutout?.safeInsetLeft ?: 0,
                    cutout?.safeInsetTop ?: 0,
                    cutout?.safeInsetRight ?: 0,
                    cutout?.safeInsetBottom ?: 0
                )
                insets
            }
        }
    }

    override fun finish() {
        m__m?.let { if (it.isRedirect(13)) { it.invocationDispatch(13, this, arrayOf()); return } }
        // The exit transition is set right after super.finish: a fade-out when the webview
        // animation setting is on, otherwise none.
        super.finish()
        if (ComboInternal.info().getWebviewAnimationEnable()) {
            overridePendingTransition(0, android.R.anim.fade_out)
        } else {
            overridePendingTransition(0, 0)
        }
    }

    private fun showLoading() {
        m__m?.let { if (it.isRedirect(4)) { it.invocationDispatch(4, this, arrayOf()); return } }
        // A fresh default loading implementation is registered on each call, and the UI is then
        // shown through the "Common.Loading" key.
        val loadingUI = SimpleLoadingUIEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(loadingUI)
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").showUI()
    }

    private fun dismissLoading() {
        m__m?.let { if (it.isRedirect(5)) { it.invocationDispatch(5, this, arrayOf()); return } }
        // Closes through the same "Common.Loading" key that showLoading used; onDestroy also calls
        // it.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
    }

    companion object {
        /** Hotfix redirect hook, looked up by name at runtime. */
        @JvmField
        var m__m: RuntimeDirector? = null

        const val TAG = "WebCheckoutWebActivity"
        /**
         * The extra keys are shared between start and onCreate, so both must change together.
         */
        const val EXTRA_WEB_URL = "extra_google_pay_web_url"
        const val EXTRA_SESSION_ID = "extra_web_checkout_session_id"

        /**
         * Launches the activity with the URL and session id that onCreate reads; the session must
         * already be in the registry, or onCreate finishes.
         */
        fun start(activity: Activity, url: String, sessionId: String) {
            val intent = Intent(activity, WebCheckoutWebActivity::class.java)
            intent.putExtra(EXTRA_WEB_URL, url)
            intent.putExtra(EXTRA_SESSION_ID, sessionId)
            activity.startActivity(intent)
        }
    }
}
