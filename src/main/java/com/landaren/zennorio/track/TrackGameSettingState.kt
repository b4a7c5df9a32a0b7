package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.combo.CloudDefaultConfig
import app.input.WalletDataCenter

/**
 * Each default reads the session's current settings at construction; callers name what they
 * change (the setting number, the chosen line's top, the panel that sent it).
 */
@Keep
open class TrackGameSettingState(
    val imageQuality: Int = WalletDataCenter.quality,
    val picQualityType: Int = WalletDataCenter.qualityMode,
    val fpsType: Int = CloudDefaultConfig.selectedGearIndex,
    val netType: Int = WalletDataCenter.getCacheVersion(),
    val provider: String = WalletDataCenter.getCloudType(),
    val picQualityStrengthen: Int = WalletDataCenter.superResolutionState,
    val settingno: String = "",
    val top: Int = 0,
    val source: String = ""
) : TrackGameNode(
    WalletDataCenter.getChannel()
)
