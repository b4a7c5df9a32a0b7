package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName

/**
 * 分析黑名单设备
 */
data class AnalyticsBlacklistDevice(

    /**
     * 手机公司
     */
    @SerializedName("firm") var firm: String? = null,

    /**
     * 手机型号
     */
    @SerializedName("models") var models: String? = null

)
