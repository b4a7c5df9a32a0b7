/*
 * Start-of-network-notice tracking body; wallet free time and coin count are captured at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * Calling copy() reads the wallet values again instead of keeping the original ones.
 */
@Keep
data class TrackNetworkNoticeStart(
    val transno: String,
    val gameBiz: String,
    val source: Int
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
