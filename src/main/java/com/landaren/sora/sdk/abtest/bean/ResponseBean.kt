/*
 * Generic response envelope that wraps a payload of type T with a return code, success flag and
 * message.
 */
package com.landaren.sora.sdk.abtest.bean

import com.google.gson.annotations.SerializedName

data class ResponseBean<T>(
    @SerializedName("retcode") val code: Int = 0,
    @SerializedName("success") val isSuccess: Boolean = false,
    @SerializedName("message") val message: String = "",
    @SerializedName("data") val data: T
)
