/*
 * Holds the data part of an experiment response: ids, version, a string config map and a raw
 * result code exposed as an enum.
 */
package com.landaren.sora.sdk.abtest.bean

import com.google.gson.annotations.SerializedName
import com.landaren.sora.sdk.abtest.ExperienceCode

/**
 * @Description 返回体数据中的data字段
 */
data class AbTestBean(
    @SerializedName("code") private val codeInt: Int = 0,
    @SerializedName("config_id") val expId: String = "",
    @SerializedName("period_id") val periodId: String = "",
    @SerializedName("version") val version: String = "",
    @SerializedName("configs") val configMap: HashMap<String, String> = HashMap()
) {
    /**
     * Recomputed on every read; the default 0 maps to DEFAULT.
     */
    val code: ExperienceCode
        get() = ExperienceCode.fromValue(codeInt)
}
