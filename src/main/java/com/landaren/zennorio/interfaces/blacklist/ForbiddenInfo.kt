/*
 * Holds the details of a forbidden state, which BlackListInfo carries as its info field.
 */
package com.landaren.zennorio.interfaces.blacklist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The reason and title fields map to JSON keys of the same name, and Kotlin construction defaults
 * them to empty strings and the numbers to zero.
 */
@Keep
data class ForbiddenInfo(
    @SerializedName("end_time")
    val endTime: Long = 0,// 截止时间
    val reason: String = "",
    val title: String = "",
    @SerializedName("display_reason")
    val displayReason: Int = 0,
)
