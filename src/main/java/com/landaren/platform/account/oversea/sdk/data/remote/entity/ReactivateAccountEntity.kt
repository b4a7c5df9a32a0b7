/*
 * Maps a JSON response with "token" and "user_info" fields to an Account; both fields are
 * nullable, since Gson leaves absent fields null.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import app.account.Account
import app.account.createAccount
import account.manager.LoginType

import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

data class ReactivateAccountEntity(
    @SerializedName("token") val tokenEntity: TokenEntity?,
    @SerializedName("user_info") val userInfoEntity: UserInfoEntity?,
) {
    /**
     * gameId and gameTs are passed as the third-party token and sign-in time, and either may be
     * null.
     */
    fun toAccount(loginType: LoginType, gameId: String?, gameTs: Long?): Account? {
        return createAccount(
            userInfoEntity,
            sTokenEntity = tokenEntity,
            loginType = loginType,
            thirdPartyToken = gameId,
            thirdPartySignInTime = gameTs,
        )
    }
}
