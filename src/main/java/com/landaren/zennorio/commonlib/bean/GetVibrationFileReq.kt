/*
 * Gson request body describing the client device, its strong and weak hashes and a quality flag.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The hash and quality fields are var, so they can change after the request is built.
 */
@Keep
data class GetVibrationFileReq(
    @SerializedName("client_type")
    val clientType: Int,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("device_brand")
    val deviceBrand: String,

    @SerializedName("strong_hash")
    var strongHash: String,
    @SerializedName("weak_hash")
    var weakHash: String,
    @SerializedName("high_quality")
    var highQuality: Boolean

)
