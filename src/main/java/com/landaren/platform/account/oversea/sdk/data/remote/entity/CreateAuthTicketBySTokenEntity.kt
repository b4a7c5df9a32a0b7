/*
 * Gson-mapped response pairing an auth ticket, read from the key "ticket", with optional user
 * info; Gson does not enforce Kotlin non-null types.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class CreateAuthTicketBySTokenEntity(
    @SerializedName("ticket")
    val authTicket: String,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?,
) {
}
