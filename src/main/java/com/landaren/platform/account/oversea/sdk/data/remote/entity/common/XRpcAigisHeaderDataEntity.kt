/*
 * Gson fills this from the captcha challenge object nested under the "data" key of
 * XRpcAigisHeaderEntity.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class XRpcAigisHeaderDataEntity(
    @SerializedName("challenge") val challenge: String?,
    @SerializedName("gt") val gt: String?,
    @SerializedName("new_captcha") val newCaptcha: Int?,
    @SerializedName("success") val success: Int?
)
