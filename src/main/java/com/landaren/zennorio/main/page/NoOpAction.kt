/*
 * Singleton no-argument action whose only behaviour comes from the hotfix hook; with no hook
 * installed, or none redirecting, invoking it does nothing.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.functions.Function0
import Shared.EmptyArgs

object NoOpAction : Function0<Unit> {
    // Hotfix runtime hook
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val m__m = NoOpAction.m__m
        if (m__m != null && m__m.isRedirect("6c7c7c78", 0)) {
            m__m.invocationDispatch("6c7c7c78", 0, this, *EmptyArgs.EMPTY)
        }
    }
}
