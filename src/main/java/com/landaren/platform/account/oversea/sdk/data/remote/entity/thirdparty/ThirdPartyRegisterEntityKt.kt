/*
 * Maps a register-by-third-party response to an Account, passing its user info and token entity
 * plus the looked-up login type, the third-party token and the current time.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import app.account.Account
import app.account.createAccount
import account.manager.LoginType
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity

internal fun RegisterByThirdPartyEntity.toAccount(
    thirdPartyType: String,
    thirdPartyToken: String
): Account? = createAccount(
        userInfo,
        tokenEntity,
        loginType = LoginType.fromValue(thirdPartyType),
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = System.currentTimeMillis()
    )
