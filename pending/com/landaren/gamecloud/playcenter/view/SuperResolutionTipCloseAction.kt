/*
 * Runs when the super-resolution tip is closed: it writes a debug log line and, only when
 * trackEnabled is true, sends a first-show tracking event built from the view model's VIP type
 * with quality 0.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerPicQualityStrengthenFirstShow
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog
import app.track.sendLog
import Shared.EmptyArgs

class SuperResolutionTipCloseAction(
    val trackEnabled: Boolean,
    val expandView: FloatClickExpandView,
) : () -> Unit {

    override fun invoke() {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("-2193bd49", 0)) {
            director.invocationDispatch("-2193bd49", 0, this, EmptyArgs.EMPTY)
            return
        }
        SoraLog.debug("showSuperResolutionTipDialog onCloseClickListener")
        // With trackEnabled false the close is logged but nothing is tracked; the flag is fixed
        // when the action is built, not read per call.
        if (trackEnabled) {
            ActionType.PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW.sendLog(TrackPlayerPicQualityStrengthenFirstShow(
                    vipType = expandView.viewModel.getVipType(),
                    quality = 0
                ),
                false
            )
        }
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
