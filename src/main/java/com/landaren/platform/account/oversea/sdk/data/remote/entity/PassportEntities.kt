/*
 * Converts an auth-ticket login response into an Account through createAccount, passing its user
 * info, token and email-bind ticket.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import app.account.Account
import app.account.createAccount
import account.manager.LoginType

internal fun AppLoginByAuthTicketEntity.toAccount(loginType: LoginType): Account? {
    return createAccount(
        userInfo,
        sTokenEntity = tokenEntity,
        loginType = loginType,
        emailBind = bindEmailActionTicket,
    )
}
