package com.zennorio.scaffold

import androidx.annotation.Keep

/**
 * A/B 测试
 */
@Keep
data class AbTest(
    val host: String,
    val appId: String,
    val appKey: String,
    val experiments: List<Experiment>
)
