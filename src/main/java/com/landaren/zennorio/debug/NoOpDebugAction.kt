package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object NoOpDebugAction : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        doNothing()
    }

    /**
     * Unless the hook redirects it, calling this has no effect.
     */
    fun doNothing() {
        val m__m = NoOpDebugAction.m__m
        if (m__m != null && m__m.isRedirect("-533e877", 0)) {
            m__m.invocationDispatch("-533e877", 0, this, *arrayOfNulls<Any>(0));
            return
        }

    }
}
