/*
 * Shared no-argument callback that does nothing when invoked.
 */
package com.landaren.gamecloud.playcenter.view

private object NoOpAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
