/*
 * Runs the password login flow for the passport presenter. check rejects an empty account or
 * password, shows a progress indicator, picks an email or username login type and calls the
 * passport platform's appLoginByPassword. The callback hides the progress indicator and branches
 * on the AuthStep2 result. Success goes through checkOnLoginSuccess to
 * PassportLoginManager.afterLogin. Most other branches show a toast, dialog or route and record a
 * failed-login event through trackLoginFailure, and some resume the platform's flow by passing a
 * Sentinel or RealNameAction to the result's callback.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import account.ErrorMessageMapper
import account.manager.LoginType

import app.account.SdkException
import app.auth.result.AuthStep2
import app.auth.result.EmailBindCallback
import app.auth.result.RealNameAction
import app.auth.result.Sentinel

import android.os.Handler
import android.os.Looper

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

/**
 * In this class, login and onSuccess have empty bodies, and check is the only place that sends the
 * password request.
 */
class PassportAccountLoginPresenter : AccountLoginPresenter() {

    // ============================================
    // AccountLoginPresenter 实现
    // ============================================

    override fun saveGuestAccountEntity(account: AccountEntity) {
        // run makes AccountManager the receiver, which puts its toGuestAccount extension in scope
        // to convert the entity before saving it.
        AccountManager.saveGuestAccount(AccountManager.run { account.toGuestAccount() })
    }

    override fun login(
        first: String?,
        second: String?,
        third: String?,
        fourth: String?,
        fifth: String?,
        sixth: String?
    ) {
    }

    override fun thirdPartyLogin(thirdPartyLoginType: Int, token: String, bool: Boolean, account: AccountEntity?) {
        // Passes the inherited interfaceId and a tracker type derived from the login type and
        // flag. The trailing lambda sets the inherited clickable flag back to true whenever
        // PassportLoginHelper invokes it.
        PassportLoginHelper.thirdPartyLogin(
            thirdPartyLoginType,
            token,
            bool,
            interfaceId,
            LoginTrackerHelper.getTrackerType(thirdPartyLoginType, bool),
            account,
            { clickable = true }
        )
    }

    override fun onSuccess(arg1: String?) {
    }

    override fun check(account: String?, password: String?) {
        PassportLogUtil.d("PassportAccountLoginPresenter check")
        // Runs before validation, so the login stage is tracked even when the input is rejected
        // below.
        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN)
        // The account is checked before the password, so at most one toast appears per attempt,
        // for the first missing field.
        if (account.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(OSTools.getString("username_empty"), "negative")
            return
        }
        if (password.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(OSTools.getString("password_empty"), "negative")
            return
        }

