package com.landaren.sora.sdk.abtest.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Description 请求体
 */
data class RequestBean(
    @SerializedName("app_id") val appId: String = "",
    @SerializedName("app_sign") val appSign: String = "",
    @SerializedName("uid") val uid: String = "",
    @SerializedName("experiment_id") val experimentId: String = "",
    @SerializedName("params") val ABTestParams: List<ABTestParam> = arrayListOf()
) : Serializable
