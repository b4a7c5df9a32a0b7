/*
 * Tracking payload pairing a popup operation type with current wallet values.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * Wallet getters run on each construction.
 */
@Keep
data class CreditNotEnoughAlert(
    /** 弹窗操作类型 */
    val op: Int
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
