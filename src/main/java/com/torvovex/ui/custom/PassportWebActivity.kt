package com.torvovex.ui.custom

import app.auth.result.AgeGateAction
import app.auth.result.BridgeEvent
import app.auth.result.EmailBindCallback
import app.auth.result.ForceBindEmailCallback
import app.auth.result.ForgotPasswordCallback
import app.auth.result.RegisterCallback2
import app.auth.result.RiskVerifyCallback
import app.auth.result.ServerRoleInfo
import app.auth.result.ThirdPartyBindCallback2
import app.auth.result.TwitterSignInListener
import app.auth.result.RealnameCallback
import app.auth.result.VnRealnameV4Action
import callbacks.CallbackRegistry
import gameservice.GoogleGameServiceLoginEntryHandler
import gameservice.GoogleGameServiceLoginHandler
import app.jsbridge.BridgeRegistry
import app.webview.ProxyWebView
import webview.loadAgeVerifyWeb
import webview.loadBindEmailWeb
import webview.loadBindThirdPartyWeb
import webview.loadEmailRegisterWeb
import webview.loadForceBindEmailWeb
import webview.loadForgetPasswordWeb
import webview.loadRiskVerifyWeb
import webview.loadTwitterSignInWeb
import webview.loadUserCenterWeb
import webview.loadVnRealNameWeb
import webview.loadVnRealnameWebV4

import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN

import androidx.annotation.Keep
import androidx.annotation.RequiresApi

import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.ScreenUtils
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LiuHaiScreenUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.ModulesManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent

/**
 * Built from the SdkActivity that owns the window and the launching Intent; as an
 * IJoyPadCloseEventProcessor it treats a joypad close event the same as a back press.
 */
@Keep
class PassportWebActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseActivity(sdkActivity, intent), IJoyPadCloseEventProcessor {

    /**
     * Static and null unless set from outside. When it is non-null, isRedirect(n) decides for each
     * numbered entry point whether invocationDispatch(n, receiver, args) replaces that entry
     * point's body. Methods pass this as the receiver; lambdas pass null and put the activity
     * first in the args array.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Fired when the user leaves by the close button, or by pressing back on the first page in
     * history. It is fired again from onDestroy while finishing. Each loader installs its own
     * listener so that leaving reports a close code or failure to the waiting callback.
     */
    fun interface WebContainerClosedListener {
        fun onContainerClosed()
    }

    private var hasNotifiedClose = false

    /**
     * Only openWebPageByURL sets this, from "is_open_new_window". When it is true, onDestroy skips
     * ActivityManager.onDestroy for this class.
     */
    private var isOpenNewWindow = false

    /**
     * Stays null if onCreate stops early, the page name is unknown, the page is page_url, or
     * forgot_password lacks its account name. In those cases the calls to it do nothing.
     */
    private var webContainerClosedListener: WebContainerClosedListener? = null

    /**
     * Page name read once in onCreate. onClose and the user_center bridge registration also branch
     * on it.
     */
    private var webPage: String? = null

    /**
     * Assigned in onCreate only after web_page is found; reading it before that would throw.
     * onDestroy on the early-exit path never reaches it, because that path leaves the listener
     * null and touches no view.
     */
    private lateinit var contentView: PassportWebContainer

