/*
 * Debug action that ends the process with status 0 through exitProcess. If an installed runtime
 * director redirects index 0, the dispatch replaces the exit.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.system.exitProcess
import Shared.EmptyArgs

/**
@property runtimeDirector: RuntimeDirector
 */
object ExitAppAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = ExitAppAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e8b4", 0)) {
            runtimeDirector.invocationDispatch("-533e8b4", 0, this, *EmptyArgs.EMPTY)
            return
        } else {
            exitProcess(0)
        }
    }
}
