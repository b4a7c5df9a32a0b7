/*
 * Debug action with no local behaviour. It only forwards to the runtime director when one is
 * installed and reports a redirect for index 0.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
@property runtimeDirector: RuntimeDirector
 */
object EmptyDebugAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = EmptyDebugAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e89d", 0)) {
            runtimeDirector.invocationDispatch("-533e89d", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
