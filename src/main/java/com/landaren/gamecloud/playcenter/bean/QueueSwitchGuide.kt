/*
 * Holds a queue switch guide: an open flag plus main and sub title keys for coin and playcard
 * options.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps each pass property to its playcard JSON key.
 */
@Keep
data class QueueSwitchGuide(
    val open: Boolean,
    @SerializedName("coin_main_title_i18n_key")
    val coinMainTitleKey: String,

    @SerializedName("coin_sub_title_i18n_key")
    val coinSubTileKey: String,

    @SerializedName("playcard_main_title_i18n_key")
    val passMainTitleKey: String,

    @SerializedName("playcard_sub_title_i18n_key")
    val passSubtitleKey: String,
)
