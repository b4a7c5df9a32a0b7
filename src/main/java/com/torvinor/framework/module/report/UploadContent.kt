/*
 * Gson model for one upload: four nested sections that stay null until assigned, plus a
 * millisecond timestamp and a launch trace id, both read once when the object is constructed.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.combo.framework.LaunchTrace

/**
 * 上传 json 模型
 */
class UploadContent {

    //设备信息
    @Expose
    @SerializedName("device_info")
    var deviceInfo: DeviceInfo? = null

    @Expose
    @SerializedName("user_info")
    var userInfo: UserInfo? = null

    @Expose
    @SerializedName("version_info")
    var versionInfo: VersionInfo? = null

    @Expose
    @SerializedName("log_info")
    var logInfo: LogInfo? = null

    /**
     * 事件时间（毫秒级时间戳）
     */
    @Expose
    @SerializedName("eventTimeMs")
    var eventTimeMs: String = System.currentTimeMillis().toString()

    @SerializedName("launchTraceId")
    var launchTraceId : String = LaunchTrace.launchTraceId
}
