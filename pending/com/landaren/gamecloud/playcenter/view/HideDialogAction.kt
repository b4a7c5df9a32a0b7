/*
 * Callback that hides the dialog by setting the view model's dialog-visible value to false.
 */
package com.landaren.gamecloud.playcenter.view

import kotlin.jvm.functions.Function0

private class HideDialogAction(private val view: FloatClickExpandViewV2) : Function0<Unit> {
    override fun invoke() {
        FloatClickExpandViewV2.getViewModel(view).getDialogVisible().setValue(false)
    }
}
