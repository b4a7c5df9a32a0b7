package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The envelope of the cloud APIs' answers: a return code (0 is success), its message and the data.
 */
@Keep
data class BaseEntity<T>(
    @SerializedName("retcode")
    val retCode: Int,
    @SerializedName("message")
    val msg: String,
    val data: T
)
