/*
 * Holds two on/off flags read from the runtime config's Vietnam section.
 */
package com.landaren.combo.config

data class VietnamRuntimeConfig(
    val enableLogo18: Boolean,
    val enableLoginSkinChange: Boolean,
)
