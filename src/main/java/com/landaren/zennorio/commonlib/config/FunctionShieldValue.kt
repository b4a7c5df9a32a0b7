/*
 * Version names in which one feature key is shielded.
 */
package com.landaren.zennorio.commonlib.config

import androidx.annotation.Keep

@Keep
data class FunctionShieldValue(
    val versions: List<String>
)
