/*
 * Handles the reply to an age-gate ticket submitted during passport login. ageUpdateTicket shows a
 * loading indicator, sends the ticket through the passport platform, and when the asynchronous
 * reply arrives it hides the indicator, usually calls backToLogin and sends a tracker event.
 * Depending on the reply, it then either delivers a Success to the shared companion callback or
 * clears that callback. Because the callback lives in the companion object, it is shared by every
 * presenter instance.
 */
package com.dalvivex.sdk.platform.module.other.passport

import android.os.Handler
import android.os.Looper
import app.account.DetailedException
import account.ErrorMessageMapper
import app.auth.result.AgeGateAction
import app.auth.result.AgeTicketResult
import app.auth.result.AuthStep
import app.auth.result.ProcessResult
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.passport.PassportDialogHelper
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager
import com.dalvivex.sdk.platform.module.login.passport.PassportNativeProgressHelper
import com.dalvivex.sdk.platform.module.other.AgeInputActivity
import com.dalvivex.sdk.platform.module.other.AgeInputPresenter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent

class PassportAgeInputPresenter(activity: AgeInputActivity) : AgeInputPresenter(activity) {

    /**
     * Posts the toast to the main looper 300 ms later. Every caller runs it after backToLogin, so
     * the message is queued behind that screen change.
     */
    private fun showToastWithDelay(msgString: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            ReplaceableUIManager.showToast(msgString)
        }, 300L)
    }

    override fun ageUpdateTicket(
        ticket: String?,
        accountName: String?,
        payload: String,
        isReg: Boolean,
        backToLogin: () -> Unit,
    ) {
        // A null ticket returns before any progress indicator or platform call, and the shared
        // callback is left as it is.
        if (ticket == null) {
            ReplaceableUIManager.showToast(OSTools.getString("network_json_error"))
            return
        }

        // 在函数内定义进度管理辅助对象
        val progressHelper = PassportNativeProgressHelper()
        // The platform is checked before the indicator is shown, so a missing platform never
        // leaves a loading indicator that nothing would hide.
        if (PassportOSHelper.passportPlatform() == null) return
        progressHelper.showProgressWithLoading(OSTools.getString("login_request"))
        
        // accountName.toString() turns a null name into the text "null".
        PassportOSHelper.passportPlatform()?.updateTicket(ticket, accountName.toString(), null) {
            // 使用函数内管理的进度条收起
            progressHelper.hideProgressWithLoading()

            when (it) {
                is AuthStep.SubmittedStep -> {
                    // A reply at the submitted step is reported as an unknown error and clears the
                    // callback without giving a result.
                    backToLogin.invoke()
                    showToastWithDelay(OSTools.getString("network_json_error"))
                    callback = null
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.getAgeTicketId())
                }

                is AuthStep.InitialStep -> {
                    backToLogin.invoke()
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_REACH_AGE, LoginTrackerHelper.getAgeTicketId())
                    // The Success, carrying the ticket id from the reply, is delivered 200 ms
                    // after backToLogin. The callback is then cleared so it cannot fire again.
                    Handler(Looper.getMainLooper()).postDelayed({
                        callback?.invoke(AgeTicketResult.Success(it.data.ticketId))
                        callback = null
                    }, 200L)
                }

                is AuthStep.CompletedStep, is AuthStep.CancelledStep, is AuthStep.TimedOutStep,
                is AuthStep.RetryingStep,
                -> {
                    // Completed, cancelled, timed-out and retrying replies are all treated as not
                    // reaching the age. The gate is marked blocked and the web age check opens
                    // with the payload, and the callback is cleared only if that page reports
                    // Dismiss.
                    AgeGateLifecycleManager.onAgeGateBlocked()
                    backToLogin.invoke()
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UN_REACH_AGE, LoginTrackerHelper.getAgeTicketId())
                    PassportLoginManager.ageVerifyWeb(payload) { ageVerifyWebAction ->
                        if (ageVerifyWebAction is AgeGateAction.Dismiss) {
                            callback = null
                        }
                    }
                }

                is AuthStep.VerifyingStep -> {
                    AgeGateLifecycleManager.onAgeGateBlocked()
                    backToLogin.invoke()
                    // The callback is not touched in this branch; only a register or login failure
                    // dialog is shown.
                    if (it.data.isRegister) {
                        PassportDialogHelper.showRegisterFailDialog()
                    } else {
                        PassportDialogHelper.showLoginFailDialog(payload)
                    }
                }

                is ProcessResult.ProcessFailure -> {
                    // Only a DetailedException returns to login and gets the delayed toast. Any
                    // other exception is toasted at once on the current screen, and a null mapped
                    // message shows no toast.
                    if (it.exception is DetailedException) backToLogin.invoke()
                    ErrorMessageMapper.toMessage(it.exception)?.let { msg ->
                        if (it.exception is DetailedException) showToastWithDelay(msg) else ToastUtils.show(msg)
                    }
                    callback = null
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.getAgeTicketId())
                }

                is ProcessResult.ProcessInvalidVerify -> {
                    // Invalid-verify and invalid-payload replies both show the server's
                    // displayable message and clear the callback.
                    backToLogin.invoke()
                    showToastWithDelay(it.displayableMsg)
                    callback = null
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.getAgeTicketId())
                }

                is ProcessResult.ProcessInvalidPayLoad -> {
                    backToLogin.invoke()
                    showToastWithDelay(it.displayableMsg)
                    callback = null
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.getAgeTicketId())
                }
            }
        }
    }

    companion object {
        /**
         * Set by code outside this presenter, this callback receives the Success result. The reply
         * branches above set it to null once it has been used or the flow has failed.
         */
        var callback: ((AgeTicketResult) -> Unit)? = null
    }
}
