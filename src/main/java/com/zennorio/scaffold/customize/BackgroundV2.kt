/*
 * Same fields as Background, except radius is one Int rather than a list.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class BackgroundV2(
    val radius: Int,
    val solid: String,
    val strokeWidth: Int,
    val strokeColor: String,
    val color: String
)
