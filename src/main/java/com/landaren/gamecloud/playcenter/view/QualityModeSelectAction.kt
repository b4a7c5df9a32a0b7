/*
 * Applies a chosen quality mode: it records the mode as the wallet source type, sets the play
 * service's QoS policy, saves the mode in preferences, then logs a game-ball setting event with
 * the view's settingStartNo.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util2.PreferenceStore
import app.playcenter.SdkHolder
import app.track.sendLog
import app.input.WalletDataCenter
import Shared.EmptyArgs

class QualityModeSelectAction(
    val mode: Int,
    val expandView: FloatClickExpandView,
) : () -> Unit {

    override fun invoke() {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("-288a932a", 0)) {
            director.invocationDispatch("-288a932a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        WalletDataCenter.setSourceType(mode)
        // The policy is mode minus one, so mode 1 gives policy 0 and mode 2 gives policy 1; a null
        // service skips only this step.
        SdkHolder.getService()?.setQosPolicy(mode - 1)
        PreferenceStore.putInt(expandView.context, "mihoyo_app_last_select_quality_mode", mode)
        ActionType.GAME_BALL_SETTING.sendLog(TrackGameSettingState(
                settingno = expandView.settingStartNo
            )
        )
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
