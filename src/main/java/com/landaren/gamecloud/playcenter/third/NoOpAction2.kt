/*
 * Callback action that does nothing when invoked, for places needing one.
 */
package com.landaren.gamecloud.playcenter.third

object NoOpAction2 : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
