package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import account.ErrorMessageMapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.auth.result.EmailBindCallback
import app.auth.result.LoginResult2
import app.auth.result.RealNameAction
import app.auth.result.Sentinel
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.oversea.sdk.AuthData
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SchemeActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent
import app.account.SdkException
import account.manager.LoginType
import ticket.DeviceTicketCodec

/**
 * A singleton, so authSate and uiInterfaceId keep their values across calls and are shared by
 * every caller in the process.
 */
object AuthLoginManager {

    /**
     * handleHoYoLabScheme rejects any callback unless this is Authing; openHoYoLab sets it, and
     * nothing in this object sets it back.
     */
    var authSate: AuthState = AuthState.Other
    var isHoYoLabDisplayed: Boolean = false

    /**
     * Empty until openHoYoLab stores an id; it is later passed to afterLogin as
     * sourceUIInterfaceId.
     */
    private var uiInterfaceId: String = ""

    /**
     * Each rejection path below shows the same game_auth_failed toast and records a failed-login
     * stage, so the user sees one message whichever check failed; only the logs tell the cases
     * apart.
     */
    fun handleHoYoLabScheme(uri: Uri?) {
        if (authSate != AuthState.Authing) {
            PassportLogUtil.d("AuthLoginManager, auth state is not authing")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, auth state is not authing", tag = "passport/login/auth")
            return
        }

        // The two accepted hosts match the two listeners that openHoYoLab registers; a link with
        // any other host is treated like a missing one.
        if (uri == null || (uri.host != "auth" && uri.host != "applink.example")) {
            PassportLogUtil.d("AuthLoginManager, uri is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, uri is null", tag = "passport/login/auth")
            return
        }

        val encodeActionTicket = uri.getQueryParameter("actionTicket")
        if (encodeActionTicket == null) {
            PassportLogUtil.d("AuthLoginManager, action ticket is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, action ticket is null", tag = "passport/login/auth")
            return
        }

        // The ticket is decoded before the lifecycle check, but it is only used once that check
        // passes.
        val actionTicket = DeviceTicketCodec.decode(encodeActionTicket)

        // check lifecycle id
        val lifecycleId = uri.getQueryParameter("lifecycleId")
        if (lifecycleId == null) {
            PassportLogUtil.d("AuthLoginManager, lifecycleId is null")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, lifecycleId is null", tag = "passport/login/auth")
            return
        }
        // openHoYoLab sends the primary lifecycle id in AuthData, so a returned id must equal the
        // current one as a string; for example "17" is rejected when the current id is 18.
        if (lifecycleId != LifecycleIdHelper.getPrimaryLifecycleId().toString()) {
            PassportLogUtil.d("AuthLoginManager, lifecycleId mismatch")
            ReplaceableUIManager.showToast(OSTools.getString("game_auth_failed"))
            trackLoginFailure()
            PassportLogUtil.e("AuthLoginManager, lifecycleId mismatch", tag = "passport/login/auth")
            return
        }

        // continue login
        MDKOSTracker.trackLogin(LoginEvent.TYPE_HOYOLAB, LoginEvent.STAGE_LOGIN)
        // The login stage is tracked only after every check above has passed.
        loginWithAuthTicket(authTicket = actionTicket)
    }

