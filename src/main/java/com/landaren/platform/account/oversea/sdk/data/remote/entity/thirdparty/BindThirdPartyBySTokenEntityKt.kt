/*
 * Maps a bind-by-SToken response to an Account built from its user info alone; no token entity is
 * passed to createAccount.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import app.account.Account
import app.account.createAccount
import account.manager.LoginType
import com.landaren.platform.account.oversea.sdk.data.remote.entity.BindThirdPartyBySTokenEntity

/**
 * The sign-in time is the moment this conversion runs, not a time reported by the server.
 */
internal fun BindThirdPartyBySTokenEntity.toAccount(
    thirdPartyType: String,
    thirdPartyToken: String
): Account? = createAccount(
    userInfo,
    loginType = LoginType.fromValue(thirdPartyType),
    thirdPartyToken = thirdPartyToken,
    thirdPartySignInTime = System.currentTimeMillis()
)
