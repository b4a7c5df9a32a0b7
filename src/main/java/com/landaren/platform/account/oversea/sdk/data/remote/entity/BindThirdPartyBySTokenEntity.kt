/*
 * Gson-mapped response to binding a third party with an SToken; it carries only user info, so the
 * Account it builds has no token entity.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import account.manager.LoginType
import app.account.Account
import app.account.createAccount
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.ExtUserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity

class BindThirdPartyBySTokenEntity(
    @SerializedName("user_info")
    val userInfo: UserInfoEntity?,
    @SerializedName("ext_user_info")
    val extUserInfo: ExtUserInfoEntity?,
) {

    fun toAccount(loginType: LoginType, thirdPartyToken: String, accountVersion: Long): Account?{
        // The caller's accountVersion stands in as the sign-in time, not the clock.
        return createAccount(userInfo, loginType = loginType, thirdPartyToken = thirdPartyToken, thirdPartySignInTime = accountVersion)
    }
}
