/*
 * Runs the auto-login step for a saved account and sends each result to a login, a retry screen or
 * an age check. startVerify either signs a guest in through the model's guestLogin request or
 * calls the passport platform's autoSignInVerify, then handles each outcome. Success goes to
 * LoginManager or PassportLoginManager.afterLogin. Failures show a toast and return to the account
 * screens. Age results open dialogs that may call loadTicket. showZennoRioLoadingIfNeed and
 * closeZennoRioLoadingIfNeed come in pairs around each request, and closeLoadingExceptZennoRio
 * closes this presenter's interface unless the auto-login loading is handed over. State is shared
 * through the static m__m, LoginTrackerHelper.ageTicketId, PassportAgeInputPresenter.callback and
 * the SdkConfig temp account.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import account.ErrorMessageMapper
import app.auth.result.AgeGateAction
import app.auth.result.AgeTicketResult
import app.auth.result.AuthStep
import app.auth.result.Outcome
import app.auth.result.RealNameAction
import app.auth.result.VerifyOutcome
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticeModel
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticePresenter
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent
import okhttp3.RequestBody
import Shared.EmptyArgs

/**
 * Builds on AutoLoginNoticePresenter, using its interfaceId, mModel, compositeSubscription and
 * clickable members.
 */
class PassportAutoLoginNoticePresenter : AutoLoginNoticePresenter() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 进入到账号登录
     */
    private fun back2Account() {
        // The field is copied into a local val so Kotlin can smart-cast it after the null check,
        // and so the check and both calls use the same object.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        // The current interface is closed, unless loading is handed over, before the account login
        // UI is shown on top.
        closeLoadingExceptZennoRio()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        // The event is looked up again after showUI, and the reveal stage is tracked only when
        // that event is a BridgeProxyUIEvent.
        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
            MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL)
        }
    }

    /**
     * 进入到账号列表
     */
    private fun back2AccountList() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        // Only non-third-party accounts count. If just third-party accounts are saved, the count
        // is 0 and the user lands on the account login screen through back2Account.
        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
            closeLoadingExceptZennoRio()
            // The login status is cleared before the list is shown, so the list does not start
            // from the half-finished login.
            PassportOSHelper.clearLoginStatus()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
        } else {
            back2Account()
        }
    }

    /** 处理 loadTicket 逻辑 */
    private fun loadTicket(
        ageGatePayload: String,
        onLoadTicketFailureEventReport: () -> Unit,
        callback: (AgeTicketResult) -> Unit,
        account: AccountEntity? = null,
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(ageGatePayload, onLoadTicketFailureEventReport, callback, account)
            )
            return
        }
        // Each loadTicket result calls closeZennoRioLoadingIfNeed(false), which ends the loading
        // started here.
        showZennoRioLoadingIfNeed()

        val sdkPlatform = PassportOSHelper.passportPlatform()
        // If passportPlatform() returns null, the safe call skips loadTicket entirely and none of
        // the branches below run.
        sdkPlatform?.loadTicket(ageGatePayload) { action ->
            closeZennoRioLoadingIfNeed(false)

            // Only AuthStep results carry a ticket. It is stored so the age-gate traces below can
            // report it. OutcomeFailure leaves the earlier value alone, and its trace sends no
            // ticket id.
            if (action is AuthStep) {
                LoginTrackerHelper.ageTicketId = action.data.ticketId
            }

            when (action) {
                is AuthStep.SubmittedStep -> {
                    // The date picker flow finishes later. The account is parked in SdkConfig as
                    // the temp account, and the caller's callback is stored in the static
                    // PassportAgeInputPresenter.callback for that presenter to use. A second
                    // loadTicket overwrites both.
                    val ticketId = action.data.ticketId
                    with(SdkConfig.getInstance()) {
                        this.setTempAccountEntity(account)
                    }
                    MDKOSRouter.goToAgeGateDatePicker(null, ageGatePayload, ticketId)
                    PassportAgeInputPresenter.callback = callback
                }

                is AuthStep.InitialStep -> {
                    // No date input is needed, so the caller gets its ticket at once and the user
                    // is traced as reaching the age.
                    callback(AgeTicketResult.Success(action.data.ticketId))
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_REACH_AGE, LoginTrackerHelper.ageTicketId)
                }

                is AuthStep.CompletedStep,
                is AuthStep.CancelledStep,
                is AuthStep.TimedOutStep,
                is AuthStep.RetryingStep -> {
                    // 被拦截
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    // The four blocked steps share one path: mark the account blocked, report
                    // failure, then open the web age check. Only AgeGateAction.Finished from that
                    // flow returns to the account list, and every other action is ignored.
                    onLoadTicketFailureEventReport.invoke()
                    PassportLoginManager.ageVerifyWeb(ageGatePayload) { action ->
                        when (action) {
                            is AgeGateAction.Finished -> {
                                // 进入账号列表
                                back2AccountList()
                            }

                            else -> {}
                        }
                    }
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UN_REACH_AGE, LoginTrackerHelper.ageTicketId)
                }

                is AuthStep.VerifyingStep -> {
                    // 被拦截
                    AgeGateLifecycleManager.onAgeGateBlocked(account)
                    onLoadTicketFailureEventReport.invoke()
                    // isRegister picks the dialog. The register-fail dialog gets no click handler
                    // here, while the login-fail dialog sends the user back to the account list
                    // when clicked.
                    if (action.data.isRegister) {
                        PassportDialogHelper.showRegisterFailDialog()
                    } else {
                        PassportDialogHelper.showLoginFailDialog(ageGatePayload, onClick = { back2AccountList() })
                    }
                }

                is Outcome.OutcomeFailure -> {
                    val exception = action.exception
                    onLoadTicketFailureEventReport.invoke()
                    PassportLogUtil.e("PassportAccountLoginPresenter onFailure exception code: ${exception.code} exception message: ${exception.message}", tag = "passport/login/pwd")
                    // If the mapper has no message for the exception, the generic http_unknow_host
                    // string is shown instead.
                    val msg = ErrorMessageMapper.toMessage(exception) ?: MultiLangManager.getString("http_unknow_host")
                    ReplaceableUIManager.showToast(msg)
                    back2AccountList()
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR)
                }
            }
        }
    }

    private fun closeLoadingExceptZennoRio() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }
        // While the auto-login loading is handed over, this presenter's interface stays open. Only
        // the handed-over loading is stopped, in closeZennoRioLoadingIfNeed.
        if (PassportLoginHelper.needHandoverAutoLoginLoading()) {
            return
        }
        // Closes the interface this presenter was opened with. It runs only when loading is not
        // handed over.
        ReplaceableUIManager.closeUserInterface(interfaceId)
    }

    private fun closeZennoRioLoadingIfNeed(loginSuccess: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(loginSuccess))
            return
        }
        // With true this method does nothing, so the handed-over loading is not stopped on a
        // successful login. It is stopped only on failure, and only when loading is handed over.
        if (!loginSuccess) {
            if (PassportLoginHelper.needHandoverAutoLoginLoading()) {
                ComboLoginManager.onAutoLoginLoadingStop()
            }
        }
    }

    private fun showZennoRioLoadingIfNeed() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY)
            return
        }
        // This uses the same condition as closeZennoRioLoadingIfNeed, so a start happens only
        // where a matching stop can happen.
        if (PassportLoginHelper.needHandoverAutoLoginLoading()) {
            ComboLoginManager.onAutoLoginLoadingStart()
        }
    }

    override fun thirdPartyLogin(
        loginType: Int,
        token: String,
        isAutoLogin: Boolean,
        accountEntity: AccountEntity?,
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOf(loginType, token, isAutoLogin, accountEntity)
            )
            return
        }
        // All work is delegated to PassportLoginHelper. The tracker type is worked out from
        // loginType and isAutoLogin, and the trailing lambda sets clickable back to true when the
        // helper calls it.
        PassportLoginHelper.thirdPartyLogin(
            loginType,
            token,
            isAutoLogin,
            interfaceId,
            LoginTrackerHelper.getTrackerType(loginType, isAutoLogin),
            accountEntity,
        ) {
            clickable = true
        }
    }

    override fun startVerify(accountEntity: AccountEntity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(accountEntity))
            return
        }
        // The loading starts before the branch, so both the guest path and the verify path must
        // close it on every exit.
        showZennoRioLoadingIfNeed()
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            // The guest request body is built from client type and device id as base fields and
            // the game version as an extra field. HttpCompleteUtils.completeSign turns the two
            // maps into a signed RequestBody.
            val baseParam: MutableMap<String, Any?> = HashMap()
            val sdkInfo = SDKInfo
            baseParam["client"] = sdkInfo.clientType
            val gameConfig = SdkConfig.getInstance().gameConfig
            baseParam["device"] = gameConfig.deviceId
            val extraParam: MutableMap<String, Any?> = HashMap()
            val callerInfo = sdkInfo.callerInfo
            extraParam["g_version"] = callerInfo.gameVersion
            val guestParams: RequestBody =
                HttpCompleteUtils.completeSign(baseParam, extraParam)
            // Kotlin throws ClassCastException here if the inherited model is not an
            // AutoLoginNoticeModel.
            val model = mModel as AutoLoginNoticeModel
            val subscription = model.guestLogin(guestParams).subscribe(object : SimpleSubscriber<GuestLoginEntity>() {
                // On a guest failure the account is signed out and loading is closed. The account
                // list is then shown directly, without the saved-account count check or
                // clearLoginStatus that back2AccountList performs.
                override fun handleOnError(e: Throwable) {
                    PassportLogUtil.e("guest auto login error: ${e.message}", tag = "passport/login/guest")
                    AccountManager.signOut(false)
                    closeZennoRioLoadingIfNeed(false)
                    closeLoadingExceptZennoRio()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                }

                override fun call(guestLoginEntity: GuestLoginEntity) {
                    val guest = guestLoginEntity.obtainGuest()
                    // The guest response is converted and saved as the guest account before the
                    // login result is reported with its uid, token and country.
                    AccountManager.saveGuestAccount(AccountManager.run { guest.toGuestAccount() })
                    closeZennoRioLoadingIfNeed(true)
                    closeLoadingExceptZennoRio()
                    PassportLogUtil.i("login success. source: guest verify", tag = "passport/login/guest")
                    LoginManager.getInstance().loginResult(guest.uid, guest.token, true, guest.country)
                }
            })
            // The subscription is kept in the inherited compositeSubscription alongside the
            // presenter's other subscriptions.
            compositeSubscription.add(subscription)
            return
        }
        // Worked out once from the account type and reused by every trackAutoLogin call in the
        // callbacks below.
        val autoLoginTraceType = getAutoLoginEventType(accountEntity.type)
        MDKOSTracker.trackAutoLogin(
            LoginEvent.TYPE_AUTO,
            autoLoginTraceType,
            LoginEvent.STAGE_LOGIN
        )

        // Without a platform, autoSignInVerify cannot run. The failure UI is shown and loading is
        // closed here so it does not stay open.
        if (PassportOSHelper.passportPlatform() == null) {
            PassportLogUtil.e("auto login passportPlatform is null", tag = "passport/login/verify/auto")
            PassportLoginHelper.handleAutoLoginFailureUI(true, interfaceId)
            closeZennoRioLoadingIfNeed(false)
            closeLoadingExceptZennoRio()
            return
        }

        PassportOSHelper.passportPlatform()?.autoSignInVerify { action ->
            closeZennoRioLoadingIfNeed(action is VerifyOutcome.Success)

            when (action) {
                is VerifyOutcome.Success -> {
                    MDKOSTracker.trackAutoLogin(
                        LoginEvent.TYPE_AUTO,
                        autoLoginTraceType,
                        LoginEvent.STAGE_LOGIN_SUCCESS
                    )
                    // The logged-in user comes from AccountManager.getCurrentAccount(), not from the
                    // accountEntity passed in.
                    val user = AccountManager.getCurrentAccount()
                    // afterLogin receives the current account, this interface, the "verify" source
                    // and the trace type as extension data.
                    PassportLoginManager.afterLogin(
                        user,
                        interfaceId,
                        "verify",
                        extensionData = autoLoginTraceType
                    )
                }

                is VerifyOutcome.NeedVietnamRealName -> {
                    // In the first lambda the user confirms: the result is sent back as Confirm,
                    // the user returns to account login, and a failed auto-login is traced. The
                    // second lambda only answers Dismiss and does not navigate.
                    PassportLoginManager.vietnamRealName(action.realNameActionTicket,
                        { _ ->
                            action.callback(RealNameAction.Confirm)
                            back2Account()
                            MDKOSTracker.trackAutoLogin(
                                LoginEvent.TYPE_AUTO,
                                autoLoginTraceType,
                                LoginEvent.STAGE_LOGIN_FAILED
                            )
                        },
                        {
                            action.callback(RealNameAction.Dismiss)
                        })
                }

                is VerifyOutcome.Failure -> {
                    val exception = action.exception
                    MDKOSTracker.trackAutoLogin(
                        LoginEvent.TYPE_AUTO,
                        autoLoginTraceType,
                        LoginEvent.STAGE_LOGIN_FAILED
                    )
                    PassportLogUtil.e("autoSignInVerify onFailure: ${exception.code} ${exception.message}", tag = "passport/login/verify/auto")
                    // Unlike loadTicket, there is no fallback text here: if the mapper returns
                    // null, no toast is shown, but the user still goes back to account login.
                    val msg = ErrorMessageMapper.toMessage(exception)
                    if (msg != null) {
                        ReplaceableUIManager.showToast(msg)
                    }
                    back2Account()
                }

                is VerifyOutcome.TokenInvalid -> {
                    MDKOSTracker.trackAutoLogin(
                        LoginEvent.TYPE_AUTO,
                        autoLoginTraceType,
                        LoginEvent.STAGE_LOGIN_FAILED
                    )
                    PassportLogUtil.e("autoSignInVerify token invalid", tag = "passport/login/verify/auto")
                    // A token_invalid toast is shown, then the user is sent back to account login
                    // so a fresh sign-in replaces the token.
                    ReplaceableUIManager.showToast(OSTools.getString("token_invalid"))
                    back2Account()
                }

                is VerifyOutcome.NeedAgeVerify -> {
                    // Confirm starts loadTicket with this outcome's payload and callback plus the
                    // account being verified. Cancel goes to the account list. Each path traces a
                    // failed auto-login only on its own failure.
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_START_AGE_GATE)
                    // 未验证
                    PassportDialogHelper.showAgeVerifyDialog(
                        action.ageGateTime,
                        onConfirmClick = {
                            loadTicket(
                                action.ageGatePayload,
                                onLoadTicketFailureEventReport = {
                                    MDKOSTracker.trackAutoLogin(
                                        LoginEvent.TYPE_AUTO,
                                        autoLoginTraceType,
                                        LoginEvent.STAGE_LOGIN_FAILED
                                    )
                                },
                                action.callback,
                                accountEntity
                            )
                        },
                        onCancelClick = {
                            // 进入账号列表
                            back2AccountList()
                            MDKOSTracker.trackAutoLogin(
                                LoginEvent.TYPE_AUTO,
                                autoLoginTraceType,
                                LoginEvent.STAGE_LOGIN_FAILED
                            )
                        },
                    )
                }
                is VerifyOutcome.AgeBlockedNeedAppeal -> {
                    // The account is marked blocked before the appeal dialog opens. Closing the
                    // dialog returns to the account list and traces the failure.
                    AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                    // 被拦截，需申诉
                    PassportDialogHelper.showLoginFailDialog(
                        action.ageGatePayload,
                        {
                            // 弹窗关闭后进入账号列表
                            back2AccountList()
                            MDKOSTracker.trackAutoLogin(
                                LoginEvent.TYPE_AUTO,
                                autoLoginTraceType,
                                LoginEvent.STAGE_LOGIN_FAILED
                            )
                        }
                    )
                }
                is VerifyOutcome.NeedAgeVerifyBan -> {
                    // The account is marked blocked, and the pending dialog's confirm returns to
                    // the account list and traces the failure.
                    AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                    // 被封禁
                    PassportDialogHelper.showMaPendingDialog(onConfirmClick = {
                        back2AccountList()
                        MDKOSTracker.trackAutoLogin(
                            LoginEvent.TYPE_AUTO,
                            autoLoginTraceType,
                            LoginEvent.STAGE_LOGIN_FAILED
                        )
                    })
                }
            }
        }
    }

    override fun getFirstAccountEntity(): AccountEntity? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as AccountEntity?
        }
        // The account comes from AccountManager.getLatestAccount with false, and it may be null
        // when none is stored.
        return AccountManager.getLatestAccount(false)
    }
}
