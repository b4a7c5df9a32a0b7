package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class PreQueueSwitchRequestBody(
    val biz_key: String,

    val ticket: String,

    val switch_type: Int
)
