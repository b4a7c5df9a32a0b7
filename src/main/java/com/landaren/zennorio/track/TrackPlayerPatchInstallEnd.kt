/*
 * Event body for the end of a patch install, adding an Int result to start time and target
 * version.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.input.WalletDataCenter

@Keep
data class TrackPlayerPatchInstallEnd(
    val start_time: String,
    val result: Int,
    val target_version: String,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    companion object {
        /**
         * m__m compiles to a static field without a getter and starts null.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
