package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * No-op action; it only does work when the hotfix hook redirects it.
 */
object EmptyUnitAction : () -> Unit {

    // Hotfix hook: when set and redirecting, calls are dispatched to it.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("25a04295", 0)) {
            director.invocationDispatch("25a04295", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
