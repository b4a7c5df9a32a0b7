package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

/** The account service's client config: for now whether sign-in asks for the age gate. */
data class GetConfigEntity(
    @SerializedName("enable_age_gate")
    val enableAgeGate: Boolean?,
) {
    fun isAgeGateEnabled(): Boolean = enableAgeGate == true
}
