/*
 * No-argument action whose only effect, unless redirected, is to dismiss the MessageRemarkDialog
 * it was built with.
 */
package com.landaren.gamecloud.playcenter.third

import app.dialog2.MessageRemarkDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class DialogDismissAction(
    private val dialog: MessageRemarkDialog,
) : (() -> Unit) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.DialogDismissAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1050d18e", 0)) {
            runtimeDirector.invocationDispatch("-1050d18e", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // Neither an activity nor any state is touched, so the screen beneath the dialog stays as
        // it was.
        dialog.dismiss()
    }
}
