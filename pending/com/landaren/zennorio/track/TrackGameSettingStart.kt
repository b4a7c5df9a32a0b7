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
    val imageQuality: Int = WalletDataCenter.instance.getLanguage(),
    val picQualityType: Int = WalletDataCenter.instance.getProductId(),
    val fpsType: Int = WalletDataCenter.instance.getFreeTimeEnd(),
    val netType: Int = WalletDataCenter.instance.getCacheVersion(),
    val picQualityStrengthen: Int = WalletDataCenter.instance.getOrderId(),
    val source: Int = 1, // 默认为1
    val is_redspot: Int
) : TrackGameNodeWithProvider()
