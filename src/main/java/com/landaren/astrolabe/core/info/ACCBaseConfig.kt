package com.landaren.astrolabe.core.info

/**
 * The configuration every APM plugin gets: its state, where 0 turns the plugin off.
 */
open class ACCBaseConfig {
    var state: Int = 0
}
