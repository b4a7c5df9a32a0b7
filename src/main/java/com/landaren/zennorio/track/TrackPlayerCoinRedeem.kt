/*
 * Holds the outcome of a coin redeem as a result code and an error message. Two wallet values,
 * read when the instance is built, go to the superclass. Each getter returns its field unless the
 * shared hook m__m redirects its index.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class TrackPlayerCoinRedeem(
    @JvmField val result: Int,
    @JvmField val error_msg: String,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {

    fun getResult(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "6972b587",
                0
            )
        ) runtimeDirector.invocationDispatch(
            "6972b587",
            0,
            this,
            *EmptyArgs.EMPTY
        ) as Int else result
    }

    /**
     * The getter keeps the field's underscore in its name, and the cast throws if a patch returns
     * anything but a String.
     */
    fun getError_msg(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(
                "6972b587",
                1
            )
        ) runtimeDirector.invocationDispatch(
            "6972b587",
            1,
            this,
            *EmptyArgs.EMPTY
        ) as String else error_msg
    }

    companion object {
        // Hotfix hook: when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
