/*
 * Pairs a token string with its numeric type; either field may be absent in the JSON.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class TokenEntity(
    @SerializedName("token_type")
    val tokenType: Int?,

    @SerializedName("token")
    val token: String?
)
