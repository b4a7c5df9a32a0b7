package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * RichTap 设置游戏按钮
 */
@Keep
data class RichTapSettingGameButton(
    // 颤动强度值
    val intensity: Int,
    // 游戏按键名称
    val btn_name: String
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
