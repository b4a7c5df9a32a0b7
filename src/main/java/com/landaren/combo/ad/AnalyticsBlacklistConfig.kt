/*
 * Maps the device blacklist JSON through Gson, pairing the blacklist entity with its version
 * string and an on/off switch that defaults to false.
 */
package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName

/**
 * Only blacklist lacks a default, so Kotlin callers must pass it, possibly null.
 */
data class AnalyticsBlacklistConfig(

    /**
     * 分析设备黑名单实体
     */
    @SerializedName("device_blacklist")
    var blacklist: AnalyticsBlacklist?,

    /**
     * 黑名单的版本号
     */
    @SerializedName("device_blacklist_version")
    var version: String? = null,

    /**
     * 是否启用黑名单
     */
    @SerializedName("device_blacklist_switch")
    var enable: Boolean = false

)
