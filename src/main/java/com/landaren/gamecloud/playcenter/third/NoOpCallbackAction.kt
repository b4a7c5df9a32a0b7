/*
 * Empty action object, usable wherever a no-argument callback is required.
 */
package com.landaren.gamecloud.playcenter.third

object NoOpCallbackAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
