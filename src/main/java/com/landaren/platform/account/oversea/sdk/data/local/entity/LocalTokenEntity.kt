package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

/**
 * 用于区分不同类型的token信息
 */
internal data class LocalTokenEntity(
    @SerializedName("token_type")
    val tokenType: Int,
    @SerializedName("token")
    val token: String
)
