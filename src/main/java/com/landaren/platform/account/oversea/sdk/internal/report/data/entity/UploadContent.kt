/*
 * Groups the device, user, log and version sections of one upload under Gson's lowercase keys,
 * with the creation time in epoch milliseconds as text.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import com.google.gson.annotations.SerializedName

internal class UploadContent {
    @SerializedName("deviceinfo")
    var deviceInfo : DeviceInfo? = null
    @SerializedName("userinfo")
    var userInfo: UserInfo? = null
    @SerializedName("loginfo")
    var logInfo: LogInfo? = null
    @SerializedName("versioninfo")
    var versionInfo: VersionInfo? = null
    @SerializedName("eventTimeMs")
    var eventTimeMs = System.currentTimeMillis().toString()

}
