/*
 * Announcement record whose JSON keys end_time and font_style map onto camelCase properties.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming fields Gson reads.
 */
@Keep
data class AnnouncementInfo(
    val icon: String,
    val words: String,
    val id: Long,
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("font_style")
    val fontStyle: Int?
) {
}
