/*
 * Gson fills these fields from JSON; the methods read the notice integers as flags and count
 * productConfig's comma-separated entries.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignInActivityInfo(
    @SerializedName("active_name")
    val activityName: String,
    @SerializedName("face_notice")
    val faceNotice: Int,
    @SerializedName("product_config")
    val productConfig: String,
    @SerializedName("red_notice")
    val redNotice: Int
) {
    fun shouldPopup(): Boolean = faceNotice == 1

    fun showReadDot(): Boolean = redNotice == 1

    /**
     * The config is valid when it holds exactly seven comma-separated entries.
     */
    fun dataValidate(): Boolean {
        // "a,b,c,d,e,f,g" splits into 7 parts and passes; split keeps empty parts, so "a,,,,,,"
        // also passes.
        return productConfig.isNotBlank() && productConfig.split(',').size == 7
    }
}
