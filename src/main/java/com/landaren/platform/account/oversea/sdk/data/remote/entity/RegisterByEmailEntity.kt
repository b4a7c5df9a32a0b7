/*
 * Maps a JSON response with "token" and "user_info" fields, both nullable, to an Account through
 * createAccount.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import app.account.Account
import app.account.createAccount
import account.manager.LoginType

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class RegisterByEmailEntity(
    @SerializedName("token")
    val token: TokenEntity?,
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
) {
    /**
     * Only user info, token and login type are given, so createAccount's other named parameters
     * keep their defaults.
     */
    fun toAccount(loginType: LoginType): Account? {
        return createAccount(userInfo, sTokenEntity = token, loginType = loginType)
    }
}
