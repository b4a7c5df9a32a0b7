/*
 * Runs when the logout dialog is cancelled: it dismisses the dialog, clears the handler's
 * reference to it and reports code -105 through CallbackManager.
 */
package com.torvinor.module.platform

import com.torvinor.framework.view.EnsureTwoBtnDialog

internal class LogoutCancelAction(private val pHd: PlatformHandler, private val dialog: EnsureTwoBtnDialog) : () -> Unit {

    override fun invoke() { onCancel() }

    private fun onCancel() {
        dialog.dismiss()
        pHd.logoutDialog = null
        CallbackManager.instance.callLogoutResult(-105, "user logout cancel in combo")
    }
}