        // A local instance that the callback captures, so the same helper that showed the loading
        // view hides it.
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))

        // isEmail=>PasswordEmailLoginType custom=>PasswordUsernameLoginType
        val loginType = when {
            account.contains("@") -> LoginType.PasswordLoginType.PasswordEmailLoginType
            else -> LoginType.PasswordLoginType.PasswordUsernameLoginType
        }

        PassportOSHelper.passportPlatform()?.appLoginByPassword(account, password, loginType) { loginResult ->
            progressHelper.hideProgressWithLoading()
            when (loginResult) {
                is AuthStep2.Success -> {
                    PassportLogUtil.d("PassportAccountLoginPresenter onSuccess")
                    checkOnLoginSuccess()
                }

                is AuthStep2.Failure -> {
                    val e = loginResult.exception
                    PassportLogUtil.e("PassportAccountLoginPresenter onFailure exception code: ${e.code} exception message: ${e.message}", tag = "passport/login/pwd")
                    // If ErrorMessageMapper returns null, no toast is shown, but the failure is
                    // still tracked on the next line.
                    onLoginFailure(e)
                    trackLoginFailure()
                }

                is AuthStep2.NeedReactivate -> {
                    val t = loginResult.reactiveActionTicket
                    PassportLogUtil.i( "PassportAccountLoginPresenter gotoReactivateAccount updateTicket ticket: $t", tag = "passport/login/pwd" )
                    // The next steps register the reactivation UI flow and sign out. They then
                    // store the login type, ticket and account in PassportOSHelper.reactivateInfo
                    // for the reactivation screen, set the tracker fields, and route with the
                    // activity's class name.
                    UIEventCoordinator.instance.registerReactivationUIFlow()
                    AccountManager.signOut(false)
                    PassportOSHelper.reactivateInfo = PassportOSHelper.ReactivateInfo(
                        loginType,
                        t,
                        account
                    )
                    LoginTrackerHelper.reactivateLoginType = 1
                    LoginTrackerHelper.reactivateLoginMethod = 1
                    MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                    trackLoginFailure()
                }

                is AuthStep2.NeedAccountBan -> {
                    val msg = loginResult.displayableMsg
                    PassportLogUtil.i("PassportAccountLoginPresenter account ban displayableMsg: $msg", tag = "passport/login/third")
                    PassportDialogHelper.showAccountBanDialog(msg)
                    trackLoginFailure()
                }

                is AuthStep2.NeedBindEmail -> {
                    val t = loginResult.bindEmailActionTicket
                    // Unlike the other non-success branches, this one records no failure. onClose
                    // continues as a successful login for any close code, and checkOnLoginSuccess
                    // is posted to the main looper so it runs on the main thread.
                    PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(t, true, object : EmailBindCallback {
                        override fun onClose(code: Int) {
                            PassportLogUtil.i("PassportAccountLoginPresenter showBindEmailWeb onClose $code", tag = "passport/login/pwd")
                            Handler(Looper.getMainLooper()).post { checkOnLoginSuccess() }
                        }
                    })
                }

                is AuthStep2.NeedProtectiveBan -> {
                    val msg = loginResult.displayableMsg
                    PassportLogUtil.i("PassportAccountLoginPresenter protective ban displayableMsg: $msg", tag = "passport/login/pwd")
                    // The dialog's action starts the forgot-password flow with the account that
                    // was entered.
                    PassportDialogHelper.showProtectiveBanDialog(msg, {
                        PassportLoginManager.forgotPassword(account)
                    })
                    trackLoginFailure()
                }

                is AuthStep2.NeedSetPassword -> {
                    val msg = loginResult.displayableMsg
                    ToastUtils.show(msg)
                    PassportLogUtil.i( "PassportAccountLoginPresenter need set passworddisplayableMsg: $msg", tag = "passport/login/pwd" )
                    // Shows the server message, then goes straight to forgot-password for the same
                    // account without a dialog.
                    PassportLoginManager.forgotPassword(account)
                    trackLoginFailure()
                }

                is AuthStep2.NeedRiskVerify -> {
                    val t = loginResult.verifyActionTicket
                    // The verify result goes back to the platform through loginResult.callback.
                    // The first lambda replies EmptySentinel and records a failure, and the second
                    // replies UnavailableSentinel without tracking.
                    PassportLoginManager.riskyVerify(
                        t,
                        RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                        {
                            loginResult.callback(Sentinel.EmptySentinel)
                            trackLoginFailure()
                        },
                        {
                            loginResult.callback(Sentinel.UnavailableSentinel)
                        }
                    )
                }

                is AuthStep2.NeedVietnamRealName -> {
                    val t = loginResult.realNameActionTicket
                    // Follows the risk-verify pattern: Confirm is sent with failure tracking, and
                    // Dismiss is sent without it.
                    PassportLoginManager.vietnamRealName(
                        t,
                        {
                            loginResult.callback(RealNameAction.Confirm)
                            trackLoginFailure()
                        },
                        {
                            loginResult.callback(RealNameAction.Dismiss)
                        }
                    )
                }

                is AuthStep2.WrongAccountPassword -> {
                    // Records the failure before showing the server-provided message.
                    trackLoginFailure()
                    ReplaceableUIManager.showToast(loginResult.displayableMsg)
                }

                is AuthStep2.NeedAgeVerify -> {
                    // The age-gate start event is traced before the dialog opens, whatever the
                    // user then chooses.
                    MDKOSTracker.traceAgeGate(
                        AgeGateEvent.TYPE_LOGIN,
                        AgeGateEvent.STAGE_START_AGE_GATE
                    )
                    val ageTime = loginResult.ageGateTime
                    val ageVerifyAppealPayload = loginResult.ageGatePayload
                    PassportDialogHelper.showAgeVerifyDialog(
                        ageTime,
                        {
                            // On confirmation, the appeal payload is loaded as a ticket. A load
                            // failure is tracked, and loginResult.callback is passed on so the
                            // helper can resume the platform's flow.
                            PassportLoginHelper.loadTicket(
                                ageVerifyAppealPayload,
                                { trackLoginFailure() },
                                loginResult.callback,
                                interfaceId
                            )
                        },
                        {
                            trackLoginFailure()
                        }
                    )
                }

                is AuthStep2.AgeBlockedNeedAppeal -> {
                    // Notifies the age-gate lifecycle manager before the dialog is shown. The
                    // failure is tracked only from the dialog's callback.
                    AgeGateLifecycleManager.onAgeGateBlocked()
                    PassportDialogHelper.showLoginFailDialog(
                        loginResult.ageGatePayload,
                        {
                            trackLoginFailure()
                        }
                    )
                }

                is AuthStep2.NeedAgeVerifyBan -> {
                    AgeGateLifecycleManager.onAgeGateBlocked()
                    // Same block notification; failure tracking happens inside the dialog
                    // callback.
                    PassportDialogHelper.showMaPendingDialog {
                        trackLoginFailure()
                    }
                }
            }
        }
    }

    private fun onLoginFailure(exception: SdkException) {
        // Maps the SDK exception to a user-facing message, which may be null.
        val util = ErrorMessageMapper.toMessage(exception)
        util?.run {
            ReplaceableUIManager.showToast(this)
        }
    }

    private fun trackLoginFailure() {
        // Shared by the failure branches so each records the same LOGIN_FAILED stage under the
        // account type.
        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED)
    }

    // ============================================
    // 业务方法
    // ============================================

    private fun checkOnLoginSuccess() {
        // getCurrentAccount may return null. In that case a null country is added to the tracker
        // params and afterLogin receives null.
        val accountEntity = AccountManager.getCurrentAccount()
        LoginTrackerHelper.addCountryCommonParam(accountEntity?.country)
        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_SUCCESS)
        // Passes fixed values identifying this as a password login: the
        // "Login.OverseaAccountLogin" label, "password" as the method, and extensionData 1.
        PassportLoginManager.afterLogin(accountEntity, "Login.OverseaAccountLogin", "password", extensionData = 1)
    }
}
