/*
 * Gson-mapped response to an SToken verification, with tokens and user info that
 * VerifySTokenEntityKt merges into an existing Account.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class VerifySTokenEntity(
    @SerializedName("tokens")
    val tokens: List<TokenEntity>?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?
)
