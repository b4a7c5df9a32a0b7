/*
 * Carries runtime configuration values as one immutable data class.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class RuntimeConfigBean(
    val appEnv: AppEnv,
    val miHoYoSdkEnv: Int,
    val welinkEnv: WelinkEnv,
    val enableDebugPanel: Boolean,
    val directlyLink: DirectlyLink,
    val functionShieldKeys: List<String>,
    val aidWhiteList:List<Long>,
    val abtest:AbTest,
)
