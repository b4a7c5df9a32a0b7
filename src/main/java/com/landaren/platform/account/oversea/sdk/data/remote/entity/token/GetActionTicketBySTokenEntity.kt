/*
 * Gson-mapped response holding an action ticket plus account info as an untyped map of JSON
 * fields.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.google.gson.annotations.SerializedName

data class GetActionTicketBySTokenEntity(
    @SerializedName("ticket")
    val ticket: String?,
    @SerializedName("account_info")
    val userInfo: Map<String, Any>?
)
