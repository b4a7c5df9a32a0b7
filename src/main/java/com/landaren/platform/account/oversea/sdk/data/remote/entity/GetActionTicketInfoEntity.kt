/*
 * Module-internal Gson-mapped response describing an action ticket: the ticket, its user, and
 * third-party binding details under "bind_thirdparty_ext"; every field is nullable, so callers
 * must handle missing keys.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartyBindEntity

internal data class GetActionTicketInfoEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("bind_thirdparty_ext")
    val bindThirdPartyExt: ThirdPartyBindEntity?,
)
