/*
 * Gson-mapped response that issues an action ticket together with its verification method
 * combinations and user info; absent JSON keys become null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class CreateActionTicketEntity(
    @SerializedName("action_ticket")
    val actionTicket: String?,
    @SerializedName("verify_method_combinations")
    val verifyMethodCombinations: List<VerifyMethodsEntity>?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
)
