package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * Each default reads WalletDataCenter at construction. settingno comes last and has no default, so
 * it must be named unless every earlier argument is passed.
 */
@Keep
open class TrackGameSettingState(
    val imageQuality: Int = WalletDataCenter.getBonusCount(),
    val picQualityType: Int = WalletDataCenter.qualityMode,
    val fpsType: Int = WalletDataCenter.getCooldownSeconds(),
    val netType: Int = WalletDataCenter.getCacheVersion(),
    val provider: String = WalletDataCenter.getCloudType(),
    val picQualityStrengthen: Int = WalletDataCenter.superResolutionState,
    val settingno: String
) : TrackGameNode(
    WalletDataCenter.getChannel()
)
