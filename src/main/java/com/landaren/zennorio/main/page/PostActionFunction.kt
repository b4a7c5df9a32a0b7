/*
 * No-argument action that exits the app through the activity that owns the given message dialog.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.commonlib.utils.exitApp
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog2.MessageRemarkDialog
import Shared.EmptyArgs

class PostActionFunction(private val dialog: MessageRemarkDialog) : () -> Unit {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    
    override operator fun invoke() {
        this.runAction()
    }
    
    fun runAction() {
        if (runtimeDirector?.isRedirect("1a15461d", 0) == true) {
            runtimeDirector?.invocationDispatch("1a15461d", 0, this, *EmptyArgs.EMPTY)
            return
        }

        // If the dialog has no owner activity, the call is skipped and the app keeps running.
        dialog.ownerActivity?.exitApp()
    }

}
