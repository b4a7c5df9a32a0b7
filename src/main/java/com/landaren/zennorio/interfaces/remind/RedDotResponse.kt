package com.landaren.zennorio.interfaces.remind

import androidx.annotation.Keep

/**
 * 红点提醒
 */
@Keep
data class RedDotResponse(
    val infos: List<RedDotItem>
)
