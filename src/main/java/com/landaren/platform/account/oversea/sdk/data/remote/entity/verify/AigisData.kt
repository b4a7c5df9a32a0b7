/*
 * Holds captcha parameters that Gson reads from snake_case JSON keys, and checks whether enough of
 * them are present to use.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.annotations.SerializedName

data class AigisData(
    @SerializedName("gt")
    val gt: String?,
    @SerializedName("new_captcha")
    val newCaptcha: Int,
    @SerializedName("challenge")
    val challenge: String?,
    @SerializedName("success")
    val success: Int,
    @SerializedName("use_v4")
    val useV4: Boolean,
    @SerializedName("risk_type")
    val riskType: String?
) {
    /**
     * A usable record needs gt, plus riskType when useV4 is true or challenge otherwise; null and
     * empty strings both fail.
     */
    fun isValidAigisData() = !gt.isNullOrEmpty() && (if (useV4) !riskType.isNullOrEmpty() else !challenge.isNullOrEmpty())
}
