/*
 * Holds an on/off switch and an optional list of environment names.
 */
package com.landaren.combo.config

data class DeviceLimitConfig (
    val enable: Boolean,
    val envs: List<String>?
)
