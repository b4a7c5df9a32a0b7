/*
 * Holds the "verify_methods" integer list from JSON, null when absent.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

data class VerifyMethodsEntity(
    @SerializedName("verify_methods")
    val verifyMethods: List<Int>?,
)
