package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.SerializedName

/**
 * 获取消费记录列表 entity
 *
 * @property game String
 * @property icon String
 * @property opType String
 * @property num Int
 * @property source String
 * @property sourceName String
 * @property start Long
 * @property createDate Long
 * @property totalMinutes Long
 */
data class ConsumeItem(
    val game: String,
    val icon: String,
    val num: Int,
    val start: Long,
    @SerializedName("create_date") val createDate: Long,
    @SerializedName("min") val totalMinutes: Long,
    @SerializedName("op_type") val opType: String,
    @SerializedName("source_name") val sourceName: String,
    val source: String
)
