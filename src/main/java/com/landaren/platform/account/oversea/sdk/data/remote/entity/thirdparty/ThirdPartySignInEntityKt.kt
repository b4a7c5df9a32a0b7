/*
 * Maps a third-party sign-in response to an Account, as the register mapping does, but also passes
 * the bind-email ticket as emailBind.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import app.account.Account
import app.account.createAccount
import account.manager.LoginType

internal fun ThirdPartySignInEntity.toAccount(
    thirdPartyType: String,
    thirdPartyToken: String
): Account? {
    // Sign-in time is stamped when this runs.
    return createAccount(
        userInfo,
        tokenEntity,
        loginType = LoginType.fromValue(thirdPartyType),
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = System.currentTimeMillis(),
        emailBind = bindEmailActionTicket
    )
}
