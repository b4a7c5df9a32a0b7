/*
 * Gson fills this login response from its token, user_info and two action-ticket keys. Unlike the
 * auth-ticket response, it has no extra user info. The need checks report a pending email binding
 * or reactivation, and toAccount builds an Account from the token and user info.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import app.account.Account
import app.account.createAccount
import account.manager.LoginType
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class AppLoginByPasswordEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("reactivate_action_ticket")
    val reactivateActionTicket: String?,
    @SerializedName("bind_email_action_ticket")
    val bindEmailActionTicket: String?
) {
    /**
     * 是否需要去绑定邮箱
     */
    fun needBindEmail(): Boolean {
        // Gives false for a null or empty ticket, because a null safe-call result is not equal to
        // true.
        return bindEmailActionTicket?.isNotEmpty() == true
    }

    /**
     * 是否需要去重新激活账号
     */
    fun needReactive(): Boolean {
        return reactivateActionTicket?.isNotEmpty() == true
    }

    fun toAccount(loginType: LoginType): Account? {
        // Only the user info, token and login type go to createAccount, so the tickets never reach
        // the Account.
        return createAccount(
            userInfo = userInfo,
            sTokenEntity = tokenEntity,
            loginType = loginType
        )
    }
}
