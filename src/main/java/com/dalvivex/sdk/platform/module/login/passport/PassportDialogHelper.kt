/*
 * Shows the login-flow dialogs for protective bans, account suspension, age verification, an
 * unavailable age gate, and age-based register or login failure, and reports each stage (reveal,
 * confirm, cancel, appeal) to MDKOSTracker. Every public method except showMaPendingDialog posts
 * its work to the main looper with a 300 ms delay, so the call returns before anything is shown.
 * The protective-ban and account-ban methods go through showDialog. showDialog uses the
 * replaceable Common.Confirm screen when SDKInfo reports the new UI outside cloud gaming, and
 * otherwise a legacy dialog chosen by DialogType. Legacy dialogs are made non-cancelable, so only
 * their button listeners dismiss them and run the caller's callbacks.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.AgeGateAction

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.Tools
import com.landaren.combo.dialog.AgeAppealTipsDialog
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.OneButtonTitleDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.AgeAppealTipsDialogLayout
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AccountBanEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateBanEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ProtectiveBanEvent

import org.json.JSONObject

object PassportDialogHelper {

    /**
     * Only the legacy branch of showDialog reads this. The new-UI branch always shows a confirm
     * screen with both a cancel and a confirm button.
     */
    enum class DialogType {
        ONE_BUTTON_DIALOG,
        TWO_BUTTON_DIALOG
    }

    /**
     * Empties the account and password fields of the Login.OverseaAccountLogin screen after an
     * account-ban dialog is answered. Any throwable is caught and only logged, so a missing
     * element or interface never reaches the dialog callback.
     */
    private fun clearInput() {
        try {
            val uiManager = ReplaceableUIManager
            val loginEvent = uiManager.getInterfaceEvent("Login.OverseaAccountLogin")
            // On the new UI the two input elements are blanked in place and pushed back with
            // updateUI. The screen stays open.
            if (SDKInfo.isNap() && !SDKInfo.isZennoRio()) {
                // 新UI，云游戏除外
                val inputElement: ComboElement =
                    loginEvent.elementsManager().getElement("Login.OverseaAccountLogin.AccountInput")
                inputElement.text = ""
                val inputPasswordElement: ComboElement =
                    loginEvent.elementsManager().getElement("Login.OverseaAccountLogin.PasswordInput")
                inputPasswordElement.text = ""
                val loginElements = ArrayList<ComboElement>()
                loginElements.add(inputElement)
                loginElements.add(inputPasswordElement)

                // Both elements are sent in one list, so the screen refreshes the account and
                // password fields together.
                loginEvent.updateUI(loginElements)
            } else {
                // On the other UI the screen is closed and reopened instead. The empty username
                // bundle is stored in pendingBundle before showUI, so it is already in place when
                // the screen is shown again.
                uiManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
                val args = Bundle()
                args.putString("username", "")
                AccountLoginComboUIEvent.pendingBundle = args
                uiManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            }
        } catch (throwable: Throwable) {
            PassportLogUtil.d("Error:showAccountBanDialog:clearInput")
        }
    }

    /**
     * Shows a confirm/cancel prompt and routes each button to the matching callback. cancelMsg
     * falls back to the "cancel" string only on the new UI. The legacy TwoButtonDialog receives it
     * as given, which may be null.
     */
    private fun showDialog(
        title: String,
        displayMsg: String,
        confirmMsg: String,
        onConfirmClick: () -> Unit,
        cancelMsg: String? = null,
        onCancelClick: () -> Unit,
        dialogType: DialogType
    ) {
        // Runs on the main thread 300 ms after the call, whatever thread the caller is on.
        Handler(Looper.getMainLooper()).postDelayed({
            if (SDKInfo.isNap() && !SDKInfo.isZennoRio()) {
                // 新UI，云游戏除外
                CommonUIManager.showDefaultConfirm(displayMsg, cancelMsg ?: OSTools.getString("cancel"), confirmMsg,
                        object : CommonUIManager.IConfirmAction {
                            override fun onLeftButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                                // The Common.Confirm interface is closed before the callback runs,
                                // so a callback that opens another screen does not end up under
                                // the old prompt.
                                ReplaceableUIManager.closeUserInterface("Common.Confirm")
                                onCancelClick()
                            }

                            override fun onRightButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
                                ReplaceableUIManager.closeUserInterface("Common.Confirm")
                                onConfirmClick()
                            }

                            // Back presses are ignored here, so neither callback fires until a
                            // button is pressed.
                            override fun onBackPressed() {
                                // Empty
                            }
                        })
            } else {
                // The dialog is declared before it is built so the listeners can capture it and
                // dismiss it. Clicks only arrive after show(), when the variable is already
                // assigned.
                var dialog: Dialog? = null
                when (dialogType) {
                    // The one-button dialog has no cancel button, so on this path onCancelClick
                    // can never run.
                    DialogType.ONE_BUTTON_DIALOG -> {
                        dialog = OneButtonTitleDialog(
                            ComboApplication.getCurrentActivity(),
                            title,
                            displayMsg,
                            confirmMsg,
                            object : OneButtonTitleDialogLayout.OnClickListener {
                                override fun onClick() {
                                    dialog?.dismiss()
                                    onConfirmClick()
                                }
                            }
                        )
                    }

                    DialogType.TWO_BUTTON_DIALOG -> {
                        dialog = TwoButtonDialog(
                            ComboApplication.getCurrentActivity(),
                            object : TwoButtonDialog.OnClickListener {
                                override fun onLeftButtonClick() {
                                    dialog?.dismiss()
                                    onCancelClick()
                                }

                                override fun onRightButtonClick() {
                                    dialog?.dismiss()
                                    onConfirmClick()
                                }
                            },
                            title,
                            displayMsg,
                            cancelMsg,
                            confirmMsg
                        )
                    }
                }
                // The when covers both enum values and assigns in each branch, which is why dialog
                // is known to be non-null here.
                dialog.show()
                // Outside touches and back presses are disabled, so only the buttons can close the
                // dialog.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            }
        }, 300)
    }

    /**
     * Protective-ban prompt. Confirm means the "reset password" action, and cancel is optional for
     * the caller.
     */
    fun showProtectiveBanDialog(
        displayMsg: String?,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit = {},
    ) {

        // The reveal stage is tracked at call time, about 300 ms before the dialog actually
        // appears.
        MDKOSTracker.trackProtectiveBan(ProtectiveBanEvent.STAGE_REVEAL)
        showDialog(
            title = OSTools.getString("oversea_login_reset_password_title"),
            displayMsg = if (TextUtils.isEmpty(displayMsg) || displayMsg == null) {
                OSTools.getString("oversea_login_reset_password_msg")
            } else {
                displayMsg
            },
            confirmMsg = OSTools.getString("oversea_login_reset_password_btn"),
            onConfirmClick = {
                PassportLogUtil.i("onNeedProtectiveBan Forget password clicked")
                MDKOSTracker.trackProtectiveBan(ProtectiveBanEvent.STAGE_CONFIRM)
                onConfirmClick()
            },
            cancelMsg = OSTools.getString("cancel"),
            onCancelClick = {
                PassportLogUtil.i("onNeedProtectiveBan Cancel clicked")
                MDKOSTracker.trackProtectiveBan(ProtectiveBanEvent.STAGE_CANCEL)
                onCancelClick()
            },
            dialogType = DialogType.TWO_BUTTON_DIALOG
        )
    }

    /**
     * Account-suspension notice. Both outcomes record a confirm stage and clear the login inputs,
     * so the user returns to an empty login screen either way.
     */
    fun showAccountBanDialog(
        displayMsg: String?
    ) {
        MDKOSTracker.trackAccountBan(AccountBanEvent.STAGE_REVEAL)
        showDialog(
            title = OSTools.getString("account_suspended_title"),
            displayMsg = if (TextUtils.isEmpty(displayMsg) || displayMsg == null) {
                OSTools.getString("account_suspended_default_content")
            } else {
                displayMsg
            },
            confirmMsg = OSTools.getString("next"),
            onConfirmClick = {
                MDKOSTracker.trackAccountBan(AccountBanEvent.STAGE_CONFIRM)
                clearInput()
            },
            cancelMsg = OSTools.getString("cancel"),
            onCancelClick = {
                MDKOSTracker.trackAccountBan(AccountBanEvent.STAGE_CONFIRM)
                clearInput()
            },
            dialogType = DialogType.ONE_BUTTON_DIALOG
        )
    }

    /**
     * Age-verification prompt. The tips text comes from AgeValidator.getValidationTips, and a null
     * context is passed as an empty string.
     */
    fun showAgeVerifyDialog(
        context: String?,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit = {}
    ) {
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_REVEAL)

        // Like showDialog, this shows the dialog on the main thread 300 ms later. Here the dialog
        // is always the legacy TwoButtonCustomDialog, whatever UI mode is active.
        Handler(Looper.getMainLooper()).postDelayed({
            var dialog: TwoButtonCustomDialog? = null
            dialog = TwoButtonCustomDialog(
                ComboApplication.getCurrentActivity(),
                object : TwoButtonCustomDialogLayout.OnClickListener {
                    override fun onLeftButtonClick() {
                        dialog?.dismiss()
                        onCancelClick()
                        // Tracking runs after the caller's callback, so a callback that throws
                        // skips this event.
                        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_CANCEL)
                    }

                    override fun onRightButtonClick() {
                        dialog?.dismiss()
                        onConfirmClick()
                        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_NEXT)
                    }
                },
                OSTools.getString("account_age_verify_title"),
                AgeValidator.getValidationTips(context ?: ""),
                OSTools.getString("cancel"),
                OSTools.getString("tips_confirm")
            )
            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // The soft keyboard is hidden after the dialog is shown, so it does not stay over the
            // login screen.
            Tools.hideKeyboard(ComboApplication.getCurrentActivity())
        }, 300)
    }

    // account_age_gate_unavailable_confirm
    fun showMaPendingDialog(
        onConfirmClick: () -> Unit = {},
    ) {
        // Shown immediately rather than posted, so this relies on the caller already being on the
        // main thread and having a current activity.
        var dialog: OneButtonDialog? = null
        dialog = OneButtonDialog(
            ComboApplication.getCurrentActivity(),
            {
                // Both listeners given to OneButtonDialog do the same three steps, so either way
                // of closing counts as a confirm.
                dialog?.dismiss()
                onConfirmClick()
                MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
            },
            { _, _ ->
                dialog?.dismiss()
                onConfirmClick()
                MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
            },
            "",
            Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm")
        )
        // The dialog is non-cancelable, so it only closes through those two listeners.
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        // Unlike the other methods, the reveal stage here is tracked after show() returns.
        MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_REVEAL)
    }

    // age_forbid_by_law register_failed tips_confirm
    fun showRegisterFailDialog(
        onConfirmClick: () -> Unit = {},
    ) {
        // The fail-tips stage is tracked with the current age ticket id before the dialog is
        // queued.
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_REGISTER, AgeGateEvent.STAGE_SHOW_FAIL_TIPS, LoginTrackerHelper.ageTicketId)
        Handler(Looper.getMainLooper()).postDelayed({
            var dialog: OneButtonTitleDialog? = null
            val act = ComboApplication.getCurrentActivity()
            // If there is no activity, or it is finishing or destroyed, nothing is shown. In that
            // case onConfirmClick is never invoked.
            if (act != null && !act.isFinishing&& !act.isDestroyed) {
                dialog = OneButtonTitleDialog(
                    act,
                    OSTools.getString("register_failed"),
                    OSTools.getString("age_forbid_by_law"),
                    OSTools.getString("tips_confirm"),

                    object : OneButtonTitleDialogLayout.OnClickListener {
                        override fun onClick() {
                            dialog?.dismiss()
                            onConfirmClick()
                        }
                    }
                )
                dialog.show()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                Tools.hideKeyboard(ComboApplication.getCurrentActivity())
            }
        }, 300)
    }

    /**
     * Login failure caused by the age gate. Cancel only closes the dialog. Appeal also opens the
     * age-appeal web flow with ageGatePayload.
     */
    fun showLoginFailDialog(
        ageGatePayload: String,
        onClick: () -> Unit = {},
        onAgeAppealWebClose: () -> Unit = {}
    ) {
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_SHOW_FAIL_TIPS, LoginTrackerHelper.ageTicketId)

        Handler(Looper.getMainLooper()).postDelayed({
            var dialog: AgeAppealTipsDialog? = null
            val act = ComboApplication.getCurrentActivity()
            // Same activity guard as the register-fail dialog. When it fails, neither onClick nor
            // onAgeAppealWebClose is ever called.
            if (act != null && !act.isFinishing&& !act.isDestroyed) {
                dialog = AgeAppealTipsDialog(
                    act,
                    object : AgeAppealTipsDialogLayout.OnClickListener {
                        override fun onCancelButtonClick() {
                            dialog?.dismiss()
                            onClick()
                        }

                        override fun onConfirmButtonClick() {
                            dialog?.dismiss()
                            // onClick runs for both buttons before anything else, so the caller
                            // learns the dialog closed before the appeal page opens.
                            onClick()

                            // Of the results reported by the appeal web flow, only WebClosed is
                            // forwarded to onAgeAppealWebClose. All other AgeGateAction values are
                            // ignored.
                            PassportLoginManager.ageAppealWeb(ageGatePayload) { payload ->
                                when (payload) {
                                    is AgeGateAction.WebClosed -> {
                                        onAgeAppealWebClose()
                                    }

                                    else -> {}
                                }
                            }

                            // The appeal stage is recorded right after the web flow is requested,
                            // without waiting for it to finish.
                            MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_APPEAL, LoginTrackerHelper.ageTicketId)
                        }
                    },
                    OSTools.getString("login_failed"),
                    OSTools.getString("age_forbid_by_law"),
                    OSTools.getString("age_error_prove"),
                    OSTools.getString("cancel"),
                    OSTools.getString("age_appeal")
                )
                dialog.show()
                // 只能点确认和取消按钮
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                // The keyboard is hidden after show(), matching the other delayed dialogs.
                Tools.hideKeyboard(ComboApplication.getCurrentActivity())
            }
        }, 300)
    }
}
