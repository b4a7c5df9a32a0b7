/*
 * Models the Gson-parsed reply to a third-party sign-in: token, user info, extended user info, an
 * action type and three action tickets. Each need method treats its follow-up step as required
 * only when its ticket is non-null and non-empty, so an empty string counts as no step.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

internal data class ThirdPartySignInEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?,

    @SerializedName("action_type")
    val actionType: String?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?,
    @SerializedName("bind_thirdparty_action_ticket")
    val bindThirdPartyActionTicket: String?
) {
    fun needBindEmail():Boolean{
        return !(bindEmailActionTicket.isNullOrEmpty())
    }
    fun needBindThirdParty():Boolean{
        return !(bindThirdPartyActionTicket.isNullOrEmpty())
    }
    /**
     * This check reads reactivateActionTicket; actionType is not consulted by any method in this
     * class.
     */
    fun needReactive():Boolean{
        return !(reactivateActionTicket.isNullOrEmpty())
    }
}
