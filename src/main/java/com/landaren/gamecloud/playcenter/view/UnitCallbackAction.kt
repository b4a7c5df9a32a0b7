/*
 * Wraps a no-argument callback as a function object that runs it on invoke, unless the director
 * redirects, in which case the director receives the call and the callback is not run.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class UnitCallbackAction(
    val callback: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("3c8278bc", 0)) {
            director.invocationDispatch("3c8278bc", 0, this, *EmptyArgs.EMPTY)
        } else {
            callback()
        }
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
