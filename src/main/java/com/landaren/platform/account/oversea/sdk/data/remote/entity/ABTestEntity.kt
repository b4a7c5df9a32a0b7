/*
 * Gson maps an A/B test response's code, type, config id, period id and version onto this class by
 * their JSON keys.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class ABTestEntity(
    @SerializedName("code")
    val code: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("config_id")
    val configId: String,
    @SerializedName("period_id")
    val periodId: String,
    @SerializedName("version")
    val version: String,
    val configs: HashMap<String, String> = hashMapOf()
)
