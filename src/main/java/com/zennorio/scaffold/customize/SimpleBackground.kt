/*
 * Carries a single integer radius as an immutable data class value.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class SimpleBackground(val radius:Int)
