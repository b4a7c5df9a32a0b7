/*
 * Holds one queue guide entry parsed by Gson, with three title and tip i18n keys read from
 * snake_case JSON names.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, since Gson finds its fields by
 * reflection.
 */
@Keep
data class QueueGuide(
    val type: String,
    @SerializedName("main_title_i18n_key")
    val titleKey: String,
    @SerializedName("sub_title_i18n_key")
    val subTitleKey: String,
    @SerializedName("bubble_tips_i18n_key")
    val bubbleTipsKey: String
) {
}
