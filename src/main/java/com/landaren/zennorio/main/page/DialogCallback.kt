/*
 * Reacts to the outcome of an upgrade check on the main home page. Each UpdateListener callback
 * may first be handed to runtimeDirector; otherwise it closes the loading dialog, lets the page
 * continue through proceedAfterUpdate, or both. Ready and failed both dismiss and proceed, cancel
 * only dismisses, and no-upgrade only proceeds.
 */
package com.landaren.zennorio.main.page

import app.upgrade.UpdateListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog2.LoadingDialog
import Shared.EmptyArgs

class DialogCallback(private val dialog: LoadingDialog?, private val page: MainGameHomePage)
    : UpdateListener {
    companion object {
        /**
         * Shared by every instance; while it is null, no call is redirected and each method runs
         * its own body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


    override fun onReady() {
        // Redirect indexes do not follow method order: cancel 0, ready 1, need-upgrade 2,
        // no-upgrade 3, failed 4.
        if (runtimeDirector?.isRedirect("-7c905fcd", 1) == true) {
            runtimeDirector?.invocationDispatch("-7c905fcd", 1, this, *EmptyArgs.EMPTY)
            return
        }

        dialog?.dismiss()
        // The dialog is passed on even after it has been dismissed, and it may be null.
        page.proceedAfterUpdate(dialog);
    }

    override fun onCancel() {
        if (runtimeDirector?.isRedirect("-7c905fcd", 0) == true) {
            runtimeDirector?.invocationDispatch("-7c905fcd", 0, this, *EmptyArgs.EMPTY)
            return
        }

        // Cancel stops here, so the page is never told to proceed.
        dialog?.dismiss()
    }

    override fun onNoUpgrade() {
        if (runtimeDirector?.isRedirect("-7c905fcd", 3) == true) {
            runtimeDirector?.invocationDispatch("-7c905fcd", 3, this, *EmptyArgs.EMPTY)
            return
        }

        // Unlike ready and failed, no upgrade proceeds without dismissing the dialog first.
        page.proceedAfterUpdate(dialog);
    }

    override fun onFailed() {
        if (runtimeDirector?.isRedirect("-7c905fcd", 4) == true) {
            runtimeDirector?.invocationDispatch("-7c905fcd", 4, this, *EmptyArgs.EMPTY)
            return
        }

        dialog?.dismiss()
        page.proceedAfterUpdate(dialog);
    }

    override fun onNeedUpgrade(value: Boolean) {
        if (runtimeDirector?.isRedirect("-7c905fcd", 2) == true) {
            runtimeDirector?.invocationDispatch("-7c905fcd", 2, this, value)
            return
        }

    }

}
