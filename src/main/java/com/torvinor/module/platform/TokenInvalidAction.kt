/*
 * Shows one blocking dialog when a token is invalid, and on confirm clears the login state.
 * isShowing makes any call made while the dialog is up do nothing but record a tracking event.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.app.Dialog
import com.landaren.combo.MHYCombo
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object TokenInvalidAction {
    @JvmField
    var isShowing: Boolean = false

    @JvmField
    var m__m: RuntimeDirector? = null

    operator fun invoke(activity: Activity, errorMessage: String, onConfirm: (() -> Unit)? = null) {
        m__m?.takeIf { it.isRedirect(0) }?.let { director ->
            director.invocationDispatch(0, this, arrayOf<Any?>(activity, errorMessage, onConfirm))
            Unit
        } ?: run {
            // The event is traced before the isShowing check, so event (2,1) is recorded even for
            // calls that show no dialog.
            CommonTracker.tracePayment(
                CommonTracker.PaymentEvent(
                    2,
                    1
                )
            )
            if (isShowing) {
                return
            }

            // dialog is declared first so the confirm lambda can reach its own dialog.
            var dialog: Dialog? = null
            dialog = OneButtonDialog(
                activity,
                {
                    // The caller's onConfirm runs before the login state is invalidated and the
                    // dialog closes.
                    onConfirm?.invoke()
                    (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
                    dialog?.dismiss()
                    // Only this handler resets isShowing, and the dialog cannot be cancelled by a
                    // touch outside or by back, so confirming is what allows a new dialog.
                    isShowing = false
                    CommonTracker.tracePayment(
                        CommonTracker.PaymentEvent(
                            2,
                            2
                        )
                    )
                },
                errorMessage,
                MultiLangManager.getString("login_again")
            ).also {
                dialog = it
            }
            dialog?.show()

            (dialog as OneButtonDialog).setCanceledOnTouchOutside(false)
            (dialog as OneButtonDialog).setCancelable(false)
            isShowing = true
        }
    }


}
