/*
 * Holds the blacklist payload mapped by Gson and kept through shrinking by @Keep.
 */
package com.landaren.zennorio.interfaces.blacklist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The info field may be null, and isForbidden defaults to true when it is omitted in Kotlin
 * construction.
 */
@Keep
data class BlackListInfo(
    @SerializedName("forbidden_info")
    val info: ForbiddenInfo?,
    @SerializedName("is_forbidden")
    val isForbidden: Boolean = true,
)
