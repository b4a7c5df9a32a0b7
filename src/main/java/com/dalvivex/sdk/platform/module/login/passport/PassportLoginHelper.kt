/*
 * Helpers for the passport login flow. They record login-stage tracking events, show delayed
 * failure toasts, run third-party and account-list sign-in, and fetch an age-gate ticket.
 * Third-party login and age-gate loading show a PassportProgressHelper before calling the passport
 * platform. That helper is then either passed into the platform's reply or hidden there.
 * Auto-login can hand its loading indicator to ComboLoginManager instead, and
 * needHandoverAutoLoginLoading makes that choice both when thirdPartyLogin starts loading and when
 * handleAutoLoginFailureUI stops it. The object holds no fields, but it writes shared state
 * elsewhere: LoginTrackerHelper.ageTicketId and PassportAgeInputPresenter.callback.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.ErrorMessageMapper
import account.LoginUiStateReporter
import account.manager.LoginType
import app.account.SdkException
import app.auth.result.AgeGateAction
import app.auth.result.AgeTicketResult
import app.auth.result.AuthStep
import app.auth.result.Outcome
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent
import rx.subscriptions.CompositeSubscription

object PassportLoginHelper {
    /**
     * Auto-login events pass uid as both of trackAutoLogin's first two arguments, while manual
     * logins pass uid alone to trackLogin.
     */
    fun trackLoginSuccess(uid: Int, autoLogin: Boolean) {
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(
                uid,
                uid,
                LoginEvent.STAGE_LOGIN_SUCCESS
            )
        } else {
            MDKOSTracker.trackLogin(uid, LoginEvent.STAGE_LOGIN_SUCCESS)
        }
    }

    /**
     * Same branching as trackLoginSuccess, but it records the failed stage instead.
     */
    fun trackLoginFailure(uid: Int, autoLogin: Boolean) {
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(
                uid,
                uid,
                LoginEvent.STAGE_LOGIN_FAILED
            )
        } else {
            MDKOSTracker.trackLogin(uid, LoginEvent.STAGE_LOGIN_FAILED)
        }
    }

    /**
     * 延迟在主线程提示登录失败信息
     */
    fun onLoginFailureToast(
        exception: SdkException
    ) {
        // Posting to the main looper lets this be called from any thread. The message is mapped
        // and shown about 300 ms later, and nothing appears when ErrorMessageMapper returns null.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                val errMsg = ErrorMessageMapper.toMessage(exception)
                if (errMsg != null) {
                    ReplaceableUIManager.showToast(errMsg)
                }
            },
            300
        )

    }

    /**
     * 处理自动登录失败时的UI逻辑
     *
     * @param autoLogin 是否自动登录
     * @param interfaceId 界面唯一标识
     * @description 处理自动登录失败时的界面操作，支持云游戏场景的 Loading 交接
     */
    fun handleAutoLoginFailureUI(autoLogin: Boolean, interfaceId: String) {
        // 先关 loading：云游戏且已注册 Loading 监听时交由监听方结束 Loading
        if (autoLogin && needHandoverAutoLoginLoading()) {
            // Ends the loading that thirdPartyLogin started through onAutoLoginLoadingStart under
            // the same condition.
            ComboLoginManager.onAutoLoginLoadingStop()
        } else {
            // Manual logins, and auto-login without handover, close the interface named by
            // interfaceId instead.
            ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        }
        // Whichever branch ran, the login flow is registered and the account login interface is
        // shown, so every call ends on that page.
        UIEventCoordinator.instance.registerLoginUIFlow()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        LoginUiStateReporter.report(false)
        // The reveal stage is tracked only when the interface event is a BridgeProxyUIEvent; any
        // other event type records nothing here.
        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
            MDKOSTracker.trackLogin(
                LoginEvent.TYPE_ACCOUNT,
                LoginEvent.STAGE_REVEAL
            )
        }
    }

    /**
     * 执行三方登录逻辑
     *
     * @param type 登录类型
     * @param token 登录token
     * @param isAutoLogin 是否自动登录
     */
    fun thirdPartyLogin(
        type: Int,
        token: String,
        isAutoLogin: Boolean,
        interfaceId: String,
        trackAge: Int,
        loadingReceiver: AccountEntity? = null,
        onComplete: () -> Unit
    ) {
        PassportLogUtil.d("thirdPartyLogin type=$type autoLogin=$isAutoLogin")
        // Codes 4 to 7 each map to one LoginType. Any other code gives null, which stops the login
        // below once tracking is done.
        val platformType = if (type == 4) {
            LoginType.GoogleLoginType
        } else if (type == 5) {
            LoginType.FacebookLoginType
        } else if (type == 6) {
            LoginType.TwitterLoginType
        } else if (type == 7) {
            LoginType.DiscordLoginType
        } else {
            null
        }

        // The login stage is recorded before any check, so an unknown type or a missing platform
        // still produces a STAGE_LOGIN event, with trackAge in the id position.
        if (isAutoLogin) {
            MDKOSTracker.trackAutoLogin(
                trackAge,
                trackAge,
                LoginEvent.STAGE_LOGIN
            )
        } else {
            MDKOSTracker.trackLogin(trackAge, LoginEvent.STAGE_LOGIN)
        }
        // An unknown type only logs and calls onComplete. Unlike the missing-platform case, it
        // shows no auto-login failure UI.
        if (platformType == null) {
            PassportLogUtil.e(
                "thirdPartyLogin platform is null",
                tag = "passport/login/third"
            )
            onComplete()
            return
        }
        val passportPlatform = PassportOSHelper.passportPlatform()
        if (passportPlatform == null) {
            PassportLogUtil.e(
                "thirdPartyLogin passportPlatform is null",
                tag = "passport/login/third"
            )
            // Only auto-login falls back to the account login page here; a manual caller just gets
            // onComplete.
            if (isAutoLogin) {
                handleAutoLoginFailureUI(isAutoLogin, interfaceId)
            }
            onComplete()
            return
        }
        val progressHelper = PassportProgressHelper()
        // Manual login shows a progress dialog. Auto-login shows none of its own and starts the
        // handed-over loading only when needHandoverAutoLoginLoading holds.
        if (!isAutoLogin) {
            progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        } else if (needHandoverAutoLoginLoading()) {
            ComboLoginManager.onAutoLoginLoadingStart()
        }

        // The reply goes to ThirdPartyLoginHandler along with the progress helper, onComplete and
        // the tracking values, so on this path onComplete is not called here.
        passportPlatform.appLoginByThirdParty(
            token,
            platformType,
            ThirdPartyLoginHandler(
                autoLogin = isAutoLogin,
                progressHelper = progressHelper,
                onComplete = onComplete,
                interfaceId = interfaceId,
                trackType = trackAge,
                loginType = platformType,
                token = token,
                type = type,
                account = loadingReceiver
            ),
        )
    }

    /**
     * @description: 海外专用强校验
     */
    fun selectUIVerifyLogin(
        accountEntity: AccountEntity?,
        guestLoginModel: ApiContract.GuestLogin,
        compositeSubscription: CompositeSubscription,
        entrance: String?,
        closePage: () -> Unit
    ) {
        // A null account logs and returns without calling closePage or showing any UI.
        if (accountEntity == null) {
            PassportLogUtil.e(
                "selectUi accountEntity is null",
                tag = "passport/login/verify/selectUI"
            )
            return
        }
        // The country parameter is set before branching, so it applies to both the guest and the
        // passport sign-in paths.
        LoginTrackerHelper.addCountryCommonParam(accountEntity.country)
        // Guest accounts skip the passport platform and log in through the HTTP model.
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            val sdkInfo = SDKInfo
            val params = hashMapOf(
                "client" to sdkInfo.clientType,
                "device" to SdkConfig.getInstance().gameConfig.deviceId
            )
            val request = mapOf<String, Any?>(
                "g_version" to sdkInfo.callerInfo.gameVersion
            )
            // params (client type and device id) and request (game version) go through
            // completeSign. Because the subscription joins compositeSubscription, unsubscribing
            // that composite also drops this request.
            compositeSubscription.add(
                guestLoginModel.guestLogin(HttpCompleteUtils.completeSign(params.toMutableMap(), request))
                    .subscribe(SelectUiGuestLoginSubscriber(closePage))
            )
            return
        }

        val platform = PassportOSHelper.passportPlatform()
        // With no platform, the account login page is shown instead; no progress has been shown
        // yet, so there is nothing to hide.
        if (platform == null) {
            PassportLogUtil.e(
                "selectUi passportPlatform is null",
                tag = "passport/login/verify/selectUI"
            )
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            return
        }
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading()
        // Verification is by uid. SelectUiVerifyLoginCallback receives the progress helper shown
        // above, together with the account, entrance and closePage.
        platform.accountListSignInVerify(
            accountEntity.uid,
            SelectUiVerifyLoginCallback(progressHelper, accountEntity, entrance, closePage)
        )
    }

    /**
     * True only when SDKInfo.isZennoRio() holds and ComboLoginManager has a loading listener
     * registered. Nothing is cached, so both checks run on each call.
     */
    fun needHandoverAutoLoginLoading(): Boolean =
        SDKInfo.isZennoRio() && ComboLoginManager.hasRegisterAutoLoginLoadingListener()

    fun loadTicket(
        ageGatePayload: String,
        onLoadTicketFailureEventReport: () -> Unit,
        callback: (AgeTicketResult) -> Unit,
        interfaceId: String? = null,
        account: AccountEntity? = null,
    ) {
        // 初始化进度条帮助类
        val progressHelper = PassportProgressHelper().apply {
            // Progress is shown before the platform lookup and hidden inside the platform
            // callback, or at once when no platform is available.
            this.showProgressWithLoading(OSTools.getString("login_request"))
        }
        val platform = PassportOSHelper.passportPlatform()
        // With no platform, the progress is hidden at once and only the failure report runs;
        // callback is never invoked on this path.
        if (platform == null) {
            progressHelper.hideProgressWithLoading()
            onLoadTicketFailureEventReport.invoke()
            return
        }
        platform.loadTicket(
            ageGatePayload
        ) { action ->
            progressHelper.hideProgressWithLoading()
            // Each AuthStep's ticket id is stored in LoginTrackerHelper.ageTicketId for the traces
            // below. An Outcome failure leaves the earlier value in place.
            if (action is AuthStep) {
                LoginTrackerHelper.ageTicketId = action.data.ticketId
            }
            when (action) {
                is AuthStep.SubmittedStep -> {
                    val ticket = action.data.ticketId
                    // The account is parked in SdkConfig and callback in
                    // PassportAgeInputPresenter, so the date picker flow delivers the result
                    // later; callback is not called here.
                    SdkConfig.getInstance().setTempAccountEntity(account)
                    MDKOSRouter.goToAgeGateDatePicker(
                        null,
                        ageGatePayload,
                        ticket,
                    )
                    PassportAgeInputPresenter.callback = callback
                }
                is AuthStep.InitialStep -> {
                    // Treated as passing: callback gets Success with the ticket id at once, and
                    // then STAGE_REACH_AGE is traced.
                    callback(AgeTicketResult.Success(action.data.ticketId))
                    MDKOSTracker.traceAgeGate(
                        AgeGateEvent.TYPE_LOGIN,
                        AgeGateEvent.STAGE_REACH_AGE,
                        LoginTrackerHelper.ageTicketId
                    )
                }
                is AuthStep.CompletedStep,
                is AuthStep.CancelledStep,
                is AuthStep.TimedOutStep,
                is AuthStep.RetryingStep -> {
                    // These four steps block the account, show the ban UI, report failure, open
                    // the web age check and trace STAGE_UN_REACH_AGE. callback is not invoked.
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                    onLoadTicketFailureEventReport.invoke()
                    PassportLoginManager.ageVerifyWeb(ageGatePayload) { webAction ->
                        val isOpenWeb = webAction is AgeGateAction.OpenWeb
                    }
                    MDKOSTracker.traceAgeGate(
                        AgeGateEvent.TYPE_LOGIN,
                        AgeGateEvent.STAGE_UN_REACH_AGE,
                        LoginTrackerHelper.ageTicketId
                    )
                }
                is AuthStep.VerifyingStep -> {
                    // Blocked as above, but a dialog replaces the web check: isRegister selects
                    // the register-failure dialog, otherwise the login-failure dialog gets the
                    // payload.
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(interfaceId)
                    onLoadTicketFailureEventReport.invoke()
                    val isRegister =
                        action.data.isRegister
                    if (isRegister) {
                        PassportDialogHelper.showRegisterFailDialog()
                    } else {
                        PassportDialogHelper.showLoginFailDialog(ageGatePayload)
                    }
                }
                is Outcome.OutcomeFailure -> {
                    // Shows the mapped error message, or the http_unknow_host string when the
                    // mapper returns null. The trace carries no ticket id.
                    onLoadTicketFailureEventReport.invoke()
                    val exception = action.exception
                    PassportLogUtil.e(
                        "PassportAccountLoginPresenter onFailure exception code: ${exception.code} exception message: ${exception.message}",
                        tag = "passport/login/pwd"
                    )
                    val errMsg =
                        ErrorMessageMapper.toMessage(exception)
                    ReplaceableUIManager.showToast(
                        errMsg ?: MultiLangManager.getString("http_unknow_host")
                    )
                    MDKOSTracker.traceAgeGate(
                        AgeGateEvent.TYPE_LOGIN,
                        AgeGateEvent.STAGE_UNKNOWN_ERROR
                    )
                }
                else -> {}
            }
        }
    }
}
