package com.zennorio.scaffold

import androidx.annotation.Keep

/**
 * App 更新
 */
@Keep
data class AppUpgrade(
    val appId: String
)
