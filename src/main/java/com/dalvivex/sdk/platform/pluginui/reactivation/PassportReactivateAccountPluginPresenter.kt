/*
 * Reactivates an account through the Passport platform module, using the ticket and sign-in data
 * kept in PassportOSHelper.reactivateInfo. reactivate shows a loading indicator, sends the request
 * and hides the indicator when the callback arrives. On success it clears reactivateInfo, closes
 * this UI, shows a success toast and routes back. On failure it tracks the error and shows a
 * mapped message, leaving the screen open so the user can try again.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation

import account.ErrorMessageMapper
import app.auth.result.UnitResult

import com.torvinor.module.passport.platform.os.IPassportPlatformOSModuleInternal
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.passport.PassportProgressHelper
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ActiveEvent

/**
 * 通过 Passport 平台模块重新激活账号
 *
 */
class PassportReactivateAccountPluginPresenter : ReactivateAccountPluginPresenter() {

    override fun reactivate() {
        MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE)
        val reactivateInfo = PassportOSHelper.reactivateInfo
        // With no pending reactivation data there is nothing to send, so it routes back without
        // making a request.
        if (reactivateInfo == null) {
            MDKOSRouter.backFromReactivateAccount()
            return
        }
        val progressHelper = PassportProgressHelper()
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        val module: IPassportPlatformOSModuleInternal? =
            PassportOSHelper.passportPlatform()
        if (module != null) {
            module.reactivateAccount(
                reactivateInfo.reactivateActionTicket,
                reactivateInfo.loginType,
                reactivateInfo.thirdPartyToken,
                reactivateInfo.thirdPartySignInTime
            ) { result ->

                progressHelper.hideProgressWithLoading()

                // A result that is neither UnitSuccess nor UnitFailure only hides the progress
                // indicator.
                if (result !is UnitResult.UnitSuccess) {
                    if (result is UnitResult.UnitFailure) {
                        val accountError = result.exception
                        MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_FAILURE)
                        PassportLogUtil.i("PassportReactivateAccountPluginPresenter onFailure " + accountError.code + " " + accountError.message)
                        val message = ErrorMessageMapper.toMessage(accountError)
                        // A toast appears only when ErrorMessageMapper gives a message for this
                        // error.
                        if (message != null) {
                            ReplaceableUIManager.showToast(message)
                        }
                    }
                } else {

                    // Cleared right after success, so a later reactivate call routes back instead
                    // of sending the used ticket again.
                    PassportOSHelper.reactivateInfo = null
                    MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_SUCCESS)
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                    ReplaceableUIManager.showToast(OSTools.getString("account_reactivate_success"), "positive")
                    MDKOSRouter.backFromReactivateAccount()
                }
            }
        } else {
            // With no module available, no request is made; the indicator is hidden and the user
            // stays on this screen.
            progressHelper.hideProgressWithLoading()
        }
    }

}
