/*
 * Gson fills this login response from its token, user_info, ext_user_info and two action-ticket
 * keys, any of which may be null. The two need checks tell the caller whether an email binding or
 * an account reactivation step is still pending. toAccount turns the token and user info into an
 * Account for the given login type.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import app.account.Account
import app.account.createAccount
import account.manager.LoginType
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class AppLoginByAuthTicketEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?
) {
    /**
     * 是否需要去绑定邮箱
     */
    fun needBindEmail(): Boolean {
        // A null ticket makes the safe call return null, and null == true is false. So a null or
        // empty ticket gives false.
        return bindEmailActionTicket?.isNotEmpty() == true
    }

    /**
     * 是否需要去重新激活账号
     */
    fun needReactive(): Boolean {
        return reactivateActionTicket?.isNotEmpty() == true
    }

    fun toAccount(loginType: LoginType): Account? {
        // extUserInfo and both tickets are not passed on, so none of them reach the Account.
        return createAccount(
            userInfo = userInfo,
            sTokenEntity = tokenEntity,
            loginType = loginType,
        )
    }

}
