/*
 * Gson-mapped data holding an on/off switch, button and tag text, and i18n keys for titles and
 * bubble tips.
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.SerializedName

/**
 * The open flag is read from JSON key open_v2, not open.
 */
data class QueuePayGuide(
    @SerializedName("open_v2")
    val open: Boolean,
    val button_text: String,
    val button_i18n_key: String,
    val tag_text: String,
    val tag_i18n_key: String,
    @SerializedName("main_title_i18n_key")
    val titleKey: String,
    @SerializedName("sub_title_i18n_key")
    val subTitleKey: String,
    @SerializedName("bubble_tips_i18n_key")
    val bubbleTipsKey: String,
)
