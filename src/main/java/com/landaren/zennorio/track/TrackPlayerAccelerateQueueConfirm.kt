/*
 * Holds a tracking record with a transaction number, a game string and a result code. The results
 * of WalletDataCenter.getFreeTime and getCoinCount go to the superclass. The getters use the m__m
 * redirect check with indices 0 to 2, in constructor order.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Both wallet calls run whenever an instance is built, so the superclass receives the values
 * current at that moment. gameBiz has a default but sits between required parameters, so a caller
 * that omits it must name result, as in TrackPlayerAccelerateQueueConfirm(transno = t, result =
 * 1).
 */
@Keep
data class TrackPlayerAccelerateQueueConfirm(
    @JvmField val transno: String,
    @JvmField val gameBiz: String = "hk4e_global",
    @JvmField val result: Int
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {

    fun getTransno(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-2edc291a",
                0
            )
        ) runtimeDirector.invocationDispatch(
            "-2edc291a",
            0,
            this,
            *EmptyArgs.EMPTY
        ) as String else transno
    }

    fun getGameBiz(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-2edc291a",
                1
            )
        ) runtimeDirector.invocationDispatch(
            "-2edc291a",
            1,
            this,
            *EmptyArgs.EMPTY
        ) as String else gameBiz
    }

    fun getResult(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-2edc291a",
                2
            )
        ) runtimeDirector.invocationDispatch(
            "-2edc291a",
            2,
            this,
            *EmptyArgs.EMPTY
        ) as Int else result
    }

    companion object {
        // Hotfix hook: when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
