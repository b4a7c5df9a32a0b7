/*
 * Turns the outcome of verifying an account picked on the select page into the next login step.
 * Each call hides the progress indicator, then branches on the outcome: success finishes login,
 * and the real-name and age-verify outcomes open further dialogs built from this package's small
 * callback classes. The two age-blocked outcomes mark the account blocked and show a dialog, while
 * token and general failures track stage 6 and tell the user. The account and interface id given
 * at construction feed the tracking and follow-up calls.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import account.ErrorMessageMapper
import app.auth.result.VerifyOutcome
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent

internal class SelectUiVerifyLoginCallback(
    private val progressHelper: PassportProgressHelper,
    private val accountEntity: AccountEntity,
    private val interfaceId: String?,
    private val closePage: () -> Unit,
) : (VerifyOutcome) -> Unit {
    override fun invoke(verifyTokenAction: VerifyOutcome) {
        // Runs before the branch, so the indicator is hidden whatever the outcome, including one
        // no branch matches.
        progressHelper.hideProgressWithLoading()
        when (verifyTokenAction) {
            is VerifyOutcome.Success -> {
                // Success is the only branch here that reports stage 5; the failure branches
                // report stage 6.
                MDKOSTracker.trackAccountList(
                    stage = 5,
                    chooseAccountId = accountEntity.uid,
                )
                // The account comes from AccountManager's current account, not from the
                // constructor's accountEntity.
                val account = AccountManager.getCurrentAccount()
                PassportLoginManager.afterLogin(account, interfaceId, "selectUi", extensionData = 2)
            }
            is VerifyOutcome.NeedVietnamRealName -> {
                PassportLogUtil.i("selectUi accountListSignInVerify needVietnamRealName", tag = "passport/login/verify/selectUI")
                // The real-name flow gets the ticket, and both callbacks are given the outcome
                // itself.
                PassportLoginManager.vietnamRealName(
                    verifyTokenAction.realNameActionTicket,
                    SelectUiVerifyIntCallback(verifyTokenAction, accountEntity),
                    SelectUiVerifyDismissCallback(verifyTokenAction),
                )
            }
            is VerifyOutcome.NeedAgeVerify -> {
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_START_AGE_GATE)
                // SelectUiVerifyTicketLogin casts its outcome to NeedAgeVerify, which holds
                // because it is built from this branch's outcome.
                PassportDialogHelper.showAgeVerifyDialog(
                    verifyTokenAction.ageGatePayload,
                    SelectUiVerifyTicketLogin(verifyTokenAction, interfaceId, accountEntity),
                    SelectUiTrackAccountList(accountEntity),
                )
            }
            is VerifyOutcome.AgeBlockedNeedAppeal -> {
                // The account is marked blocked before the dialog shows; the dialog's click then
                // tracks stage 6 and opens the ban UI.
                AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                PassportDialogHelper.showLoginFailDialog(
                    ageGatePayload = verifyTokenAction.ageGatePayload,
                    onClick = SelectUiAgeBlockedDialog(accountEntity, interfaceId),
                )
            }
            is VerifyOutcome.NeedAgeVerifyBan -> {
                // Same order as the appeal case, but the confirm action of the pending dialog does
                // the tracking and opens the ban UI.
                AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
                PassportDialogHelper.showMaPendingDialog(
                    onConfirmClick = SelectUiAgeVerifyBanDialog(accountEntity, interfaceId),
                )
            }
            is VerifyOutcome.TokenInvalid -> {
                PassportLogUtil.e("selectUi accountListSignInVerify, token invalid", tag = "passport/login/verify/selectUI")
                MDKOSTracker.trackAccountList(
                    stage = 6,
                    chooseAccountId = accountEntity.uid,
                )
                val msg = OSTools.getString("token_invalid")
                ReplaceableUIManager.showToast(msg, "negative")
                // The select page is closed first, then the "Login.OverseaAccountLogin" interface
                // is shown for a new sign-in.
                closePage()
                ReplaceableUIManager.getInterfaceEvent(
                    "Login.OverseaAccountLogin",
                ).showUI()
            }
            is VerifyOutcome.Failure -> {
                PassportLogUtil.e("selectUi accountListSignInVerify onFailure. ${verifyTokenAction.exception.code} ${verifyTokenAction.exception.message}", tag = "passport/login/verify/selectUI")
                MDKOSTracker.trackAccountList(
                    stage = 6,
                    chooseAccountId = accountEntity.uid,
                )
                val dest = ErrorMessageMapper.toMessage(verifyTokenAction.exception)
                // No toast is shown when the mapper returns null for this exception.
                dest ?.let { ReplaceableUIManager.showToast(it) }
            }
        }
    }
}
