/*
 * Holds a tracking record with a transaction number, a node id and a result code. The results of
 * WalletDataCenter.getFreeTime and getCoinCount, read at construction, go to the superclass. It is
 * not a data class, so no copy or component functions are generated for these fields.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
class TrackPlayerAreaInit(
    @JvmField val transno: String,
    @JvmField val nodeId: String,
    @JvmField val result: Int
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {

    /**
     * Redirect indices follow constructor order, not method order: nodeId is 1, result is 2, and
     * getTransno below uses 0.
     */
    fun getNodeId(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-4728dc49",
                1
            )
        ) runtimeDirector.invocationDispatch(
            "-4728dc49",
            1,
            this,
            *EmptyArgs.EMPTY
        ) as String else nodeId
    }

    fun getResult(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-4728dc49",
                2
            )
        ) runtimeDirector.invocationDispatch(
            "-4728dc49",
            2,
            this,
            *EmptyArgs.EMPTY
        ) as Int else result
    }

    fun getTransno(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "-4728dc49",
                0
            )
        ) runtimeDirector.invocationDispatch(
            "-4728dc49",
            0,
            this,
            *EmptyArgs.EMPTY
        ) as String else transno
    }

    /**
     * There is one hook per class, shared by every instance, so assigning it turns redirects on or
     * off for all of them.
     */
    companion object {
        // Hotfix hook: when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
