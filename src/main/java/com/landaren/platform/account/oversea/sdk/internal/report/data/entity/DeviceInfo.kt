/*
 * Mutable holder for device and install details. Every field starts non-null: platform starts as
 * android, and the rest start blank or zero.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

class DeviceInfo {
    var sciX: Int = 0
    var sciY: Int = 0
    var ip: String = ""
    var platform: String = "android"
    var systemInfo: String = ""
    var deviceId: String = ""
    var branoMex: String = ""
    var deviceName: String = ""
    var deviceModel: String = ""
    var cps: String = ""
    var registerCPS: String = ""
    var bundleId: String = ""
    var isp: String = ""
}
