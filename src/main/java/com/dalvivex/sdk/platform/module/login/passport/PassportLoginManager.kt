/*
 * Drives the overseas passport login flow from one object: it picks the first login screen,
 * completes a successful login, and opens web pages for registration, password reset, risk checks,
 * Vietnam real-name checks, age gates and email or third-party binding. login sets LoginManager's
 * shared logining flag, and afterLogin refuses to finish a login unless that flag is set.
 * Registration can chain into authLoginAfterRegister, which maps each LoginResult2 case to
 * afterLogin, a dialog, another web page, or a return to the account login screen through
 * back2AccountLogin. The web-page helpers turn callback interfaces into optional lambdas.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import app.auth.result.AgeGateAction
import app.auth.result.EmailBindCallback
import app.auth.result.ForceBindEmailCallback
import app.auth.result.ForgotPasswordCallback
import app.auth.result.LoginResult2
import app.auth.result.RealNameAction
import app.auth.result.RealnameCallback
import app.auth.result.RegisterCallback2
import app.auth.result.RiskVerifyCallback
import app.auth.result.Sentinel
import app.auth.result.ThirdPartyBindCallback2
import app.auth.result.VerifyOutcome
import account.manager.LoginType
import app.account.SdkException
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.internal.report.LoginReporter
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.RegisterEvent

/**
 * A singleton with no fields of its own; all state lives in AccountManager, LoginManager,
 * ReplaceableUIManager and the other objects it calls.
 */
object PassportLoginManager {

    /**
     * Always returns JSON with the same four keys, each starting as an empty string, so callers
     * see one fixed shape. Values are filled only for a current non-guest account. With no account
     * or a guest account, all four stay empty.
     */
    fun checkUserState(): String {
        val verifyUserInfo = hashMapOf<String, String>().apply {
            this["email"] = ""
            this["mobile"] = ""
            this["idcard"] = ""
            this["is_email_verify"] = ""
        }

        val accountEntity = AccountManager.getCurrentAccount(true)
        if (accountEntity != null) {
            // 类型 3 的账号不返回用户信息
            if (accountEntity.type != AccountEntity.TYPE_GUEST) {
                verifyUserInfo["email"] = accountEntity.notNullEmail
                verifyUserInfo["mobile"] = accountEntity.notNullMobile
                verifyUserInfo["idcard"] = accountEntity.notNullIdentityCard
                verifyUserInfo["is_email_verify"] = accountEntity.notNullEmailVerify
                // Runs only when passportPlatform() is non-null. The outcome is only logged or
                // turned into TokenInvalidAction. It never writes to verifyUserInfo, so the
                // returned JSON reflects only the fields copied above.
                PassportOSHelper.passportPlatform()?.autoSignInVerify {
                    when (it) {
                        is VerifyOutcome.Success -> {
                            PassportLogUtil.d("checkUserState autoSignInVerify onSuccess $it.account")
                        }
                        is VerifyOutcome.Failure -> {
                            PassportLogUtil.e(
                                "checkUserState autoSignInVerify onFailure ${it.exception.code} ${it.exception.message}",
                                tag = "passport/login/verify/checkState"
                            )
                        }
                        is VerifyOutcome.TokenInvalid -> {
                            PassportLogUtil.e(
                                "checkUserState autoSignInVerify token invalid",
                                tag = "passport/login/verify/checkState"
                            )
                            // Shows the localized token_invalid text over the current activity;
                            // the third argument is null.
                            TokenInvalidAction.invoke(
                                ComboApplication.getCurrentActivity(),
                                OSTools.getString("token_invalid"),
                                null
                            )
                        }
                        else -> {}
                    }
                }
            }
        }

        // With a guest or no account, this serializes four keys with empty values.
        return JSONHelper.toJSONString(verifyUserInfo)
    }

