/*
 * Gson-mapped data holding a popup title, its i18n keys, badge settings and a priority flag.
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.SerializedName

/**
 * Unannotated fields such as badge_text match JSON keys spelled exactly like the property.
 */
data class QueuePopUp(
    val title: String,
    @SerializedName("main_title_i18n_key")
    val titleKey: String,
    @SerializedName("sub_title_i18n_key")
    val subTitleKey: String,
    val badge: Boolean,
    val badge_text: String,
    val badge_i18n_key: String,
    @SerializedName("priority_open")
    val priorityOpen: Boolean
)
