/*
 * Gson-mapped response of a third-party login: it carries either a session (token plus user info)
 * or action tickets that send the caller into a follow-up flow. Each predicate checks whether one
 * ticket or flag is present, and toAccount turns the token and user info into an Account stamped
 * with the current clock.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import account.manager.LoginType
import app.account.Account
import app.account.createAccount
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class AppLoginByThirdPartyEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?,
    @SerializedName("action_type")
    val actionType: String?,
    @SerializedName("bind_thirdparty_action_ticket")
    val bindThirdPartyActionTicket: String?,
    @SerializedName("force_bind")
    val forceBind: Boolean?,
) {

    // 需要走绑定邮箱
    fun needBindEmail(): Boolean{
        // A null ticket and an empty ticket both count as absent.
        return !bindEmailActionTicket.isNullOrEmpty()
    }

    // 需要走绑定第三方
    fun needBindThirdParty(): Boolean{
        return !bindThirdPartyActionTicket.isNullOrEmpty()
    }

    // 强制走绑定邮箱流程
    fun needForceBindEmail(): Boolean{
        // True only when force_bind is explicitly true and the third-party binding ticket is
        // non-empty; a null forceBind counts as false.
        return forceBind == true && !bindThirdPartyActionTicket.isNullOrEmpty()
    }

    // 需要走重新激活流程
    fun needReactive(): Boolean{
        // The safe call makes a null ticket give false, the same as an empty one.
        return reactivateActionTicket?.isNotEmpty() == true
    }

    /**
     * Each call stamps a fresh sign-in time, and the bind-email ticket goes through unchanged as
     * emailBind.
     */
    fun toAccount(loginType: LoginType, thirdPartyToken: String): Account?{
        return createAccount(
            userInfo,
            tokenEntity,
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = System.currentTimeMillis(),
            emailBind = bindEmailActionTicket
        )
    }
}
