package com.zennorio.scaffold

import androidx.annotation.Keep

/**
 * Sdk Patch 更新
 */
@Keep
data class CloudSdkPatchUpgrade(
    val appId: String
)
