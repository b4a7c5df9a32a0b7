/*
 * No-argument action that passes each call on to the wrapped action unless a hotfix hook redirects
 * it.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.functions.Function0
import Shared.EmptyArgs

class ForwardingActionB(private val action: Function0<Unit>) : Function0<Unit> {
    override fun invoke() {
        val m__m = ForwardingActionB.m__m
        // A redirected call passes no arguments to the hook, and the wrapped action does not run.
        if (m__m != null && m__m.isRedirect("17aceb7a", 0)) {
            m__m.invocationDispatch("17aceb7a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        action.invoke()
    }

    companion object {
        // Hotfix runtime hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
