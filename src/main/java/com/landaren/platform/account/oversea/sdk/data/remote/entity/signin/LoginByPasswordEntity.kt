/*
 * Models the password-login response that Gson fills from the token, user_info and two
 * action-ticket keys, and maps it to an Account through createAccount.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signin

import account.manager.LoginType
import app.account.Account
import app.account.createAccount
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * @Description: 密码登录返回实体
 */
internal data class LoginByPasswordEntity(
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
     * 判断登录后是否需要绑定邮箱
     */
    fun needBindEmail(): Boolean {
        // Null and empty both give false, so only a ticket with at least one character asks for
        // email binding.
        return bindEmailActionTicket?.isNotEmpty() == true
    }

    /**
     * 判断登录后是否要恢复账号
     */
    fun needReactive(): Boolean {
        // Same rule as needBindEmail: a null or empty reactivation ticket means no recovery step.
        return reactivateActionTicket?.isNotEmpty() == true
    }
}

/**
 * [loginType] 登录的类型
 */
internal fun LoginByPasswordEntity.toAccount(loginType: LoginType): Account? {
    // The raw bind-email ticket is passed on as emailBind, unchanged.
    return createAccount(
        userInfo = userInfo,
        sTokenEntity = this.tokenEntity,
        loginType = loginType,
        emailBind = this.bindEmailActionTicket
    )
}
