package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * RichTap 设置关闭
 * @param intensity 颤动强度值
 */
@Keep
data class RichTapSettingClose(
    val intensity: Int
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
