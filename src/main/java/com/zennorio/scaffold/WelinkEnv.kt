/*
 * Holds a host URL together with its key and secret.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class WelinkEnv(
    val hostUrl: String,
    val key: String,
    val secret: String
)
