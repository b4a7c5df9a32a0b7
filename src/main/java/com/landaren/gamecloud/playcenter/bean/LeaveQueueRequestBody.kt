package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class LeaveQueueRequestBody(
    val biz_key: String,

    val ticket: String,

    val leave_type: String = ""
)
