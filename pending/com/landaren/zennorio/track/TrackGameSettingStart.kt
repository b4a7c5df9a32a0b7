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
    val imageQuality: Int = WalletDataCenter.getBonusCount(),
    val picQualityType: Int = WalletDataCenter.qualityMode,
    val fpsType: Int = WalletDataCenter.getCooldownSeconds(),
    val netType: Int = WalletDataCenter.getCacheVersion(),
    val picQualityStrengthen: Int = WalletDataCenter.superResolutionState,
    val source: Int = 1, // 默认为1
    val is_redspot: Int
) : TrackGameNodeWithProvider()
