/*
 * Tracking payload; each construction reads free time and coin count from WalletDataCenter and
 * passes them to the base class.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Generated equals and hashCode cover only the five constructor properties.
 */
@Keep
data class TrackPlayerInLineInfoPageEnd(
    val transno: String,
    val gameBiz: String,
    val source: Int,
    val vendorId: String = WalletDataCenter.getCloudType(),
    val switchno: String
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {

    /**
     * Static slot, null until assigned.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