    /**
     * If no passport platform exists, this returns without a toast or a failure event, and the
     * progress indicator is never shown.
     */
    private fun loginWithAuthTicket(authTicket: String) {
        PassportLogUtil.d("AuthLoginManager, loginWithAuthTicket")
        val loader = PassportProgressHelper()
        if (PassportOSHelper.passportPlatform() == null) return
        loader.showProgressWithLoading(OSTools.getString("login_request"))

        // The progress indicator is hidden first, before any branch, so it never stays on screen
        // whatever the result type.
        PassportOSHelper.passportPlatform()?.appLoginByAuthTicket(authTicket, LoginType.TicketLoginType.AuthTicketLoginType) {
            loader.hideProgressWithLoading()
            when (it) {
                is LoginResult2.Success -> {
                    onLoginSuccess()
                    PassportLogUtil.i("HoYoLab Auth Login Success", tag = "passport/login/auth")
                }
                is LoginResult2.Failure -> {
                    trackLoginFailure()
                    PassportLogUtil.e("HoYoLab Auth Login Failure ${it.exception.code} ${it.exception.message}",
                        tag = "passport/login/auth")
                    onLoginFailure(it.exception)
                }
                is LoginResult2.NeedReactivate -> {
                    trackLoginFailure()
                    PassportLogUtil.i("HoYoLab Auth Login Need Reactivate", tag = "passport/login/auth")
                    // The reactivate ticket is saved with this login type before signing out, so
                    // the reactivation screen can carry on with the same ticket.
                    PassportOSHelper.setReactivateInfo(PassportOSHelper.ReactivateInfo(LoginType.TicketLoginType.AuthTicketLoginType, it.reactiveActionTicket))
                    UIEventCoordinator.instance.registerReactivationUIFlow()
                    AccountManager.signOut(false)
                    LoginTrackerHelper.setReactivateLoginType(1)
                    LoginTrackerHelper.setReactivateLoginMethod(20)
                    MDKOSRouter.gotoReactivateAccount("com.dalvivex.sdk.platform.module.login.AccountLoginActivity")
                }
                is LoginResult2.NeedVietnamRealName -> {
                    PassportLogUtil.i("HoYoLab Auth Login NeedVietnamRealName", tag = "passport/login/auth")
                    // Confirm is passed to the pending login when the first handler runs, and
                    // Dismiss when the second runs.
                    PassportLoginManager.vietnamRealName(it.realNameActionTicket, { _ ->
                        it.callback(RealNameAction.Confirm)
                        trackLoginFailure()
                    }, {
                        it.callback(RealNameAction.Dismiss)
                    })
                }
                is LoginResult2.NeedBindEmail -> {
                    PassportLogUtil.i("HoYoLab Auth Login NeedBindEmail", tag = "passport/login/auth")
                    PassportOSHelper.getPassportWebHelper()?.showBindEmailWeb(it.bindEmailActionTicket, true, object : EmailBindCallback {
                        // onLoginSuccess runs whatever status the bind-email page closes with.
                        override fun onClose(status: Int) {
                            PassportLogUtil.i("HoYoLab Auth Login showBindEmailWeb onClose $status",
                                tag = "passport/login/pwd")
                            // 绑邮回调，切回主线程
                            Handler(Looper.getMainLooper()).post {
                                onLoginSuccess()
                            }
                        }
                    })
                }
                is LoginResult2.NeedRiskVerify -> {
                    PassportLogUtil.i("HoYoLab Auth Login NeedRiskVerify", tag = "passport/login/auth")
                    // The first handler answers the pending login with EmptySentinel and the
                    // second with UnavailableSentinel.
                    PassportLoginManager.riskyVerify(it.verifyActionTicket,
                        RiskVerifyActionType.TYPE_AUTH_TICKET, { _ ->
                        it.callback(Sentinel.EmptySentinel)
                        trackLoginFailure()
                    }, {
                        it.callback(Sentinel.UnavailableSentinel)
                    })
                }
                is LoginResult2.NeedAgeVerify -> {
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_START_AGE_GATE)
                    // Takes two handlers: the first loads the ticket from the age-gate payload, the
                    // second is the failure path.
                    PassportDialogHelper.showAgeVerifyDialog(it.ageGateTime, {
                        // it.callback is handed to loadTicket, so the pending login carries on
                        // with the ticket loaded from the age-gate payload.
                        PassportLoginHelper.loadTicket(it.ageGatePayload, {
                            trackLoginFailure()
                        }, it.callback)
                    }, {
                        trackLoginFailure()
                    })
                }
                is LoginResult2.NeedAgeVerifyBan -> {
                    // A failed login is recorded only when the pending dialog's handler runs.
                    PassportDialogHelper.showMaPendingDialog {
                        trackLoginFailure()
                    }
                }
                is LoginResult2.NeedAccountBan -> {
                    trackLoginFailure()
                    PassportLogUtil.i("HoYoLab Auth Login NeedAccountBan", tag = "passport/login/auth")
                    // Failure is tracked before the ban dialog opens, so the event is recorded
                    // even if the user never dismisses it.
                    PassportDialogHelper.showAccountBanDialog(it.displayableMsg)
                }
                is LoginResult2.NeedProtectiveBan -> {
                    trackLoginFailure()
                    PassportLogUtil.i("HoYoLab Auth Login NeedProtectiveBan", tag = "passport/login/auth")
                    // The protective-ban dialog's action goes to the forgot-password flow.
                    PassportDialogHelper.showProtectiveBanDialog(it.displayableMsg, {
                        PassportLoginManager.forgotPassword()
                    })
                }
                is LoginResult2.AgeBlockedNeedAppeal -> {
                    PassportDialogHelper.showLoginFailDialog(it.ageGatePayload, {
                        trackLoginFailure()
                    })
                }
            }
        }
    }

    /**
     * No toast is shown when the mapper has no message for this error.
     */
    private fun onLoginFailure(error: SdkException) {
        ErrorMessageMapper.toMessage(error)?.also {
            ReplaceableUIManager.showToast(it)
        }
    }

    /**
     * Public, so other flows can finish an auth login; the account is read from AccountManager at
     * call time, and the stored uiInterfaceId marks where the flow began.
     */
    fun onLoginSuccess() {
        MDKOSTracker.trackLogin(LoginEvent.TYPE_HOYOLAB, LoginEvent.STAGE_LOGIN_SUCCESS)
        PassportLoginManager.afterLogin(
            account = AccountManager.getCurrentAccount(),
            sourceUIInterfaceId = uiInterfaceId,
            source = "auth",
            extensionData = 20
        )
    }

    private fun trackLoginFailure() {
        MDKOSTracker.trackLogin(LoginEvent.TYPE_HOYOLAB, LoginEvent.STAGE_LOGIN_FAILED)
    }

    /**
     * Checks only whether some activity resolves the sign-in scheme. It returns false when there
     * is no current activity, even if the app is installed.
     */
    fun isHoYoLabInstalled(): Boolean {
        val uri: Uri = Uri.parse("hoyolabauth://signin")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val activity = ComboApplication.getCurrentActivity()
        if (activity == null) {
            PassportLogUtil.e("AuthLoginManager, isHoYoLabInstalled, activity is null")
            return false
        }
        val result = intent.resolveActivity(activity.packageManager) != null
        PassportLogUtil.i("AuthLoginManager, isHoYoLabInstalled, result: $result")
        return result
    }

    fun openHoYoLab(interfaceId: String) {
        // State and interface id are set before the key check, so an early return below still
        // leaves authSate as Authing.
        authSate = AuthState.Authing
        this.uiInterfaceId = interfaceId
        MDKOSTracker.trackLogin(LoginEvent.TYPE_HOYOLAB, LoginEvent.STAGE_START_THIRD_LOGIN)
        // Get data from login service
        val authorizedKey = PassportOSHelper.passportPlatform()?.hoyolabAuthorizeKey()
        // A null or empty key ends the flow with only a log entry: no toast and no failure event.
        if (authorizedKey.isNullOrEmpty()) {
            PassportLogUtil.e("AuthLoginManager, authorizedKey is null or empty")
            return
        }

        val uri: Uri = Uri.parse("hoyolabauth://signin")
        // The arguments are game biz, primary lifecycle id, host package name, authorize key and
        // the current time in milliseconds as a string; the lifecycle id is checked again when the
        // app links back.
        val authData = AuthData(
            SDKInfo.gameBiz(),
            LifecycleIdHelper.getPrimaryLifecycleId(),
            ComboApplication.getContext().packageName,
            authorizedKey,
            System.currentTimeMillis().toString()
        )

        PassportLogUtil.d("AuthLoginManager, openHoYoLab, uri: $uri")
        PassportLogUtil.d("AuthLoginManager, openHoYoLab, authData: $authData")

        val intent = Intent(Intent.ACTION_VIEW, uri)
        val bundle = Bundle()
        bundle.putSerializable("authData", authData)
        intent.putExtras(bundle)
        // NEW_TASK with CLEAR_TASK starts the external app in its own fresh task rather than on
        // top of this one.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val activity = ComboApplication.getCurrentActivity()
        if (activity == null) {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab, activity is null")
            trackLoginFailure()
            return
        }
        // No activity resolving the intent is treated as the app not being installed: the user
        // gets a toast and a failure is recorded.
        if (intent.resolveActivity(activity.packageManager) == null) {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab, resolveActivity is null")
            ReplaceableUIManager.showToast(OSTools.getString("check_hoyolab_installed"))
            trackLoginFailure()
        } else {
            PassportLogUtil.i("AuthLoginManager, openHoYoLab start activity")
            // Both listeners are registered before startActivity, so a returning app link or
            // custom-scheme link reaches handleHoYoLabScheme.
            SchemeActivity().registerDeepLinkListener("applink.example") {
                PassportLogUtil.i("AuthLoginManager, Asset Link callback, uri = $it")
                handleHoYoLabScheme(it)
            }
            SchemeActivity().registerDeepLinkListener("auth") {
                PassportLogUtil.i("AuthLoginManager, Custom Scheme callback, uri = $it")
                handleHoYoLabScheme(it)
            }
            activity.startActivity(intent)
        }
    }
}
