/*
 * Maps a JSON response with "token", "user_info" and "ext_user_info" fields, each nullable, and
 * builds an Account from it.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import app.account.Account
import app.account.createAccount
import account.manager.LoginType

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class RegisterByThirdPartyEntity(
    @SerializedName("token") val tokenEntity: TokenEntity?,
    @SerializedName("user_info") val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info") val extUserInfo: ExtUserInfoEntity?,
) {
    /**
     * The caller supplies the third-party token and a time, which go to createAccount as
     * thirdPartyToken and thirdPartySignInTime beside the response's token and user info.
     */
    fun toAccount(loginType: LoginType, thirdPartyToken: String, tokenExpireTime: Long): Account? {
        return createAccount(
            userInfo,
            sTokenEntity = tokenEntity,
            loginType = loginType,
            thirdPartyToken = thirdPartyToken,
            thirdPartySignInTime = tokenExpireTime,
        )
    }
}
