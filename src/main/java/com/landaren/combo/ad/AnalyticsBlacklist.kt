package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName

/**
 * 分析设备黑名单
 */
data class AnalyticsBlacklist(

    /**
     * 最小sdk版本
     */
    @SerializedName("min_api")
    var minApi: String? = null,

    /**
     * 黑名单设备
     */
    @SerializedName("device")
    var device: MutableList<AnalyticsBlacklistDevice>? = null

)
