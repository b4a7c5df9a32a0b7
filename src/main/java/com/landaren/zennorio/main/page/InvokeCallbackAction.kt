/*
 * Wraps a no-argument action in a function object that runs it when invoked.
 */
package com.landaren.zennorio.main.page

internal class InvokeCallbackAction(private val onDone: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDone()
    }
}
