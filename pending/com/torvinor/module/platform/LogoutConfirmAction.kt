/*
 * Runs when the logout dialog is confirmed: it dismisses the dialog, clears the handler's
 * reference to it, then calls logout on PlatformTemp.
 */
package com.torvinor.module.platform

import com.torvinor.framework.view.EnsureTwoBtnDialog

internal class LogoutConfirmAction(
    private val pHd: PlatformHandler,
    private val dialog: EnsureTwoBtnDialog,
    private val temp: PlatformTemp) : () -> Unit {

    override fun invoke() { onConfirm() }

    private fun onConfirm() {
        dialog.dismiss()
        pHd.logoutDialog = null
        temp.logout()
    }
}
