/*
 * Tracking payload for a front-page button click; only button must be passed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * WalletDataCenter values, including the superclass arguments, are read again each time an
 * instance is built.
 */
@Keep
data class TrackPlayerFrontPageButtonClick(
    val vendorId: String = WalletDataCenter.getCloudType(),
    val gameBiz: String = "hk4e_global",
    val button: Int,
    val is_redspot: Int = 0
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