    /**
     * Order matters here. The container must be the content view and stored in contentView before
     * setKeyBoard, which puts its insets listener on the container's root view. It must also be
     * stored before openWebPage, whose loaders reach the web view through contentView.
     */
    override fun onCreate() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
            runtimeDirector2.invocationDispatch(0, this, arrayOf())
            return
        }
        super.onCreate()

        webPage = intent.getStringExtra("web_page")
        // With no page name nothing can load. So the close notice goes out at once,
        // hasNotifiedClose stops onDestroy from repeating it, and the activity finishes before any
        // view is built.
        if (webPage == null) {
            PassportLogUtil.e("PassportWebActivity web_page is null", tag = "passport/web")
            InvokeNotify.notify("uniwebview", "uniwebview://close")
            hasNotifiedClose = true
            sdkActivity.finish()
            return
        }

        val container = PassportWebContainer(sdkActivity)
        sdkActivity.setContentView(container)
        contentView = container

        LiuHaiScreenUtils.deal(sdkActivity, true)

        setKeyBoard()

        // The on-screen back button behaves like onBackPressed: it steps back in web history when
        // it can, and otherwise closes as a cancel.
        container.setBackOnClickListener {
            val runtimeDirector3 = runtimeDirector
            if (runtimeDirector3 != null && runtimeDirector3.isRedirect(30)) {
                runtimeDirector3.invocationDispatch(30, null, arrayOf(this, it))
            } else {
                onBackPressed(false)
            }
        }

        // The close button closes even when there is history, and it does not pass isCancel. So
        // twitter_sign_in gets no empty-token intent from this path.
        container.setCloseOnClickListener {
            val runtimeDirector3 = runtimeDirector
            if (runtimeDirector3 != null && runtimeDirector3.isRedirect(31)) {
                runtimeDirector3.invocationDispatch(31, null, arrayOf(this, it))
            } else {
                webContainerClosedListener?.onContainerClosed()
                closePage()
            }
        }

        // The two Google game service bridge handlers are registered only for user_center, and
        // onClose unregisters the same two names.
        if (webPage == "user_center") {
            BridgeRegistry.register(
                "checkShowGoogleGameServiceLoginEntry",
                GoogleGameServiceLoginEntryHandler()
            )
            BridgeRegistry.register("googleGameServiceLogin", GoogleGameServiceLoginHandler())
        }

        openWebPage()
    }

    /**
     * On the normal path the back key is always consumed and handed to onBackPressed; the base
     * class never sees it.
     */
    override fun interceptBackPressed(): Boolean {
        val runtimeDirector2 = runtimeDirector
        return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(21)) {
            runtimeDirector2.invocationDispatch(21, this, arrayOf()) as Boolean
        } else {
            onBackPressed(animate = false)
            true
        }
    }

    /**
     * Every result goes to ThirdPartyBindManager after the base class has seen it; nothing here
     * filters by requestCode or resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(18)) {
            runtimeDirector2.invocationDispatch(18, this, arrayOf(requestCode, resultCode, data))
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        ThirdPartyBindManager.instance.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The animate flag is not used. Example: after two in-page navigations, two back presses walk
     * the history back. A third press finds canGoBack false, fires the closed listener and closes
     * with isCancel true.
     */
    override fun onBackPressed(animate: Boolean) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(20)) {
            runtimeDirector2.invocationDispatch(20, this, arrayOf(animate))
            return
        }
        if (contentView.webView.canGoBack()) {
            contentView.webView.goBack()
        } else {
            webContainerClosedListener?.onContainerClosed()
            closePage(isCancel = true)
        }
    }

    override fun onDestroy() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(19)) {
            runtimeDirector2.invocationDispatch(19, this, arrayOf())
            return
        }
        // When finishing, the closed listener and onClose run even if closePage already ran them.
        // Every listener nulls its registry slot after reporting, so a callback that has already
        // been answered receives nothing more.
        if (sdkActivity.isFinishing) {
            webContainerClosedListener?.onContainerClosed()
            onClose()
        }
        // Sends the close notice for any exit that did not go through closePage or the early
        // return in onCreate.
        if (!hasNotifiedClose) {
            InvokeNotify.notify("uniwebview", "uniwebview://close")
        }
        if (!isOpenNewWindow) {
            ActivityManager.getInstance()
                .onDestroy(PassportWebActivity::class.java.name, mSdkActivity)
        }
    }

    override fun onExitAnim() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(28)) {
            runtimeDirector2.invocationDispatch(28, this, arrayOf())
        } else {
            // With webview animation enabled, the exit uses no enter animation and the platform
            // fade_out; otherwise the base class picks the exit animation.
            if (ComboInternal.info().webviewAnimationEnable) {
                sdkActivity.overridePendingTransition(0, android.R.anim.fade_out)
            } else {
                super.onExitAnim()
            }
        }
    }

    /**
     * A joypad close event acts like back: it steps back in history or closes as a cancel, and
     * reports the event as handled.
     */
    override fun onJoyPadCloseEvent(): Boolean {
        val runtimeDirector2 = runtimeDirector
        return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(29)) {
            runtimeDirector2.invocationDispatch(29, this, arrayOf()) as Boolean
        } else {
            onBackPressed(false)
            true
        }
    }

    /**
     * Public so that the Twitter sign-in listener can show the container's error page.
     */
    fun showErrorPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(22)) {
            runtimeDirector2.invocationDispatch(22, this, arrayOf())
        } else {
            contentView.showErrorPage()
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun adaptLiuhai(displayCutout: DisplayCutout) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(27)) {
            runtimeDirector2.invocationDispatch(27, this, arrayOf(displayCutout))
        } else {
            // Posting to navigationBar defers the resize to that view's message queue. Example: if
            // getPx(sdkActivity, 88) returns 264 and safeInsetTop is 80, the bar becomes 344 tall
            // with 80 top padding. Its content then keeps 264 below the inset.
            contentView.navigationBar.post {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(47)) {
                    runtimeDirector3.invocationDispatch(47, null, arrayOf(this, displayCutout))
                } else {
                    val bar = contentView.navigationBar
                    bar.layoutParams.height =
                        ScreenUtils.getPx(sdkActivity, 88) + displayCutout.safeInsetTop
                    bar.setPadding(0, displayCutout.safeInsetTop, 0, 0)
                }
            }
        }
    }

    /**
     * Returns null when serverId or roleId is empty. serverName and roleName are copied as they
     * are, even when empty. Example: serverId "s1" with roleId "" logs the whole gameData and
     * returns null, and loadVnRealnameWebV4 then receives a null serverRoleInfo.
     */
    private fun buildVNRealnameWebV4RoleInfo(): ServerRoleInfo? {
        val runtimeDirector2 = runtimeDirector
        return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(12)) {
            runtimeDirector2.invocationDispatch(12, this, arrayOf()) as ServerRoleInfo?
        } else {
            val gameData = SDKData.instance.gameData
            if (
                gameData.serverId.isEmpty() ||
                gameData.roleId.isEmpty()
            ) {
                PassportLogUtil.e(
                    "PassportWebActivity buildVNRealnameWebV4RoleInfo role info unavailable: $gameData",
                    tag = "passport/web"
                )
                null
            } else {
                ServerRoleInfo(
                    serverId = gameData.serverId,
                    serverName = gameData.serverName,
                    roleId = gameData.roleId,
                    roleName = gameData.roleName
                )
            }
        }
    }

    private fun closePage(isCancel: Boolean = false) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(24)) {
            runtimeDirector2.invocationDispatch(24, this, arrayOf(isCancel))
        } else {
            // All of the work happens in the closeAfterAnimation callback. The isFinishing check
            // stops a second finish and a repeated close notice when closePage runs more than
            // once. onClose runs on every call regardless.
            contentView.closeAfterAnimation {
                if (!sdkActivity.isFinishing) {
                    InvokeNotify.notify("uniwebview", "uniwebview://close")
                    hasNotifiedClose = true
                    sdkActivity.finish()
                }
                onClose(isCancel)
            }
        }
    }

    fun getTorvoVexWebView(): ProxyWebView? {
        val runtimeDirector2 = runtimeDirector
        return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
            runtimeDirector2.invocationDispatch(2, this, arrayOf()) as ProxyWebView?
        } else {
            // This is a safe cast. If the container's web view is not a ProxyWebView, the method
            // logs and returns null, and each loader call made through ?. is skipped. The
            // container then stays open with nothing loaded.
            val webView = contentView.webView as? ProxyWebView
            if (webView == null) {
                PassportLogUtil.e("PassportWebActivity getTorvoVexWebView is null", tag = "passport/web")
            }
            webView
        }
    }

    /**
     * The appeal and verify entry points both go through openAgeVerifyWebPage and differ only in
     * the AgeGateUrlFragment they pass.
     */
    private fun loadAgeAppealWeb() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(17)) {
            runtimeDirector2.invocationDispatch(17, this, arrayOf())
        } else {
            openAgeVerifyWebPage(AgeGateUrlFragment.AGE_APPEAL)
        }
    }

    private fun loadAgeVerifyWeb() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(16)) {
            runtimeDirector2.invocationDispatch(16, this, arrayOf())
        } else {
            openAgeVerifyWebPage(AgeGateUrlFragment.AGE_VERIFY)
        }
    }

    /**
     * isCancel matters only for twitter_sign_in: a cancelled sign-in leaves TwitterLoginAgent a
     * pending intent whose twitter_token extra is empty. For user_center, onClose also removes the
     * two bridge handlers registered in onCreate.
     */
    private fun onClose(isCancel: Boolean = false) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(23)) {
            runtimeDirector2.invocationDispatch(23, this, arrayOf(isCancel))
        } else {
            PassportLogUtil.d("PassportWebActivity onClose")
            if (isCancel && webPage == "twitter_sign_in") {
                val intent = Intent()
                intent.putExtra("twitter_token", "")
                TwitterLoginAgent.getInstance().setPendingIntent(intent)
            }
            if (webPage == "user_center") {
                BridgeRegistry.unregister("googleGameServiceLogin")
                BridgeRegistry.unregister("checkShowGoogleGameServiceLoginEntry")
            }
        }
    }

    /**
     * Closing the container, or a missing "age_gate_payload", reports Failure(-20451) to
     * ageGateHandler. Only Failure actions from the page close it; other actions leave it open and
     * the handler set.
     */
    private fun openAgeVerifyWebPage(fragment: AgeGateUrlFragment) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(15)) {
            runtimeDirector2.invocationDispatch(15, this, arrayOf(fragment))
        } else {
            // Reporting and then nulling the handler means that only the first of close button,
            // back-out or onDestroy reaches it.
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(45)) {
                    runtimeDirector3.invocationDispatch(45, null, arrayOf(fragment))
                } else {
                    CallbackRegistry.ageGateHandler?.invoke(AgeGateAction.Failure(-20451))
                    CallbackRegistry.ageGateHandler = null
                    PassportLogUtil.d("PassportWebActivity open${fragment.value} onWebContainerClosed")
                }
            }

            // The handler is cleared before closePage, so the listener that onDestroy fires later
            // finds nothing to report a second time.
            val ageGatePayload = intent.getStringExtra("age_gate_payload")
            if (ageGatePayload == null) {
                PassportLogUtil.e(
                    "PassportWebActivity open${fragment.value} ageGatePayload is null",
                    tag = "passport/web"
                )
                CallbackRegistry.ageGateHandler?.invoke(AgeGateAction.Failure(-20451))
                CallbackRegistry.ageGateHandler = null
                closePage()
                return
            }

            getTorvoVexWebView()?.loadAgeVerifyWeb(ageGatePayload, fragment) {
                if (it is AgeGateAction.Failure) {
                    CallbackRegistry.ageGateHandler?.invoke(it)
                    CallbackRegistry.ageGateHandler = null
                    closePage()
                }
            }
        }
    }

    /**
     * Needs "bind_email_ticket"; "bind_email_is_pwd" is false when absent. Whatever code the page
     * closes with goes straight to emailBindCallback.onClose. There is no separate success method.
     */
    private fun openBindEmailWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(6)) {
            runtimeDirector2.invocationDispatch(6, this, arrayOf())
        } else {
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(34)) {
                    runtimeDirector3.invocationDispatch(34, null, arrayOf())
                } else {
                    CallbackRegistry.emailBindCallback?.onClose(-20451)
                    CallbackRegistry.emailBindCallback = null
                    PassportLogUtil.d("PassportWebActivity openBindEmailWebPage onWebContainerClosed")
                }
            }

            val ticket = intent.getStringExtra("bind_email_ticket")
            val isPwd = intent.getBooleanExtra("bind_email_is_pwd", false)
            if (ticket == null) {
                PassportLogUtil.e("PassportWebActivity openBindEmailWebPage ticket is null", tag = "passport/web")
                CallbackRegistry.emailBindCallback?.onClose(-20451)
                CallbackRegistry.emailBindCallback = null
                closePage()
                return
            }

            // If the web view is unavailable nothing loads, and emailBindCallback waits until the
            // container is closed and the listener reports -20451.
            getTorvoVexWebView()?.loadBindEmailWeb(ticket, isPwd, object : EmailBindCallback {
                override fun onClose(code: Int) {
                    CallbackRegistry.emailBindCallback?.onClose(code)
                    CallbackRegistry.emailBindCallback = null
                    closePage()
                }
            })
        }
    }

    /**
     * The closed listener and the page's onClose both go through closeBindThirdWebPage. Only
     * onSuccess reports success, and it closes directly.
     */
    private fun openBindThirdWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(7)) {
            runtimeDirector2.invocationDispatch(7, this, arrayOf())
        } else {
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(36)) {
                    runtimeDirector3.invocationDispatch(36, null, arrayOf(this))
                } else {
                    PassportLogUtil.d("PassportWebActivity openBindThirdWebPage: onWebContainerClosed")
                    closeBindThirdWebPage(this)
                }
            }

            val actionTicket = intent.getStringExtra("action_ticket")
            // An empty "action_ticket" is treated the same as a missing one: -20451 goes to
            // thirdPartyBindCallback and the page closes without loading.
            if (actionTicket == null || actionTicket.isEmpty()) {
                PassportLogUtil.e("PassportWebActivity openBindThirdWebPage: ticket is null", tag = "passport/web")
                closeBindThirdWebPage(this)
                return
            }

            getTorvoVexWebView()?.loadBindThirdPartyWeb(
                actionTicket,
                object : ThirdPartyBindCallback2 {
                    override fun onClose(code: Int) {
                        // Passes the page's own close code, replacing the -20451 default.
                        closeBindThirdWebPage(this@PassportWebActivity, code)
                    }

                    override fun onSuccess() {
                        CallbackRegistry.thirdPartyBindCallback?.onSuccess()
                        CallbackRegistry.thirdPartyBindCallback = null
                        closePage()
                    }
                })
        }
    }

    /**
     * Reports to thirdPartyBindCallback, then closes. When the page gives no code, -20451 is used.
     */
    private fun closeBindThirdWebPage(
        passportWebActivity: PassportWebActivity,
        code: Int = -20451
    ) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(35)) {
            runtimeDirector2.invocationDispatch(35, null, arrayOf(passportWebActivity, code))
        } else {
            CallbackRegistry.thirdPartyBindCallback?.onClose(code)
            CallbackRegistry.thirdPartyBindCallback = null
            // closePage is called on the activity passed in; every call in this class passes this.
            passportWebActivity.closePage()
        }
    }

    /**
     * Follows the same steps as openBindThirdWebPage, but with forceBindEmailCallback. A missing
     * or empty ticket is also sent to h5LogErrorReport before closing.
     */
    private fun openForceBindEmailWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(8)) {
            runtimeDirector2.invocationDispatch(8, this, arrayOf())
        } else {
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(38)) {
                    runtimeDirector3.invocationDispatch(38, null, arrayOf(this))
                } else {
                    PassportLogUtil.d("PassportWebActivity openForceBindEmailWebPage: onWebContainerClosed")
                    closeForceBindEmailWebPage(this)
                }
            }

            val actionTicket = intent.getStringExtra("action_ticket")
            if (actionTicket == null || actionTicket.isEmpty()) {
                PassportLogUtil.e(
                    "PassportWebActivity openForceBindEmailWebPage: ticket is null",
                    tag = "passport/web"
                )
                PassportLogUtil.h5LogErrorReport(
                    "force_bind_email_ticket_null",
                    "passport/login/third/forceBind"
                )
                closeForceBindEmailWebPage(this)
                return
            }

            getTorvoVexWebView()?.loadForceBindEmailWeb(
                actionTicket,
                object : ForceBindEmailCallback {
                    override fun onClose(code: Int) {
                        closeForceBindEmailWebPage(this@PassportWebActivity, code)
                    }

                    // Success is reported without a code and the slot is cleared before the close
                    // animation starts.
                    override fun onSuccess() {
                        CallbackRegistry.forceBindEmailCallback?.onSuccess()
                        CallbackRegistry.forceBindEmailCallback = null
                        closePage()
                    }
                })
        }
    }

    /**
     * Same steps as closeBindThirdWebPage, but for forceBindEmailCallback.
     */
    private fun closeForceBindEmailWebPage(
        passportWebActivity: PassportWebActivity,
        code: Int = -20451
    ) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(37)) {
            runtimeDirector2.invocationDispatch(37, null, arrayOf(passportWebActivity, code))
        } else {
            CallbackRegistry.forceBindEmailCallback?.onClose(code)
            CallbackRegistry.forceBindEmailCallback = null
            passportWebActivity.closePage()
        }
    }

    /**
     * Unlike the other loaders, this one installs the closed listener only after "account_name" is
     * found. When the name is missing, the callback hears -20451 once here and the listener stays
     * null.
     */
    private fun openForgotPasswordWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(5)) {
            runtimeDirector2.invocationDispatch(5, this, arrayOf())
        } else {
            val accountName = intent.getStringExtra("account_name")
            if (accountName == null) {
                PassportLogUtil.e(
                    "PassportWebActivity openForgotPasswordWebPage accountName is null",
                    tag = "passport/web"
                )
                CallbackRegistry.forgotPasswordCallback?.onClose(-20451)
                CallbackRegistry.forgotPasswordCallback = null
                closePage()
                return
            }

            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(33)) {
                    runtimeDirector3.invocationDispatch(33, null, arrayOf())
                } else {
                    CallbackRegistry.forgotPasswordCallback?.onClose(-20451)
                    CallbackRegistry.forgotPasswordCallback = null
                    PassportLogUtil.d("PassportWebActivity openForgotPasswordWebPage onWebContainerClosed")
                }
            }
            getTorvoVexWebView()?.loadForgetPasswordWeb(
                accountName,
                object : ForgotPasswordCallback {
                    override fun onClose(code: Int) {
                        CallbackRegistry.forgotPasswordCallback?.onClose(code)
                        CallbackRegistry.forgotPasswordCallback = null
                        closePage()
                    }

                    // The account name from the page goes to forgotPasswordCallback on success.
                    override fun onSuccess(account: String) {
                        CallbackRegistry.forgotPasswordCallback?.onSuccess(account)
                        CallbackRegistry.forgotPasswordCallback = null
                        closePage()
                    }
                })
        }
    }

    /**
     * Reads no extras. On success, both the account and the ticket from the page go to
     * registerCallback.
     */
    private fun openRegisterWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(9)) {
            runtimeDirector2.invocationDispatch(9, this, arrayOf())
        } else {
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(39)) {
                    runtimeDirector3.invocationDispatch(39, null, arrayOf())
                } else {
                    PassportLogUtil.d("PassportWebActivity openRegisterWebPage onWebContainerClosed")
                    CallbackRegistry.registerCallback?.onClose(-20451)
                    CallbackRegistry.registerCallback = null
                }
            }

            // A close from the page passes its own code; closing the container instead gives
            // -20451 through the listener above.
            getTorvoVexWebView()?.loadEmailRegisterWeb(object : RegisterCallback2 {
                override fun onClose(code: Int) {
                    CallbackRegistry.registerCallback?.onClose(code)
                    CallbackRegistry.registerCallback = null
                    closePage()
                }

                override fun onSuccess(account: String, ticket: String) {
                    CallbackRegistry.registerCallback?.onSuccess(account, ticket)
                    CallbackRegistry.registerCallback = null
                    closePage()
                }
            })
        }
    }

    /**
     * Needs a String "action_ticket" and a Serializable "action_type" that casts to
     * RiskVerifyActionType.
     */
    private fun openRiskyVerifyWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(13)) {
            runtimeDirector2.invocationDispatch(13, this, arrayOf())
        } else {
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(42)) {
                    runtimeDirector3.invocationDispatch(42, null, arrayOf())
                } else {
                    CallbackRegistry.riskVerifyCallback?.onClose(-20451)
                    CallbackRegistry.riskVerifyCallback = null
                    PassportLogUtil.d("PassportWebActivity openRiskyVerifyWebPage onWebContainerClosed")
                }
            }

            val ticket = intent.getStringExtra("action_ticket")
            if (ticket == null) {
                PassportLogUtil.e("PassportWebActivity openRiskyVerifyWebPage ticket is null", tag = "passport/web")
                CallbackRegistry.riskVerifyCallback?.onClose(-20451)
                CallbackRegistry.riskVerifyCallback = null
                closePage()
                return
            }

            // A missing action_type, or one of another type, becomes null through the as? cast and
            // is reported as -20451, just like a missing ticket.
            val actionType = intent.getSerializableExtra("action_type") as? RiskVerifyActionType
            if (actionType == null) {
                PassportLogUtil.e(
                    "PassportWebActivity openRiskyVerifyWebPage actionType is null",
                    tag = "passport/web"
                )
                CallbackRegistry.riskVerifyCallback?.onClose(-20451)
                CallbackRegistry.riskVerifyCallback = null
                closePage()
                return
            }

            getTorvoVexWebView()?.loadRiskVerifyWeb(
                ticket,
                actionType,
                object : RiskVerifyCallback {
                    // The page's close code is logged, then forwarded unchanged to
                    // riskVerifyCallback.
                    override fun onClose(code: Int) {
                        PassportLogUtil.d("PassportWebActivity onClose code: $code")
                        CallbackRegistry.riskVerifyCallback?.onClose(code)
                        CallbackRegistry.riskVerifyCallback = null
                        closePage()
                    }

                    override fun onVerifySuccess() {
                        PassportLogUtil.d("PassportWebActivity onVerifySuccess")
                        CallbackRegistry.riskVerifyCallback?.onVerifySuccess()
                        CallbackRegistry.riskVerifyCallback = null
                        closePage()
                    }
                })
        }
    }

    /**
     * Every way out except success reports onFailure with no code, whether it is the container
     * listener, the page's onClose or onError.
     */
    private fun openTwitterSignInWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(4)) {
            runtimeDirector2.invocationDispatch(4, this, arrayOf())
        } else {
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(32)) {
                    runtimeDirector3.invocationDispatch(32, null, arrayOf())
                } else {
                    CallbackRegistry.twitterSignInCallback?.onFailure()
                    CallbackRegistry.twitterSignInCallback = null
                    PassportLogUtil.d("PassportWebActivity openTwitterSignInWebPage onWebContainerClosed")
                }
            }

            val listener = object : TwitterSignInListener {
                override fun showErrorPage() {
                    this@PassportWebActivity.showErrorPage()
                }

                override fun onClose(code: Int) {
                    CallbackRegistry.twitterSignInCallback?.onFailure()
                    CallbackRegistry.twitterSignInCallback = null
                    // Closing with isCancel true makes onClose also hand TwitterLoginAgent a
                    // pending intent with an empty token.
                    closePage(true)
                }

                override fun onError() {
                    CallbackRegistry.twitterSignInCallback?.onFailure()
                    CallbackRegistry.twitterSignInCallback = null
                    closePage(true)
                }

                override fun onSuccess(accessToken: String) {
                    CallbackRegistry.twitterSignInCallback?.onSuccess(accessToken)
                    CallbackRegistry.twitterSignInCallback = null
                    closePage()
                }
            }

            // The same listener goes both to the bridge loader and to
            // PassportTwitterSignInWebViewClient.
            getTorvoVexWebView()?.loadTwitterSignInWeb(listener, PassportTwitterSignInWebViewClient(listener))
        }
    }

    /**
     * Gathers the login options, tourist flag and V4 switch from SdkConfig, then hands them to
     * loadUserCenter.
     */
    private fun openUserCenterWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(14)) {
            runtimeDirector2.invocationDispatch(14, this, arrayOf())
        } else {
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(43)) {
                    runtimeDirector3.invocationDispatch(43, null, arrayOf())
                } else {
                    CallbackRegistry.bridgeEventHandler?.invoke(BridgeEvent.Close(-20451))
                    CallbackRegistry.bridgeEventHandler = null
                    PassportLogUtil.d("PassportWebActivity openRiskyVerifyWebPage onWebContainerClosed")
                }
            }

            // Example: if supportOtherLogin() returns ["gl", "xx", "fb"], the result is [GOOGLE,
            // FACEBOOK]; mapNotNull drops unknown codes and keeps the order.
            val otherLoginEnum = mapOf(
                "fb" to TorvoVexWebviewThirdPartyType.FACEBOOK,
                "gl" to TorvoVexWebviewThirdPartyType.GOOGLE,
                "dc" to TorvoVexWebviewThirdPartyType.DISCORD,
                "tw" to TorvoVexWebviewThirdPartyType.TWITTER
            )

            val otherLoginList = SdkConfig.getInstance().initConfig.supportOtherLogin()
                .mapNotNull { otherLoginEnum[it] }
            val accountInfo = SdkConfig.getInstance().getCurrentAccountEntity()
            // Account type 3 sets isTouristMode; with no current account it is false.
            val isTouristMode = accountInfo != null && accountInfo.type == 3
            val initConfig = SdkConfig.getInstance().initConfig

            // vnRealnameWebV4Enabled counts only when initConfig is non-null.
            loadUserCenter(
                this,
                isTouristMode,
                otherLoginList,
                initConfig != null && initConfig.vnRealnameWebV4Enabled
            )
        }
    }

    /**
     * Takes the activity as a parameter instead of using this. isDiscordOpen is true when
     * ModulesManager returns a discord module.
     */
    private fun loadUserCenter(
        passportWebActivity: PassportWebActivity,
        isTouristMode: Boolean,
        otherLoginList: List<TorvoVexWebviewThirdPartyType>,
        isOpenVNRealNameWebV4: Boolean
    ) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(44)) {
            runtimeDirector2.invocationDispatch(
                44,
                null,
                arrayOf(passportWebActivity, isTouristMode, otherLoginList, isOpenVNRealNameWebV4)
            )
        } else {
            passportWebActivity.getTorvoVexWebView()?.loadUserCenterWeb(
                isTouristMode = isTouristMode,
                otherLoginList = otherLoginList,
                isOpenVNRealNameWebV4 = isOpenVNRealNameWebV4,
                isDiscordOpen = ModulesManager.loadModule("discord") != null,
                openVNRealNameWebV4Callback = object : Function0<Unit> {
                    // Opening the VN realname V4 entry asks PassportOSHelper's web helper, if
                    // present, to show that flow with a ReloadWebViewCallback. That callback
                    // reloads this web view when it is invoked.
                    override fun invoke() {
                        PassportOSHelper.getPassportWebHelper()?.showVNRealnameWebV4(
                            ReloadWebViewCallback(passportWebActivity)
                        )
                    }
                },
                bridgeCallback = { event ->
                    if (
                        event == BridgeEvent.Init ||
                        event == BridgeEvent.Back ||
                        event == BridgeEvent.Reload ||
                        event == BridgeEvent.Cancel ||
                        event == BridgeEvent.Retry ||
                        event is BridgeEvent.Close
                    ) {
                        passportWebActivity.closePage()
                        CallbackRegistry.bridgeEventHandler?.invoke(event)
                        CallbackRegistry.bridgeEventHandler = null
                    } else if (event is BridgeEvent.NeedGetThirdToken) {
                        CallbackRegistry.bridgeEventHandler?.invoke(event)
                    }
                }
            )
        }
    }

    private fun openVNRealNameWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(10)) {
            runtimeDirector2.invocationDispatch(10, this, arrayOf())
        } else {
            // Closing the container reports -20451 to realnameCallback.
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(40)) {
                    runtimeDirector3.invocationDispatch(40, null, arrayOf())
                } else {
                    PassportLogUtil.d("PassportWebActivity openVNRealNameWebPage onWebContainerClosed")
                    CallbackRegistry.realnameCallback?.onClose(-20451)
                    CallbackRegistry.realnameCallback = null
                }
            }

            // A missing "action_ticket" reports -20451 and closes without loading; an empty one is
            // passed through to the loader.
            val ticket = intent.getStringExtra("action_ticket")
            if (ticket == null) {
                PassportLogUtil.e("PassportWebActivity openVNRealNameWebPage ticket is null", tag = "passport/web")
                CallbackRegistry.realnameCallback?.onClose(-20451)
                CallbackRegistry.realnameCallback = null
                closePage()
                return
            }

            getTorvoVexWebView()?.loadVnRealNameWeb(ticket, object : RealnameCallback {
                // The page's close code goes to realnameCallback; onSuccess carries no data.
                override fun onClose(code: Int) {
                    CallbackRegistry.realnameCallback?.onClose(code)
                    CallbackRegistry.realnameCallback = null
                    closePage()
                }

                override fun onSuccess() {
                    PassportLogUtil.d("PassportWebActivity openVNRealNameWebPage onSuccess")
                    CallbackRegistry.realnameCallback?.onSuccess()
                    CallbackRegistry.realnameCallback = null
                    closePage()
                }
            })
        }
    }

    private fun openVNRealnameWebV4Page() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(11)) {
            runtimeDirector2.invocationDispatch(11, this, arrayOf())
        } else {
            // Sends Failure(-20451) to the V4 handler when the container is closed, then clears
            // it.
            webContainerClosedListener = WebContainerClosedListener {
                val runtimeDirector3 = runtimeDirector
                if (runtimeDirector3 != null && runtimeDirector3.isRedirect(41)) {
                    runtimeDirector3.invocationDispatch(41, null, arrayOf())
                } else {
                    PassportLogUtil.d("PassportWebActivity openVNRealnameWebV4Page onWebContainerClosed")
                    CallbackRegistry.vnRealnameV4Handler?.invoke(
                        VnRealnameV4Action.Failure(-20451)
                    )
                    CallbackRegistry.vnRealnameV4Handler = null
                }
            }

            // With no vnRealnameV4Handler there is no one to receive a result, so the page closes
            // without loading.
            if (CallbackRegistry.vnRealnameV4Handler == null) {
                PassportLogUtil.e(
                    "PassportWebActivity openVNRealnameWebV4Page callback is null",
                    tag = "passport/web"
                )
                closePage()
                return
            }

            // serverRoleInfo may be null when the game data lacks server or role ids, and the page
            // still loads. Only Result and Failure actions answer the handler and close; any other
            // action type leaves the page open and the handler set.
            getTorvoVexWebView()?.loadVnRealnameWebV4(
                serverRoleInfo = buildVNRealnameWebV4RoleInfo(),
                actionCallback = { action ->
                    if (action is VnRealnameV4Action.Result) {
                        PassportLogUtil.d(
                            "PassportWebActivity openVNRealnameWebV4Page onResult passed=${action.passed}"
                        )
                        CallbackRegistry.vnRealnameV4Handler?.invoke(action)
                        CallbackRegistry.vnRealnameV4Handler = null
                        closePage()
                    } else if (action is VnRealnameV4Action.Failure) {
                        CallbackRegistry.vnRealnameV4Handler?.invoke(action)
                        CallbackRegistry.vnRealnameV4Handler = null
                        closePage()
                    }
                }
            )
        }
    }

    /**
     * Runs once, from onCreate. Each known name maps to one loader. An unknown name only logs,
     * leaving an empty container that the user must close, with no closed listener set.
     */
    private fun openWebPage() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
            runtimeDirector2.invocationDispatch(1, this, arrayOf())
        } else {
            // The local copy lets the when branches use a non-null value read from the mutable
            // field.
            val webPage = webPage
            if (webPage != null) {
                when (webPage) {
                    "twitter_sign_in" -> openTwitterSignInWebPage()
                    "risky_verify" -> openRiskyVerifyWebPage()
                    "forgot_password" -> openForgotPasswordWebPage()
                    "bind_email" -> openBindEmailWebPage()
                    "force_bind_email" -> openForceBindEmailWebPage()
                    "bind_third" -> openBindThirdWebPage()
                    "page_url" -> openWebPageByURL()
                    "user_center" -> openUserCenterWebPage()
                    "vn_real_name" -> openVNRealNameWebPage()
                    "vn_realname_web_v4" -> openVNRealnameWebV4Page()
                    "register" -> openRegisterWebPage()
                    "age_verify" -> loadAgeVerifyWeb()
                    "age_appeal" -> loadAgeAppealWeb()
                    else -> {
                        PassportLogUtil.e("PassportWebActivity openWebPage not found: $webPage", tag = "passport/web")
                    }
                }
            } else {
                PassportLogUtil.e("PassportWebActivity openWebPage not found: $webPage", tag = "passport/web")
            }
        }
    }

    private fun openWebPageByURL() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(3)) {
            runtimeDirector2.invocationDispatch(3, this, arrayOf())
        } else {
            // is_open_new_window is read before the url is checked, so onDestroy honours it even
            // when an empty url closes the page.
            val url = intent.getStringExtra("url")
            isOpenNewWindow = intent.getBooleanExtra("is_open_new_window", false)
            if (url == null || url.isEmpty()) {
                PassportLogUtil.e("PassportWebActivity openWebPageByURL url is null", tag = "passport/web")
                closePage()
            } else {
                // The url loads with no result callback and no closed listener, so leaving the
                // page reports to no registry slot.
                getTorvoVexWebView()?.loadUrl(url)
            }
        }
    }

    /**
     * Acts only on API 28 and above, when the window lays out into short-edge cutouts and
     * SDKConfig.instance.activity, not sdkActivity, requests portrait.
     */
    private fun processCompat(insets: WindowInsets) {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(26)) {
            runtimeDirector2.invocationDispatch(26, this, arrayOf(insets))
        } else {
            val window: Window = sdkActivity.getWindow()
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                window.attributes.layoutInDisplayCutoutMode == LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES &&
                SDKConfig.instance.activity.requestedOrientation == SCREEN_ORIENTATION_PORTRAIT
            ) {
                // A null boundingRects logs an error and an empty list logs a debug line.
                // Otherwise adaptLiuhai runs once for each rect, each time with the same cutout.
                insets.displayCutout?.boundingRects?.let { rects ->
                    if (rects.isEmpty()) {
                        LogUtils.d("不支持刘海")
                    } else {
                        insets.displayCutout?.let { displayCutout ->
                            rects.forEach {
                                adaptLiuhai(displayCutout)
                            }
                        }
                    }
                } ?: LogUtils.e("cutout==null, is not notch screen")
            }
        }
    }

    /**
     * On API 30 and above, the decor view stops fitting system windows and the root view pads its
     * bottom by the IME inset. For example, a 900 px keyboard gives 900 px of padding and a hidden
     * keyboard gives 0. processCompat then handles the cutout, and the insets are returned
     * unconsumed.
     */
    private fun setKeyBoard() {
        val runtimeDirector2 = runtimeDirector
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(25)) {
            runtimeDirector2.invocationDispatch(25, this, arrayOf())
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val window: Window? = sdkActivity.getWindow()
                val decorView: View? = window?.decorView
                decorView?.fitsSystemWindows = false
                contentView.getRootView().setOnApplyWindowInsetsListener { v, insets ->
                    val runtimeDirector3 = runtimeDirector
                    if (runtimeDirector3 != null && runtimeDirector3.isRedirect(46)) {
                        runtimeDirector3.invocationDispatch(46, null, arrayOf(this, v, insets))
                                as WindowInsets
                    } else {
                        val bottom = insets.getInsets(WindowInsets.Type.ime()).bottom
                        contentView.getRootView().setPadding(0, 0, 0, bottom)
                        processCompat(insets)
                        insets
                    }
                }
            } else {
                // Below API 30 the window relies on adjustResize, with the keyboard hidden at
                // start.
                sdkActivity.getWindow()?.setSoftInputMode(
                    SOFT_INPUT_ADJUST_RESIZE or SOFT_INPUT_STATE_HIDDEN
                )
            }
        }
    }
}
