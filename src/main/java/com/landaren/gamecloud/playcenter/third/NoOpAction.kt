package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Shared singleton; does nothing unless its hotfix hook redirects the call.
 */
object NoOpAction : (() -> Unit) {

    // Hotfix hook; calls go to it when it redirects this method
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.NoOpAction.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4b57bc9b", 0)) {
            runtimeDirector.invocationDispatch("4b57bc9b", 0, this, *EmptyArgs.EMPTY)
            return
        }
    }
}
