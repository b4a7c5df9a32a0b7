/*
 * Wraps a Kotlin function as a LiveData Observer that forwards each value to the function.
 * Equality and hashing both follow the wrapped function, so two wrappers around the same function
 * compare equal and hash alike. Each method first checks the shared m__m director and, if it
 * reports a redirect, hands the call to it instead of running its own body.
 */
package V3

import androidx.lifecycle.Observer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.FunctionAdapter
import Shared.EmptyArgs

// Adapts a Kotlin function to a LiveData Observer; equality follows the wrapped function.
class ObserverDelegate(@JvmField val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        val director = m__m
        // When m__m is set and isRedirect returns true for this key and index, invocationDispatch
        // runs in place of the body below and its result is cast to this method's return type.
        if (director != null && director.isRedirect("-6e12d14", 1)) {
            return director.invocationDispatch("-6e12d14", 1, this, *EmptyArgs.EMPTY) as Function<*>
        }
        return function
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-6e12d14", 3)) {
            return director.invocationDispatch("-6e12d14", 3, this, *EmptyArgs.EMPTY) as Int
        }
        // Hashing the delegate rather than this wrapper keeps hashCode consistent with equals.
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        val director = m__m
        if (director != null && director.isRedirect("-6e12d14", 0)) {
            director.invocationDispatch("-6e12d14", 0, this, value)
            return
        }
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-6e12d14", 2)) {
            return director.invocationDispatch("-6e12d14", 2, this, other) as Boolean
        }
        return if (other is Observer<*> && other is FunctionAdapter) {
            // Compares the wrapped functions, so only another Observer that is also a
            // FunctionAdapter can be equal.
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    companion object {
        /**
         * Shared by all instances; while it is null every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
