package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * is_redspot follows the defaulted parameters and has no default itself, so callers that skip any
 * defaults must name it.
 */
@Keep
data class TrackGameSettingStart(
    val settingno: String,
    val imageQuality: Int = WalletDataCenter.getLanguage(),
    val picQualityType: Int = WalletDataCenter.getProductId(),
    val fpsType: Int = WalletDataCenter.getFreeTimeEnd(),
    val netType: Int = WalletDataCenter.getCacheVersion(),
    val picQualityStrengthen: Int = WalletDataCenter.getOrderId(),
    val source: Int = 1, // 默认为1
    val is_redspot: Int
) : TrackGameNodeWithProvider()
