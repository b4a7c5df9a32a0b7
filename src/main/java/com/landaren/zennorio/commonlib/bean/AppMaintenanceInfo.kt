/*
 * Holds a maintenance notice's content and title text, plus its start and end times.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep

@Keep
data class AppMaintenanceInfo(
    val content: String,
    val title: String,
    val start_time: Long,
    val end_time: Long
)
