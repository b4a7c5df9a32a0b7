/*
 * Carries a risk ticket and a verify string from the server; VerifyStrEntity holds a ticket with
 * its verify type.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.annotations.SerializedName

data class RiskVerifyEntity(
    @SerializedName("risk_ticket")
    val riskTicket: String?,
    @SerializedName("verify_str")
    val verifyStr: String?
) {
    data class VerifyStrEntity(
        @SerializedName("ticket")
        val ticket: String?,
        @SerializedName("verify_type")
        val verifyType: Int?
    )

    /**
     * Constants matching the integer verifyType codes.
     */
    companion object {
        const val VERIFY_TYPE_AIGIS = 1

        const val VERIFY_TYPE_RISK_VERIFY = 2
    }
}
