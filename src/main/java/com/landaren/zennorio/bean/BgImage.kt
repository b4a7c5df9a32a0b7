/*
 * Background image record whose JSON keys blur_url and blur_md5 map onto camelCase properties.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Blur fields default to empty strings in Kotlin constructor calls.
 */
@Keep
data class BgImage(
    val md5: String,
    val size: Long,
    val url: String,
    @SerializedName("blur_url")
    val blurUrl: String = "",
    @SerializedName("blur_md5")
    val blurMd5: String = ""
) {
}
