/*
 * Pairs a blur flag with the Background style used alongside it.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class BaseDialogConfig(
    val blur: Boolean,
    val background: Background
)
