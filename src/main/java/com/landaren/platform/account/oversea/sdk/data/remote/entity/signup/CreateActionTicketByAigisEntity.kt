package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo

/**
 *  @Description: 通过 Aigis 创建 action ticket 的返回实体
 */
internal data class CreateActionTicketByAigisEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("verify_method_combinations")
    val verifyMethodCombinations: List<VerifyMethodCombinationEntity>?,
    @SerializedName("user_info")
    val userInfo: UserInfo?
)
