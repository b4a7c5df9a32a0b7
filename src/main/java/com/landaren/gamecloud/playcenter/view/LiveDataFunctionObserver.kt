/*
 * Adapts a one-argument function into a LiveData Observer that passes each new value to the
 * function and takes its equality and hashing from that function, so two wrappers of one function
 * are equal. Its four methods check the director with indexes 0 to 3.
 */
package com.landaren.gamecloud.playcenter.view

import androidx.lifecycle.Observer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.FunctionAdapter
import Shared.EmptyArgs

class LiveDataFunctionObserver(
    val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {

    /**
     * Returns the wrapped function unless redirected, in which case the director's result is cast
     * to Function; equals and hashCode both read the delegate through here.
     */
    override fun getFunctionDelegate(): Function<*> {
        val director: RuntimeDirector? = LiveDataFunctionObserver.runtimeDirector
        return if (director != null && director.isRedirect("39a75886", 1)) {
            director.invocationDispatch("39a75886", 1, this, *EmptyArgs.EMPTY) as Function<*>
        } else {
            function
        }
    }

    override fun onChanged(`value`: Any?) {
        val director: RuntimeDirector? = LiveDataFunctionObserver.runtimeDirector
        if (director != null && director.isRedirect("39a75886", 0)) {
            director.invocationDispatch("39a75886", 0, this, `value`)
        } else {
            function(`value`)
        }
    }

    public override fun equals(other: Any?): Boolean {
        val director: RuntimeDirector? = LiveDataFunctionObserver.runtimeDirector
        return if (director != null && director.isRedirect("39a75886", 2)) {
            director.invocationDispatch("39a75886", 2, this, other) as Boolean
        } else {
            // Any object that is both an Observer and a FunctionAdapter can compare equal, not
            // only this class; the two delegates are compared with ==.
            other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }
    }

    public override fun hashCode(): Int {
        val director: RuntimeDirector? = LiveDataFunctionObserver.runtimeDirector
        return if (director != null && director.isRedirect("39a75886", 3)) {
            director.invocationDispatch("39a75886", 3, this, *EmptyArgs.EMPTY) as Int
        } else {
            getFunctionDelegate().hashCode()
        }
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
