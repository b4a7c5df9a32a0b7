/*
 * Builds Account instances from remote user and token entities, and converts between TokenEntity
 * and the AccountInfo token types. createAccount rejects input without a mid and passes each
 * entity through a converter that checks the type code. An entity of the wrong kind therefore
 * becomes a null slot rather than an error. thirdPartyName is taken from the binding that matches
 * the login type, and toSqlEntity goes the other way, from token to entity.
 */
package app.account

import account.manager.LoginType
import app.account.AccountInfo.CToken
import app.account.AccountInfo.LToken
import app.account.AccountInfo.SToken
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

internal fun createAccount(
    userInfo: UserInfoEntity?,
    sTokenEntity: TokenEntity? = null,
    cTokenEntity: TokenEntity? = null,
    lTokenEntity: TokenEntity? = null,
    loginType: LoginType,
    gameToken: String? = null,
    thirdPartyToken: String? = null,
    thirdPartySignInTime: Long? = null,
    emailBind: String? = null,
): Account? {
    // A null userInfo or a null mid returns null after logging; past this check the smart cast
    // lets userInfo.mid fill the non-null Account.mid.
    if (userInfo?.mid == null) {
        LogUtils.error("failed to getAccount, mid=${userInfo?.mid}")
        return null
    }

    // The converters accept tokenType 1, 4 and 2 respectively, so an entity in the wrong
    // parameter, for example type 2 passed as sTokenEntity, yields no token in that slot.
    val sToken = sTokenEntity.toSToken()
    val cToken = cTokenEntity.toCToken()
    val lToken = lTokenEntity.toLToken()

    // Missing binding fields become empty strings, and a null link list becomes an empty list, so
    // links is never null on accounts built here.
    val links = userInfo.links?.map { ThirdPartyBinding(it.thirdParty ?: "", it.unionId ?: "", it.nickname ?: "") } ?: listOf()

    val nickname = getNicknameForLogin(loginType, links)

    return Account(
        mid = userInfo.mid,
        aid = userInfo.aid,
        accountName = userInfo.accountName,
        areaCode = userInfo.areaCode,
        mobile = userInfo.mobile,
        email = userInfo.email,
        links = links,
        country = userInfo.country,
        sToken = sToken,
        cToken = cToken,
        lToken = lToken,
        loginType = loginType,
        thirdPartyName = nickname,
        gameToken = gameToken,
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = thirdPartySignInTime,
        emailBind = emailBind
    )
}

/**
 * Picks the first binding whose thirdParty equals loginType.loginKey; with no match the result is
 * "", not null.
 */
fun getNicknameForLogin(loginType: LoginType, thirdPartyLinks: List<ThirdPartyBinding>): String = thirdPartyLinks.find { it.thirdParty == loginType.loginKey }?.nickname ?: ""

/**
 * Gives null for a null receiver, any other tokenType or a null token string.
 */
fun TokenEntity?.toCToken(): CToken? = if (this?.tokenType == 4 && token != null) CToken(token) else null

fun TokenEntity?.toLToken(): LToken? = if (this?.tokenType == 2 && token != null) LToken(token) else null

fun TokenEntity?.toSToken(): SToken? = if (this?.tokenType == 1 && token != null) SToken(token) else null

/**
 * Builds the entity from the token's own type and token properties.
 */
fun AccountInfo.toSqlEntity(): TokenEntity = TokenEntity(type, token)
