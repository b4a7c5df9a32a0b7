/*
 * Shared no-argument function that does nothing when invoked.
 */
package com.landaren.zennorio.sdkholder.mihoyo

/**
 * No-op callback
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
