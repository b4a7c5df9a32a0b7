package com.landaren.sora.sdk.abtest.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description AB测试拓展字段
 */
data class ABTestParam(
    @SerializedName("k") val key: String = "",
    @SerializedName("v") val value: String = ""
) : Serializable
