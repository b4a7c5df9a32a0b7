package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * Each default reads the session's current settings at construction (fpsType: the frame rate the
 * float panel applied last). settingno has no default, so every caller names it; top is
 * the chosen line's top, sent by the line panel.
 */
@Keep
open class TrackGameSettingState(
    val imageQuality: Int = WalletDataCenter.quality,
    val picQualityType: Int = WalletDataCenter.qualityMode,
    val fpsType: Int = WalletDataCenter.getCooldownSeconds(),
    val netType: Int = WalletDataCenter.getCacheVersion(),
    val provider: String = WalletDataCenter.getCloudType(),
    val picQualityStrengthen: Int = WalletDataCenter.superResolutionState,
    val settingno: String,
    val top: Int = 0
) : TrackGameNode(
    WalletDataCenter.getChannel()
)
