/*
 * Adapts a plain function into a LiveData Observer that forwards each changed value to it.
 * Equality and the hash code follow the wrapped function, so two wrappers of the same function
 * match when an observer is removed.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
