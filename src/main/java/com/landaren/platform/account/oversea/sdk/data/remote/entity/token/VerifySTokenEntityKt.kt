/*
 * Merges an SToken verification response into an existing Account. It keeps or updates that
 * account, and builds a fresh one only when both user info and an SToken are present.
 */
@file:JvmName("VerifySTokenEntityKt")

package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import app.account.Account
import app.account.createAccount
import app.account.toSToken
import account.manager.LoginType

internal fun VerifySTokenEntity.toAccount(
    oldAccount: Account,
    loginType: LoginType,
    tag: String? = null,
    cachedTime: Long? = null
): Account? {
    // Token type 1 is the SToken
    val tokenV1Entity = tokens?.find {
        it.tokenType == 1
    }

    return when {
        tokenV1Entity == null && userInfo == null -> null
        // When only an SToken comes back, the old account is changed in place and returned, so
        // callers holding it see the new token.
        tokenV1Entity != null && userInfo == null -> {
            oldAccount.sToken = tokenV1Entity.toSToken()
            oldAccount
        }

        tokenV1Entity == null && userInfo != null -> oldAccount

        else -> createAccount(
            userInfo = userInfo,
            sTokenEntity = tokenV1Entity,
            loginType = loginType
        )
    }
}
