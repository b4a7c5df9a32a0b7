/*
 * Same steps as TapHandler: on a motion event, simulates a tap through the SDK holder service when
 * one exists, then posts (false, 0) to the panel state event.
 */
package com.landaren.gamecloud.playcenter.view

import android.view.MotionEvent
import app.playcenter.SdkHolder
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService

private class TapRetryHandler(private val view: FloatClickExpandViewV2) : (MotionEvent) -> Unit {
    override fun invoke(event: MotionEvent) {
        val sdkHolderService: SdkHolderService? = SdkHolder.getService()
        if (sdkHolderService != null) {
            sdkHolderService.simulateTap()
        }
        FloatClickExpandViewV2.getViewModel(view).getPanelStateEvent().post(Pair(false, 0))
    }
}
