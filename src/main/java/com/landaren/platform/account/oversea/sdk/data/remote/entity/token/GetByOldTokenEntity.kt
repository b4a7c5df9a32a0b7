/*
 * Gson-mapped response holding a list of typed tokens and user info, which TokenEntitiesKt turns
 * into an Account through toAccount.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class GetByOldTokenEntity(
    @SerializedName("tokens")
    val tokens: List<TokenEntity>?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?
)
