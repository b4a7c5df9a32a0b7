/*
 * Debug action that sends a single KibanaManager event with "test" and "module_name" fields,
 * passing true as the second argument. If the runtime director redirects index 0, the dispatch
 * replaces the send.
 */
package com.landaren.zennorio.debug

import app.input.KibanaManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
@property runtimeDirector: RuntimeDirector
 */
object SetModuleImmediatelyAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = SetModuleImmediatelyAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e8bc", 0)) {
            runtimeDirector.invocationDispatch("-533e8bc", 0, this, *EmptyArgs.EMPTY)
        } else {
            KibanaManager.instance.send(mutableMapOf("test" to "test", "module_name" to "immediately"), true)
        }
    }
}
