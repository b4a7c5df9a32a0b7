/*
 * Holds one non-null Background as an immutable data class value.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class TipConfig(val background:Background)
