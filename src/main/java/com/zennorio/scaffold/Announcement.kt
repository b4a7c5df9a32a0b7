package com.zennorio.scaffold

import androidx.annotation.Keep

/**
 * 公告
 */
@Keep
data class Announcement(
    val url: String,
    val region: String,
    val redDot: String
)
