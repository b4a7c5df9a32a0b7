/*
 * Event body for the start of a patch download, carrying start time, target version and the
 * wallet's free time and coin count.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.input.WalletDataCenter

@Keep
data class TrackPlayerPatchDownloadStart(
    val start_time: String,
    val target_version: String,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
