/*
 * Callback for the switching dialog that returns without doing anything.
 */
package com.landaren.zennorio.provider.snapshot

internal object SwitchingNoOpCallback : () -> Unit {
    override fun invoke() = Unit

}
