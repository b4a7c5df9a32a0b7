package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * Each default reads WalletDataCenter at construction. settingno comes last and has no default, so
 * it must be named unless every earlier argument is passed.
 */
@Keep
open class TrackGameSettingState(
    val imageQuality: Int = WalletDataCenter.instance.getLanguage(),
    val picQualityType: Int = WalletDataCenter.instance.getProductId(),
    val fpsType: Int = WalletDataCenter.instance.getFreeTimeEnd(),
    val netType: Int = WalletDataCenter.instance.getCacheVersion(),
    val provider: String = WalletDataCenter.instance.getCloudType(),
    val picQualityStrengthen: Int = WalletDataCenter.instance.getOrderId(),
    val settingno: String
) : TrackGameNode(
    WalletDataCenter.instance.getChannel()
)
