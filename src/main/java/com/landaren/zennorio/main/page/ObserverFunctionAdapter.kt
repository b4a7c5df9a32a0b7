/*
 * Lets a plain lambda act as a LiveData Observer. The lambda is exposed as the function delegate,
 * so equality and hashing follow the wrapped function rather than the adapter instance.
 */
package com.landaren.zennorio.main.page

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
            other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    /**
     * Hashes the delegate so the result stays consistent with equals, and two adapters over one
     * lambda collide in hash-based sets.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
