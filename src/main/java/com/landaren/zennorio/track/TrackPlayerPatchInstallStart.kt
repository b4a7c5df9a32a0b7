/*
 * Holds a patch install's start time and target version in an open class that can be subclassed;
 * its base values come from WalletDataCenter at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.input.WalletDataCenter

@Keep
open class TrackPlayerPatchInstallStart(
    val start_time: String,
    val target_version: String,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
