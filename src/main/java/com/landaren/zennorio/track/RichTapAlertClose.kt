/*
 * Tracking payload for a popup close, with its operation type and display duration.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * Wallet values are fetched anew per instance.
 */
@Keep
data class RichTapAlertClose(
    /** 弹窗操作类型 */
    val op: Int,
    /** 弹窗显示时长 */
    val display_duration: Long
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
