/*
 * Sends the account reactivation request with the tickets that a third-party login stored in
 * PassportOSHelper.reactivateInfo, and returns to account login when it succeeds. The loading
 * indicator is shown before the platform call and hidden first thing in its callback. The result
 * then decides the tracking, the toast and the navigation.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.ErrorMessageMapper
import app.auth.result.UnitResult
import com.torvinor.module.passport.platform.os.IPassportPlatformOSModuleInternal
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.ReactivateAccountActivity
import com.dalvivex.sdk.platform.module.login.ReactivateAccountPresenter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ActiveEvent

/**
 * Passport 平台化版本的重新激活账号 Presenter
 *
 * 通过 [IPassportPlatformOSModuleInternal] 调用重新激活接口。
 */
internal class PassportReactivateAccountPresenter(activity: ReactivateAccountActivity) :
    ReactivateAccountPresenter(activity) {

    val activity: ReactivateAccountActivity = activity

    override fun reactivate(onSuccuss: () -> Unit) {
        MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE)
        // Without stored info there is nothing to reactivate, so the user is sent back to account
        // login with an empty account name.
        val reactivateInfo = PassportOSHelper.reactivateInfo ?: run {
            PassportLoginManager.back2AccountLogin("", false)
            return
        }

        val progressHelper = PassportProgressHelper()
        // This check comes before the progress is shown, so no indicator is left open when the
        // platform module is absent.
        if (PassportOSHelper.passportPlatform() == null) return
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))

        // The token and the millisecond sign-in time recorded by ThirdPartyLoginHandler go out as
        // the certification ticket and the certification type.
        PassportOSHelper.passportPlatform()?.reactivateAccount(
            reactivateActionTicket = reactivateInfo.reactivateActionTicket,
            loginType = reactivateInfo.loginType,
            certificationTicket = reactivateInfo.thirdPartyToken,
            certificationType = reactivateInfo.thirdPartySignInTime
        ) { result ->
            progressHelper.hideProgressWithLoading()
            when (result) {
                is UnitResult.UnitSuccess -> {
                    // Clearing the info makes any later reactivate call take the early
                    // back-to-login path instead of reusing this ticket.
                    PassportOSHelper.reactivateInfo = null
                    MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_SUCCESS)
                    ReplaceableUIManager.showToast(OSTools.getString("account_reactivate_success"), "positive")
                    PassportLoginManager.back2AccountLogin(reactivateInfo.reactivateAccountName ?: "", false)
                }
                is UnitResult.UnitFailure -> {
                    val error = result.exception
                    MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_FAILURE)
                    PassportLogUtil.i("PassportReactivateAccountPresenter onFailure ${error.code} ${error.message}")
                    // When the mapper returns null, no toast is shown and the failure is only
                    // tracked and logged.
                    val msg = ErrorMessageMapper.toMessage(error)
                    if (msg != null) {
                        ReplaceableUIManager.showToast(msg)
                    }
                }
            }
        }
    }
}
