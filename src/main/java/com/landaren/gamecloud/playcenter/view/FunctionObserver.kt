/*
 * Adapts a one-argument function into a lifecycle Observer that hands each changed value to that
 * function.
 */
package com.landaren.gamecloud.playcenter.view

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(private val function: Function1<T?, Unit>) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: T) { function.invoke(value) }
    override fun equals(other: Any?): Boolean {
        // Two wrappers of one function compare equal, so a fresh wrapper matches an observer
        // already registered with that function.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }
    override fun hashCode(): Int = functionDelegate.hashCode()
}
