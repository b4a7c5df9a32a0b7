/*
 * Gson payload mapping feature keys to their shielded version lists.
 */
package com.landaren.zennorio.commonlib.config

import androidx.annotation.Keep

@Keep
data class FunctionShieldBean(
    val config: Map<String, FunctionShieldValue>
)
