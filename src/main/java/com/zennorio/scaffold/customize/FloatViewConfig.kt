/*
 * Pairs the floating view's background with its item configuration in one immutable value.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class FloatViewConfig(
    val background: Background,
    val item: ItemConfig
)
