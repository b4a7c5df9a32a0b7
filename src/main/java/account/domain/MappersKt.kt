package account.domain

import app.account.Account
import app.account.AccountHolder
import app.account.AccountInfo
import app.account.SignInHistory
import app.account.ThirdPartyBinding
import account.manager.LoginType
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalAccountEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalLinkEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalTokenEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryItemEntity

internal fun LocalAccountEntity.toDomainAccount(): Account = Account(
    mid = mid,
    aid = aid,
    accountName = accountName,

    sToken = sToken?.token?.let { AccountInfo.SToken(token = it) },
    cToken = cToken?.token?.let { AccountInfo.CToken(token = it) },
    lToken = lToken?.token?.let { AccountInfo.LToken(token = it) },
    areaCode = areaCode,
    mobile = mobile,
    email = email,

    region = region,
    country = country,

    gameToken = gameToken,
    thirdPartyToken = thirdPartyToken,

    loginType = LoginType.fromValue(loginType),

    thirdPartyName = thirdName,
    thirdPartySignInTime = thirdPartySignInTime,

    links = thirdPartyLinks.toDomainThirdPartyLinks()
)

internal fun SignInHistoryEntity.toDomainSignInHistory(): SignInHistory = SignInHistory(
    holders = data.map { it.toDomainSignInHistoryItem() }
)

internal fun SignInHistoryItemEntity.toDomainSignInHistoryItem(): AccountHolder = AccountHolder(
    lastSignedInTimeMillis = lastSignedInTimeMillis,
    account = accountEntity.toDomainAccount()
)

/**
 * A null list maps to an empty list, and null fields in each link become empty strings, so the
 * domain side never sees nulls here.
 */
internal fun List<LocalLinkEntity>?.toDomainThirdPartyLinks(): List<ThirdPartyBinding> {
    return this?.map {
        ThirdPartyBinding(
            thirdParty = it.thirdParty ?: "",
            unionId = it.unionId ?: "",
            nickname = it.nickname ?: ""
        )
    } ?: emptyList()
}

internal fun SignInHistory.toSignInHistoryEntity(): SignInHistoryEntity = SignInHistoryEntity(
    data = holders.map { it.toSignInHistoryItemEntity() }
)

internal fun AccountHolder.toSignInHistoryItemEntity(): SignInHistoryItemEntity = SignInHistoryItemEntity(
    lastSignedInTimeMillis = lastSignedInTimeMillis,
    accountEntity = account.toLocalAccountEntity()
)

internal fun Account.toLocalAccountEntity(): LocalAccountEntity = LocalAccountEntity(
    mid = mid,
    aid = aid,
    accountName = accountName,

    sToken = sToken?.toLocalTokenEntity(),
    cToken = cToken?.toLocalTokenEntity(),
    lToken = lToken?.toLocalTokenEntity(),
    areaCode = areaCode,
    mobile = mobile,
    email = email,

    region = region,
    country = country,

    gameToken = gameToken,
    thirdPartyToken = thirdPartyToken,
    thirdPartyLinks = links.toLocalLinkEntities(),

    loginType = loginType.loginKey,

    thirdName = thirdPartyName,
    thirdPartySignInTime = thirdPartySignInTime
)

internal fun AccountInfo.toLocalTokenEntity(): LocalTokenEntity = LocalTokenEntity(
    token = token,
    tokenType = type
)

internal fun List<ThirdPartyBinding>?.toLocalLinkEntities(): List<LocalLinkEntity> {
    return this?.map {
        LocalLinkEntity(
            it.thirdParty ?: "",
            it.unionId ?: "",
            it.nickname ?: ""
        )
    } ?: emptyList()
}
