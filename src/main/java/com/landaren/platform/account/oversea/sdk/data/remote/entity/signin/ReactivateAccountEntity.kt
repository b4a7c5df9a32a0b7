/*
 * Models the response to reactivating an account, holding the token and user info, and maps it to
 * an Account through createAccount.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.signin

import account.manager.LoginType
import app.account.Account
import app.account.createAccount
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

/**
 *  恢复账号返回实体
 */
internal data class ReactivateAccountEntity(
    @SerializedName("token")
    val tokenEntity: TokenEntity?,
    @SerializedName("user_info")
    val userInfoEntity: UserInfoEntity?
)

/**
 * [loginType] 登录的类型
 */
internal fun ReactivateAccountEntity.toAccount(
    loginType: LoginType,
    aid: String? = null,
    thirdPartySignInTime: Long? = null,
): Account? {
    /**
     * aid is passed as the third-party token, and both it and thirdPartySignInTime stay null when
     * the caller omits them.
     */
    return createAccount(
        userInfo = this.userInfoEntity,
        sTokenEntity = this.tokenEntity,
        loginType = loginType,
        thirdPartyToken = aid,
        thirdPartySignInTime = thirdPartySignInTime
    )
}
