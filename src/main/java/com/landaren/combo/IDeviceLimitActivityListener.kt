package com.landaren.combo

/**
 * Told when the device-limit screen goes away without any of its buttons being pressed.
 */
interface IDeviceLimitActivityListener {
    fun onAbnormalClose()
}
