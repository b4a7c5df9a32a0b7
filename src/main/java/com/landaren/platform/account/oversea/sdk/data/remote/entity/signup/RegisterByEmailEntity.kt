/*
 * Models the email sign-up response with its token and user info and converts it into an Account.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

import account.manager.LoginType
import app.account.Account
import app.account.createAccount
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 * @Description: 邮箱注册 返回实体
 */
internal data class RegisterByEmailEntity(
    @SerializedName("token")
    val token: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?
)

/**
 * 默认登录方式为邮箱登录
 */
internal fun RegisterByEmailEntity.toAccount(): Account? {
    /**
     * The login type is fixed to email password login, because this account was created by email
     * registration.
     */
    return createAccount(
        userInfo = this.userInfo,
        sTokenEntity = this.token,
        loginType = LoginType.PasswordLoginType.PasswordEmailLoginType
    )
}
