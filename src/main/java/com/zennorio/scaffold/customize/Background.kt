/*
 * Holds background style values: a list of radii, string colors, and an integer stroke width.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class Background(
    val radius: List<Int>,
    val solid: String,
    val strokeWidth: Int,
    val strokeColor: String,
    val color: String
)
