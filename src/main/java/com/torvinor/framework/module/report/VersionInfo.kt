/*
 * Version section of the upload; all four fields carry @Expose and serialize under snake_case
 * keys.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 上报 json 模型
 */
class VersionInfo {
    @Expose
    @SerializedName("client_version")
    var clientVersion: String = ""

    /**
     * Numeric, unlike the other fields, and stays 0 if never assigned.
     */
    @Expose
    @SerializedName("sdk_env")
    var sdkEnv: Int = 0

    @Expose
    @SerializedName("sdk_version")
    var sdkVersion: String = ""

    @Expose
    @SerializedName("log_version")
    var logVersion: String = ""
}
