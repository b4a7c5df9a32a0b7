/*
 * Singleton no-argument action that ends the process with status 0 after clearing
 * ActivityTracker's isPatchUpdated flag.
 */
package com.landaren.zennorio.main.page

import com.landaren.gamecloud.playcenter.ActivityTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.system.exitProcess
import Shared.EmptyArgs

object ExitAppAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    
    override operator fun invoke() {
        this.runAction()
    }
    
    fun runAction() {
        if (runtimeDirector?.isRedirect("7b311ecc", 0) == true) {
            runtimeDirector?.invocationDispatch("7b311ecc", 0, this, *EmptyArgs.EMPTY)
            return
        }

        // This must come before exitProcess, which does not return, so nothing placed after it
        // would run.
        ActivityTracker.isPatchUpdated = false
        exitProcess(0)
    }

}