    /**
     * Starts a login attempt. Account lookups run inside the migrateAccountList callback, so they
     * happen only once that call invokes the block.
     */
    fun login() {
        LogRetentionHelper.resetLrsag()
        PassportLogUtil.i("start passport sdk login", tag = "passport/login")
        AccountManager.migrateAccountList {
            var accountEntity = AccountManager.getLatestAccount(false)
            // Set before any screen opens; afterLogin rejects any result that arrives while this
            // flag is false.
            LoginManager.getInstance().logining = true
            val hasCurrentAccount = AccountManager.getCurrentAccount(false) != null
            // Picks one of three screens. If a latest and a current account both exist, it resumes
            // with loading and verification. If there is a latest account but no current one, and
            // the count of accounts excluding third-party ones is above zero, it shows the account
            // list. Otherwise it falls through to the account login screen. For example, with only
            // third-party accounts saved and none current, the count is 0, so the account login
            // screen opens.
            if (accountEntity != null) {
                if (hasCurrentAccount) {
                    // The loading screen is shown here only when needHandoverAutoLoginLoading() is
                    // false. CommonLoadingUIEvent.startVerify() runs in both cases.
                    if (!PassportLoginHelper.needHandoverAutoLoginLoading()) {
                        ReplaceableUIManager.getInterfaceEvent("Common.Loading").showUI()
                    }
                    CommonLoadingUIEvent.startVerify()
                    // The early return keeps the account login screen below from also opening.
                    return@migrateAccountList
                } else if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
                    // 显示账号列表
                    SelectAccountComboUIEvent.prepareUI()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    return@migrateAccountList
                }
            }
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            // The reveal event is tracked only when the account login interface is a
            // BridgeProxyUIEvent.
            if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
                MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL)
            }
        }
    }

    /**
     * @return true success，false failure
     */
    fun afterLogin(
        account: AccountEntity?,
        sourceUIInterfaceId: String?,
        source: String,
        isWebViewLogin: Boolean = false,
        extensionData: Int,
    ): Boolean {
        // Guards against a result arriving when no login is in progress. It returns false without
        // touching the UI.
        if (!LoginManager.getInstance().logining) {
            PassportLogUtil.e("afterLogin login is reentrancy", tag = "passport/login/afterLogin")
            return false
        }
        // A null account also returns false before anything is reported or closed.
        if (account == null) {
            PassportLogUtil.e("afterLogin accountEntity is null", tag = "passport/login/afterLogin")
            return false
        }
        PassportLogUtil.i("login success. source: $source", tag = "passport/login/afterLogin")
        // The guest flag comes from the account type, and extensionData is passed as text. For
        // example, authLoginAfterRegisterOnSuccess passes 24, which becomes "24".
        LoginManager.getInstance().loginResult(
            LoginCallbackParams(
                account.uid,
                account.token,
                account.type == AccountEntity.TYPE_GUEST,
                account.country,
                isWebViewLogin,
                extensionData.toString()
            )
        )
        // 延迟关闭登录相关界面
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs on the main thread 50 ms after the result is reported. A null source id
            // finishes the current SDK activity; otherwise only that interface is closed.
            if (sourceUIInterfaceId == null) {
                ComboApplication.finishCurrentSDKActivity()
            } else {
                ReplaceableUIManager.getInterfaceEvent(sourceUIInterfaceId).closeUI()
            }

            // Both login screens are closed in every case, so neither stays open behind the
            // finished login.
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()

            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
        }, 50)
        // 清理授权状态
        AuthLoginManager.authSate = AuthState.Other
        // Returns true as soon as the close is scheduled, so the screens may still be open when
        // the caller sees true.
        return true
    }

    /**
     * If getPassportWebHelper() returns null, no page opens and neither callback ever fires.
     * onClose forwards its code; onSuccess takes no arguments.
     */
    fun vietnamRealName(
        actionTicket: String,
        onCloseCallback: ((Int) -> Unit)? = null,
        onSuccessCallback: (() -> Unit)? = null
    ) {
        PassportLogUtil.i("start vietnamRealName", tag = "passport/web/vnRealName")
        PassportOSHelper.getPassportWebHelper()?.showVNRealnameWeb(actionTicket, object : RealnameCallback {
            override fun onSuccess() {
                PassportLogUtil.i("vietnamRealName callback onSuccess", tag = "passport/web/vnRealName")
                onSuccessCallback?.invoke()
            }

            override fun onClose(code: Int) {
                PassportLogUtil.d("vietnamRealName callback onClose code: $code")
                onCloseCallback?.invoke(code)
            }
        })
    }

    /**
     * Tracks the registration page reveal, then opens the email registration page. The onClose
     * callback only logs, so closing the page without registering leaves the UI as it was.
     */
    fun emailRegister(uiInterfaceId: String?) {
        PassportLogUtil.i("start emailRegister", tag = "passport/web/register")
        MDKOSTracker.trackRegister(RegisterEvent.TYPE_ACCOUNT, RegisterEvent.STAGE_REVEAL, "account_platform")
        PassportOSHelper.getPassportWebHelper()?.showEmailRegisterWeb(object : RegisterCallback2 {
            override fun onSuccess(account: String, authTicket: String) {
                PassportLogUtil.i(
                    "emailRegister callback onSuccess account: $account",
                    tag = "passport/web/register"
                )
                MDKOSTracker.trackRegister(RegisterEvent.TYPE_ACCOUNT, RegisterEvent.STAGE_REGISTER_SUCCESS, "account_platform")
                // When the enable_register_autologin config is on, the new account is logged in
                // with the returned authTicket. Otherwise a success toast appears and the account
                // name is put into the login screen.
                if (isLoginAfterRegisterBoxEnabled()) {
                    PassportLogUtil.i(
                        "authLoginAfterRegister account: $account",
                        tag = "passport/login/loginAfterRegister"
                    )
                    authLoginAfterRegister(account, authTicket, uiInterfaceId)
                } else {
                    // 关闭自动登陆
                    PassportLogUtil.i(
                        "skipLoginAfterRegister account: $account",
                        tag = "passport/login/loginAfterRegister"
                    )
                    ReplaceableUIManager.showToast(OSTools.getString("tips_register_success"), "positive")
                    // 派发用户名
                    back2AccountLogin(account, true)
                }
            }

            override fun onClose(code: Int) {
                PassportLogUtil.d("emailRegister callback onClose code: $code")
            }
        })
    }

    /**
     * Waits 300 ms on the main thread, then logs in with the ticket from registration. Every
     * LoginResult2 case ends in afterLogin, a dialog, a web page, or a failure that sends the user
     * back to the account login screen.
     */
    private fun authLoginAfterRegister(account: String, authTicket: String, uiInterfaceId: String?) {
        MDKOSTracker.trackLogin(LoginEvent.TYPE_LOGIN_AFTER_REGISTER, LoginEvent.STAGE_LOGIN)
        // 延迟三百毫秒授权登陆
        Handler(Looper.getMainLooper()).postDelayed({
            PassportLogUtil.d("authLoginAfterRegister")
            val authLoginProgressHelper = PassportProgressHelper()
            // This check comes before the progress view is shown, so a missing platform returns
            // without leaving a loading view on screen.
            if (PassportOSHelper.passportPlatform() == null) return@postDelayed
            authLoginProgressHelper.showProgressWithLoading(OSTools.getString("login_request"))
            PassportOSHelper.passportPlatform()?.appLoginByAuthTicket(
                authTicket,
                LoginType.TicketLoginType.LoginAfterRegisterType
            ) { appLoginByAuthTicketAction ->
                authLoginProgressHelper.hideProgressWithLoading()
                when (appLoginByAuthTicketAction) {
                    is LoginResult2.Success -> {
                        // On success, control goes to afterLogin through
                        // authLoginAfterRegisterOnSuccess.
                        this.authLoginAfterRegisterOnSuccess(uiInterfaceId)
                    }

                    is LoginResult2.Failure -> {
                        // On a login failure, the user returns to the account login screen with
                        // the registered account filled in.
                        this.authLoginAfterRegisterOnFailure(account, appLoginByAuthTicketAction.exception)
                    }

                    is LoginResult2.NeedReactivate -> {
                        PassportLogUtil.e("authLoginAfterRegister onNeedReactive", tag = "passport/login/loginAfterRegister")
                        // 触发登录失败埋点
                        authLoginAfterRegisterOnFailure(account, null)
                    }

                    is LoginResult2.NeedVietnamRealName -> {
                        PassportLogUtil.i("authLoginAfterRegister onNeedVietnamRealName", tag = "passport/login/loginAfterRegister")
                        // In this call, the first lambda is vietnamRealName's close handler: it
                        // sends Confirm and tracks a failure. The trailing lambda is the success
                        // handler and sends Dismiss.
                        vietnamRealName(appLoginByAuthTicketAction.realNameActionTicket, {
                            appLoginByAuthTicketAction.callback(RealNameAction.Confirm)
                            // 触发登录失败埋点
                            authLoginAfterRegisterTrackLoginFailure()
                        }) {
                            appLoginByAuthTicketAction.callback(RealNameAction.Dismiss)
                        }
                    }

                    is LoginResult2.NeedProtectiveBan -> {
                        // 埋点
                        authLoginAfterRegisterTrackLoginFailure()
                        PassportLogUtil.e("authLoginAfterRegister onNeedProtectiveBan", tag = "passport/login/loginAfterRegister")
                        // The dialog's action lambda opens forgotPassword with an empty account
                        // and no callbacks.
                        PassportDialogHelper.showProtectiveBanDialog(appLoginByAuthTicketAction.displayableMsg, {
                            forgotPassword()
                        })
                    }

                    is LoginResult2.NeedAccountBan -> {
                        // 埋点
                        authLoginAfterRegisterTrackLoginFailure()
                        PassportLogUtil.i("authLoginAfterRegister onNeedAccountBan", tag = "passport/login/loginAfterRegister")
                        PassportDialogHelper.showAccountBanDialog(appLoginByAuthTicketAction.displayableMsg)
                    }

                    is LoginResult2.NeedRiskVerify -> {
                        PassportLogUtil.i("authLoginAfterRegister onNeedRiskVerify", tag = "passport/login/loginAfterRegister")
                        // Close or failure of the risk page sends EmptySentinel and tracks a
                        // failure. Verification success sends UnavailableSentinel.
                        riskyVerify(appLoginByAuthTicketAction.verifyActionTicket, RiskVerifyActionType.TYPE_AUTH_TICKET, {
                            appLoginByAuthTicketAction.callback(Sentinel.EmptySentinel)
                            authLoginAfterRegisterTrackLoginFailure()
                        }) {
                            appLoginByAuthTicketAction.callback(Sentinel.UnavailableSentinel)
                        }
                    }

                    is LoginResult2.NeedBindEmail -> {
                        PassportLogUtil.e("authLoginAfterRegister onNeedBindEmail", tag = "passport/login/loginAfterRegister")
                        // The second argument is true. Any close code, whatever its value, leads
                        // to the success path, so the flow reaches afterLogin even if binding was
                        // abandoned.
                        PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(appLoginByAuthTicketAction.bindEmailActionTicket, true, object : EmailBindCallback {
                            override fun onClose(code: Int) {
                                PassportLogUtil.i(
                                    "authLoginAfterRegister showBindEmailWeb onClose $code",
                                    tag = "passport/login/loginAfterRegister"
                                )
                                // Posting runs authLoginAfterRegisterOnSuccess on the main thread.
                                Handler(Looper.getMainLooper()).post {
                                    authLoginAfterRegisterOnSuccess(uiInterfaceId)
                                }
                            }
                        })
                    }

                    is LoginResult2.NeedAgeVerify -> {
                        // Confirming the dialog loads the age-gate ticket. The first lambda passed
                        // to loadTicket tracks failure, and the login's own callback goes along
                        // with the ui id. The trailing lambda handles dismissal and only tracks
                        // failure.
                        PassportDialogHelper.showAgeVerifyDialog(appLoginByAuthTicketAction.ageGateTime, {
                            PassportLoginHelper.loadTicket(appLoginByAuthTicketAction.ageGatePayload, {
                                // 触发登录失败埋点
                                authLoginAfterRegisterTrackLoginFailure()
                            }, appLoginByAuthTicketAction.callback, uiInterfaceId)
                        }) {
                            // 触发登录失败埋点
                            authLoginAfterRegisterTrackLoginFailure()
                        }
                    }

                    is LoginResult2.AgeBlockedNeedAppeal -> {
                        // The lifecycle manager is told about the block before the failure dialog
                        // appears.
                        AgeGateLifecycleManager.onAgeGateBlocked()
                        PassportDialogHelper.showLoginFailDialog(appLoginByAuthTicketAction.ageGatePayload, {
                            // 触发登录失败埋点
                            authLoginAfterRegisterTrackLoginFailure()
                        })
                    }

                    is LoginResult2.NeedAgeVerifyBan -> {
                        // Same order as above: the block is recorded first, then the pending
                        // dialog is shown, and its lambda tracks failure.
                        AgeGateLifecycleManager.onAgeGateBlocked()
                        PassportDialogHelper.showMaPendingDialog {
                            // 触发登录失败埋点
                            authLoginAfterRegisterTrackLoginFailure()
                        }
                    }

                    else -> {}
                }
            }
        }, 300L)
    }

    /**
     * Reads the current account at call time and passes it to afterLogin. If that account is null
     * or logining is false, afterLogin returns false and this return value is not used.
     */
    private fun authLoginAfterRegisterOnSuccess(uiInterfaceId: String?) {
        MDKOSTracker.trackLogin(LoginEvent.TYPE_LOGIN_AFTER_REGISTER, LoginEvent.STAGE_LOGIN_SUCCESS)
        PassportLogUtil.i("authLoginAfterRegister onSuccess", tag = "passport/login/loginAfterRegister")
        afterLogin(
            AccountManager.getCurrentAccount(),
            uiInterfaceId,
            "afterRegister",
            extensionData = 24
        )
    }

    /**
     * Registration itself succeeded, so the toast still reports registration success. The account
     * is then placed in the login screen for a manual login.
     */
    private fun authLoginAfterRegisterOnFailure(account: String, exception: SdkException?) {
        // 触发登录失败埋点
        authLoginAfterRegisterTrackLoginFailure()
        PassportLogUtil.e(
            "authLoginAfterRegister onFailure account: $account code: ${exception?.code} msg: ${exception?.message}",
            tag = "passport/login/loginAfterRegister"
        )
        ReplaceableUIManager.showToast(OSTools.getString("tips_register_success"), "positive")
        // 派发用户名
        back2AccountLogin(account, true)
    }

    /**
     * The single failure-tracking point shared by every non-success branch of
     * authLoginAfterRegister.
     */
    private fun authLoginAfterRegisterTrackLoginFailure() {
        MDKOSTracker.trackLogin(LoginEvent.TYPE_LOGIN_AFTER_REGISTER, LoginEvent.STAGE_LOGIN_FAILED)
    }

    // 注册完成后自动登陆的配置开关获取
    private fun isLoginAfterRegisterBoxEnabled(): Boolean {
        // Compares the config value as text. A string "true" or a Boolean true both enable it,
        // while a missing key gives null and disables it.
        return ConfigCenter.prodConfig().config["enable_register_autologin"]?.toString() == "true"
    }

    /**
     * Same web page as ageAppealWeb, opened in AGE_VERIFY mode.
     */
    fun ageVerifyWeb(ageGatePayload: String, callback: (AgeGateAction) -> Unit) {
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showAgeVerifyWeb(ageGatePayload, AgeGateUrlFragment.AGE_VERIFY, callback)
    }

    /**
     * Differs from ageVerifyWeb only by the AGE_APPEAL mode constant.
     */
    fun ageAppealWeb(ageGatePayload: String, callback: (AgeGateAction) -> Unit) {
        val passportWebHelper = PassportOSHelper.getPassportWebHelper()
        passportWebHelper?.showAgeVerifyWeb(ageGatePayload, AgeGateUrlFragment.AGE_APPEAL, callback)
    }

    /**
     * @param inst 为 true 表示为即时刷新文本框方式
     */
    fun back2AccountLogin(account: String, inst: Boolean) {
        // There are two paths. A BridgeProxyUIEvent screen is updated in place: the account text
        // is set, the password is cleared, and the screen is shown only when inst is false. Any
        // other screen is closed and reopened with the username passed in a Bundle, whatever the
        // value of inst.
        val accountLoginInterfaceEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        // 设置界面枢纽是 BridgeProxyUIEvent
        if (accountLoginInterfaceEvent is BridgeProxyUIEvent) {
            val accountInputElement =
                accountLoginInterfaceEvent.elementsManager().getElement("Login.OverseaAccountLogin.AccountInput")
            accountInputElement.text = account
            val passwordInputElement =
                accountLoginInterfaceEvent.elementsManager().getElement("Login.OverseaAccountLogin.PasswordInput")
            passwordInputElement.text = ""
            // Both elements go to updateUI together, so the cleared password and the new account
            // apply in one update.
            accountLoginInterfaceEvent.updateUI(arrayListOf(accountInputElement, passwordInputElement))

            if (!inst) {
                accountLoginInterfaceEvent.showUI()
            }
        } else {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            val b = Bundle().apply {
                putString("username", account)
            }
            // The bundle is set before showUI below, so it is already assigned when the screen is
            // shown again.
            AccountLoginComboUIEvent.pendingBundle = b
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        }
    }

    /**
     * The onSuccess account parameter shadows this function's account. The login screen is filled
     * with the account the web page returns, not the one passed in. If getPassportWebHelper() is
     * null, nothing opens and no callback fires.
     */
    fun forgotPassword(account: String = "", onCloseCallback: ((Int) -> Unit)? = null, onSuccessCallback: (() -> Unit)? = null) {
        PassportLogUtil.i("start forgotPassword", tag = "passport/web/forgot")
        PassportOSHelper.getPassportWebHelper()?.showForgotPasswordWeb(account, object : ForgotPasswordCallback {
            override fun onSuccess(account: String) {
                PassportLogUtil.i("forgotPassword callback onSuccess account: $account", tag = "passport/web/forgot")
                MDKOSTracker.trackLogin(LoginEvent.TYPE_UNSPECIFIC, LoginEvent.STAGE_FORGET_PWD_SUCCESS)
                // The caller's success callback runs before the toast and before the login screen
                // is refilled.
                onSuccessCallback?.invoke()
                ReplaceableUIManager.showToast(OSTools.getString("change_password_success"), "positive")
                // 派发用户名
                back2AccountLogin(account, true)
            }

            override fun onClose(code: Int) {
                PassportLogUtil.d("forgotPassword callback onClose code: $code")
                onCloseCallback?.invoke(code)
            }
        })
    }

    /**
     * Reports the start before opening the page and reports it as shown after showRiskVerifyWeb
     * returns, not from a callback. Both onFailed and onClose report a close and forward only the
     * code to onCloseCallback; the failure message is only logged.
     */
    fun riskyVerify(
        actionTicket: String,
        actionType: RiskVerifyActionType,
        onCloseCallback: ((Int) -> Unit)? = null,
        onSuccessCallback: (() -> Unit)? = null
    ) {
        LoginReporter.reportRiskVerifyStart(actionType.getRawType())
        PassportOSHelper.getPassportWebHelper()?.showRiskVerifyWeb(actionTicket, actionType, object : RiskVerifyCallback {
            override fun onVerifySuccess() {
                LoginReporter.reportRiskVerifySuccess(actionType.getRawType())
                PassportLogUtil.i("riskyVerify callback onVerifySuccess", tag = "passport/login")
                onSuccessCallback?.invoke()
            }

            override fun onFailed(code: Int, msg: String) {
                LoginReporter.reportRiskVerifyClosed(actionType.getRawType())
                PassportLogUtil.d("riskyVerify callback onFailed code: $code msg: $msg")
                onCloseCallback?.invoke(code)
            }

            override fun onClose(code: Int) {
                LoginReporter.reportRiskVerifyClosed(actionType.getRawType())
                PassportLogUtil.d("riskyVerify callback onClose code: $code")
                onCloseCallback?.invoke(code)
            }
        })
        LoginReporter.reportRiskVerifyShown(actionType.getRawType())
    }

    /**
     * Unlike riskyVerify and vietnamRealName, this takes the success callback first and the close
     * callback second. Both outcomes are also sent as H5 log reports, and the close report carries
     * the close code.
     */
    fun forceBindEmail(actionTicket: String, onSuccessCallback: (() -> Unit)? = null, onCloseCallback: ((Int) -> Unit)? = null) {
        PassportOSHelper.getPassportWebHelper()?.showForceBindEmailWeb(actionTicket, object : ForceBindEmailCallback {
            override fun onSuccess() {
                PassportLogUtil.i("forceBindEmail callback onSuccess", tag = "passport/login")
                PassportLogUtil.h5LogInfoReport(
                    mapOf(
                        "msg" to "force_bind_email_web_success",
                        "path" to "passport/login/third/forceBind"
                    )
                )
                onSuccessCallback?.invoke()
            }

            override fun onClose(code: Int) {
                PassportLogUtil.i("forceBindEmail callback onClose code: $code", tag = "passport/login")
                PassportLogUtil.h5LogInfoReport(
                    mapOf(
                        "msg" to "force_bind_email_web_close",
                        "path" to "passport/login/third/forceBind",
                        "close_code" to code.toString()
                    )
                )
                onCloseCallback?.invoke(code)
            }
        })
    }

    // 打开第三方账号绑定页面
    fun bindThird(actionTicket: String, onSuccessCallback: (() -> Unit)? = null, onCloseCallback: ((Int) -> Unit)? = null) {
        // The parameter order matches forceBindEmail, with success first. Both outcomes are logged
        // and forwarded to the optional lambdas without extra reporting.
        PassportOSHelper.getPassportWebHelper()?.showThirdBindWeb(actionTicket, object : ThirdPartyBindCallback2 {
            override fun onSuccess() {
                PassportLogUtil.i("bindThird callback onSuccess", tag = "passport/login")
                onSuccessCallback?.invoke()
            }

            override fun onClose(code: Int) {
                PassportLogUtil.i("bindThird callback onClose code: $code", tag = "passport/login")
                onCloseCallback?.invoke(code)
            }
        })
    }
}
