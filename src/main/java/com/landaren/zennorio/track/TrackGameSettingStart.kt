package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * The settings' values are passed in; is_redspot follows the defaulted parameters and has no
 * default itself, so callers that skip any defaults must name it.
 */
@Keep
data class TrackGameSettingStart(
    val settingno: String,
    val imageQuality: Int,
    val picQualityType: Int,
    val fpsType: Int,
    val netType: Int = WalletDataCenter.getCacheVersion(),
    val picQualityStrengthen: Int,
    val source: Int = 1, // 默认为1
    val is_redspot: Int
) : TrackGameNodeWithProvider()
