/*
 * Callback that posts a (true, 0) pair to the view model's panel state; postValue allows calling
 * it off the main thread.
 */
package com.landaren.gamecloud.playcenter.view

import kotlin.jvm.functions.Function0

private class ShowLoadingAction(private val view: FloatClickExpandViewV2) : Function0<Unit> {
    override fun invoke() {
        FloatClickExpandViewV2.getViewModel(view).getPanelState().postValue(Pair(true, 0))
    }
}
