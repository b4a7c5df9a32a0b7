/*
 * Turns a GetByOldTokenEntity response into an Account by picking tokens by their type. When the
 * response carries no SToken, it falls back to the SToken the caller supplies.
 */
@file:JvmName("TokenEntitiesKt")

package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import app.account.Account
import app.account.AccountInfo.SToken
import app.account.createAccount
import app.account.toCToken
import app.account.toLToken
import app.account.toSToken
import app.account.toSqlEntity
import account.manager.LoginType
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

internal fun GetByOldTokenEntity.toAccount(
    loginType: LoginType,
    oldSToken: SToken? = null,
    tag: String? = null,
    cachedTime: Long? = null
): Account? {
    val mid = userInfo?.mid
    // Token types: 1 = SToken, 2 = LToken, 4 = CToken
    val tokens = tokens?.associateBy { it.tokenType }
    val sToken =
        (tokens?.get(1)?.toSToken())
            ?: oldSToken

    // Without a mid or user info no account can be built, but a missing SToken alone does not make
    // the conversion fail.
    return if (mid == null || userInfo == null) {
        LogUtils.d("Convert GetBySTokenEntity to Account failed, mid=$mid, sToken=$sToken")
        null
    } else {
        val cToken =
            tokens?.get(4)?.toCToken()
        val lToken =
            tokens?.get(2)?.toLToken()
        return createAccount(
            userInfo = userInfo,
            sTokenEntity = sToken?.toSqlEntity(),
            cTokenEntity = cToken?.toSqlEntity(),
            lTokenEntity = lToken?.toSqlEntity(),
            loginType = loginType
        )
    }
}
