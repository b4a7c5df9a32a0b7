/*
 * Holds a patch download's start time, integer result and target version; each new instance reads
 * its base values from WalletDataCenter.getFreeTime() and getCoinCount().
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.input.WalletDataCenter

@Keep
data class TrackPlayerPatchDownloadEnd(
    val start_time: String,
    val result: Int,
    val target_version: String,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
