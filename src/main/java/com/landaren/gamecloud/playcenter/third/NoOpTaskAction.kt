/*
 * Stateless action that ignores its invocation, filling an optional task slot.
 */
package com.landaren.gamecloud.playcenter.third

object NoOpTaskAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
