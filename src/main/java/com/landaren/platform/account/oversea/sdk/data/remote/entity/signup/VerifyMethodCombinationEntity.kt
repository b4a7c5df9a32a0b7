package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import com.google.gson.annotations.SerializedName

/**
 * Holds one combination of verification methods as a nullable list of integer codes.
 */
internal data class VerifyMethodCombinationEntity(
    @SerializedName("verify_methods")
    val verifyMethods: List<Int>?
)
