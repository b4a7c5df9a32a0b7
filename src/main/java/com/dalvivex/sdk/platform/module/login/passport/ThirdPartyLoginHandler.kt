/*
 * Acts as the completion callback of a third-party login: it is invoked with a LoginResult3 and
 * turns each outcome into tracking, sign-out, dialogs, web flows or navigation. Before it
 * branches, it hides the progress indicator for manual logins and calls onComplete, so both happen
 * once per result, whatever the outcome. The constructor values are passed on to the follow-up
 * callback objects of each flow. Failure, NeedReactivate, NeedProtectiveBan and NeedAccountBan
 * follow one pattern: track the failure, sign out, apply the auto-login failure UI and log, then
 * show their own message or screen.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import account.manager.LoginType
import app.auth.result.LoginResult3
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AccountBanEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent

internal class ThirdPartyLoginHandler(
    private val autoLogin: Boolean,
    private val progressHelper: PassportProgressHelper,
    private val onComplete: () -> Unit,
    private val interfaceId: String,
    private val trackType: Int,
    private val loginType: LoginType,
    private val token: String,
    private val type: Int,
    private val account: AccountEntity?
) : (LoginResult3) -> Unit {

    companion object {
        /**
         * Serves as the log tag and as the prefix of the reported forced-bind path, which comes
         * out as passport/login/third/forceBind.
         */
        private const val FROM_TYPE = "passport/login/third"
    }

    override fun invoke(accountResult: LoginResult3) {
        // Only manual logins hide the progress here; for an auto login this handler leaves the
        // indicator alone.
        if (!autoLogin) {
            progressHelper.hideProgressWithLoading()
        }
        // Runs before the result is inspected, so it fires even when the result starts another
        // flow such as email binding or risk verification; the NeedBindThirdParty branch also
        // hands it on to RetryThirdPartyLogin.
        onComplete()
        when (accountResult) {
            is LoginResult3.Success -> {
                PassportLogUtil.d("thirdPartyLogin onSuccess")
                PassportLoginHelper.trackLoginSuccess(trackType, autoLogin)
                // afterLogin receives the account that AccountManager now reports as current, with
                // the source fixed to third and the new-registration flag taken from the result.
                val currentAccount = AccountManager.getCurrentAccount()
                PassportLoginManager.afterLogin(
                    currentAccount,
                    interfaceId,
                    "third",
                    accountResult.isNewRegister,
                    trackType
                )
            }
            is LoginResult3.Failure -> {
                val error = accountResult.exception
                PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
                // Sign-out comes before the failure UI and the toast, the same order the other
                // failure-like branches below use.
                AccountManager.signOut(false)
                PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
                PassportLogUtil.e("thirdPartyLogin onFailure ${error.code} ${error.message}", tag = FROM_TYPE)
                PassportLoginHelper.onLoginFailureToast(error)
            }
            is LoginResult3.NeedBindEmail -> {
                // If getPassportWebHelper returns null, this result causes nothing beyond the
                // progress hide and the onComplete call above.
                PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(accountResult.bindEmailActionTicket, false, ThirdPartyBindEmailCallback(autoLogin, trackType, interfaceId, accountResult))
            }
            is LoginResult3.NeedReactivate -> {
                val reactivateActionTicket = accountResult.reactiveActionTicket
                PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
                AccountManager.signOut(false)
                PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
                PassportLogUtil.i("thirdPartyLogin updateTicket reactivateActionTicket $reactivateActionTicket", tag = FROM_TYPE)
                UIEventCoordinator.instance.registerReactivationUIFlow()
                // PassportReactivateAccountPresenter.reactivate reads this stored info. It is set
                // before the reactivation screen is opened, so the info is already there when that
                // screen runs.
                PassportOSHelper.reactivateInfo = PassportOSHelper.ReactivateInfo(
                    loginType,
                    reactivateActionTicket,
                    thirdPartyToken = token,
                    thirdPartySignInTime = System.currentTimeMillis()
                )
                // The second argument is true only for an auto login whose type is 7; this tracker
                // type and trackType are saved for the reactivation flow's tracking.
                LoginTrackerHelper.setReactivateLoginType(LoginTrackerHelper.getTrackerType(type, autoLogin && type == 7))
                LoginTrackerHelper.setReactivateLoginMethod(trackType)
                // The reactivation screen is opened with the AccountLoginActivity class name
                // passed as a string.
                MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
            }
            is LoginResult3.NeedProtectiveBan -> {
                val displayableMsg = accountResult.displayableMsg
                PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
                AccountManager.signOut(false)
                PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
                PassportLogUtil.i("thirdPartyLogin protective ban displayableMsg: $displayableMsg", tag = FROM_TYPE)
                PassportDialogHelper.showProtectiveBanDialog(displayableMsg, ForgotPassword)
            }
            is LoginResult3.NeedAccountBan -> {
                val displayableMsg = accountResult.displayableMsg
                PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
                AccountManager.signOut(false)
                PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
                PassportLogUtil.i("thirdPartyLogin account ban displayableMsg: $displayableMsg", tag = FROM_TYPE)
                MDKOSTracker.trackAccountBan(AccountBanEvent.STAGE_REVEAL)
                PassportDialogHelper.showAccountBanDialog(displayableMsg)
            }
            is LoginResult3.NeedForceBindEmail -> {
                PassportLogUtil.i("thirdPartyLogin NeedForceBindEmail", tag = FROM_TYPE)
                // Besides the local log, the forced-bind trigger is reported with the auto-login
                // flag and the login type converted to strings.
                PassportLogUtil.h5LogInfoReport(mapOf(
                    "msg" to "force_bind_email_triggered",
                    "path" to "$FROM_TYPE/forceBind",
                    "auto_login" to autoLogin.toString(),
                    "login_type" to type.toString()
                ))
                PassportLoginManager.forceBindEmail(
                    accountResult.bindThirdPartyActionTicket,
                    ForceBindEmailSucceeded(accountResult),
                    ForceBindEmailClosed(autoLogin, accountResult, interfaceId, trackType)
                )
            }
            is LoginResult3.NeedBindThirdParty -> {
                PassportLogUtil.i("thirdPartyLogin NeedBindThirdParty", tag = FROM_TYPE)
                // The success callback receives the original type, token and onComplete, while the
                // failure callback only gets the auto-login UI and tracking values.
                PassportLoginManager.bindThird(
                    accountResult.bindThirdPartyActionTicket,
                    RetryThirdPartyLogin(type, token, autoLogin, interfaceId, trackType, onComplete),
                    IntFailureWithAutoLoginUi(autoLogin, interfaceId, trackType)
                )
            }
            is LoginResult3.NeedRiskVerify -> {
                PassportLogUtil.i("thirdPartyLogin needRiskVerify", tag = FROM_TYPE)
                // The risk-verify action type is taken from the loginType given to this handler,
                // not from the result.
                PassportLoginManager.riskyVerify(
                    accountResult.verifyActionTicket,
                    loginType.getRiskVerifyActionType(),
                    RiskVerifyFailure(accountResult, autoLogin, interfaceId, trackType),
                    RiskVerifyUnavailable(accountResult)
                )
            }
            is LoginResult3.NeedVietnamRealName -> {
                PassportLogUtil.i("thirdPartyLogin needVietnamRealName", tag = FROM_TYPE)
                PassportLoginManager.vietnamRealName(
                    accountResult.realNameActionTicket,
                    VietnamRealNameFailure(accountResult, autoLogin, interfaceId, trackType),
                    ThirdPartyDismissRealName(accountResult)
                )
            }
            is LoginResult3.NeedAgeVerify -> {
                // The age-gate start is tracked before the dialog opens; the same event is also
                // tracked before the registration age check further down.
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_START_AGE_GATE)
                PassportDialogHelper.showAgeVerifyDialog(
                    accountResult.ageGateTime,
                    ThirdPartyLoadTicketLogin(accountResult, interfaceId, account, autoLogin, trackType),
                    ThirdPartyAutoLoginFailure(autoLogin, interfaceId, trackType)
                )
            }
            is LoginResult3.AgeBlockedNeedAppeal -> {
                // account may be null, since the constructor allows it, and it is passed on as
                // given.
                AgeGateLifecycleManager.onAgeGateBlocked(account)
                PassportDialogHelper.showLoginFailDialog(
                    accountResult.ageGatePayload,
                    ThirdPartyLoginFailure(autoLogin, interfaceId, trackType)
                )
            }
            is LoginResult3.NeedAgeVerifyBan -> {
                AgeGateLifecycleManager.onAgeGateBlocked(account)
                PassportDialogHelper.showMaPendingDialog(
                    FailureWithAutoLoginUi(autoLogin, interfaceId, trackType)
                )
            }
            is LoginResult3.NeedAgeVerifyOnThirdPartyRegistration -> {
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_START_AGE_GATE)
                // Unlike the dialog branches, this passes the result's own callback to the ticket
                // load, and only the failure tracker is built here.
                PassportLoginHelper.loadTicket(
                    accountResult.ageGatePayload,
                    ThirdPartyTrackFailure(autoLogin, trackType),
                    accountResult.callback,
                    interfaceId
                )
            }
        }
    }
}
