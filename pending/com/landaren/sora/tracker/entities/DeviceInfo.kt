/*
 * Mutable @Keep bean of device fields for upload reports; every string starts as null and sciX and
 * sciY start at 0 until a caller fills them.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
internal class DeviceInfo {
    var bundleId: String? = null

    var cps: String? = null

    var deviceId: String? = null

    var deviceModel: String? = null

    var deviceName: String? = null

    var deviceType: String? = null

    var ip: String? = null

    var isp: String? = null

    var platform: String? = null

    var registerCPS: String? = null

    var sciX = 0

    var sciY = 0

    var systemInfo: String? = null
}
