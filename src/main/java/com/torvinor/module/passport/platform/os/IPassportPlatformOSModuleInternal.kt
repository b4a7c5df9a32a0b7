/*
 * Extends the public passport module interface with the internal operations other account code
 * needs: region selection, current-account lookup, the sign-in history and its migration, several
 * login routes, verification, token handling and sign-out. Logins, verifications and token
 * requests report through lambda callbacks. Region, account lookups, deletions and flags return
 * their values directly. The migration members work together: getSignInHistory supplies a
 * SignInHistory that migrateMDKAccountsToSignHistory accepts, and the status getter and setter
 * track that step.
 */
package com.torvinor.module.passport.platform.os

import app.account.Account
import app.account.SignInHistory
import account.manager.LoginType
import app.auth.result.AuthStep2
import app.auth.result.CheckOutcome
import app.auth.result.LoginResult2
import app.auth.result.LoginResult3
import app.auth.result.Outcome
import app.auth.result.ProcessResult
import app.auth.result.SignOutCallback
import app.auth.result.UnitResult
import app.auth.result.VerifyOutcome
import com.landaren.combo.interf.IPassportPlatformOSModule
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion

/**
 * passport - 业务基础
 */
interface IPassportPlatformOSModuleInternal : IPassportPlatformOSModule {

    /**
     * The setter accepts a nullable string, while getCurrentRegion below always returns a non-null
     * DomainRegion.
     */
    fun setCurrentRegion(hy_region: String?)

    fun getCurrentRegion(): DomainRegion

    fun clearLastLoginAccountName()


    /**
     * Both account lookups may return null, so callers must handle the case where there is no
     * current account.
     */
    fun getCurrentAccount(): Account?
    fun getCurrentAccountInMemory(): Account?

    fun migrateMDKAccountToCurrentAccount(account: Account, expiredAt: Long)

    fun getSignInHistory(checkAccountValidity: Boolean): SignInHistory

    /**
     * @Description: 迁移免密登录数据
     */
    fun migrateMDKAccountsToSignHistory(signInHistory: SignInHistory)

    /**
     * @Description: 是否完成账户数据迁移
     */
    fun getAccountListMigrationStatus(): Boolean

    /**
     * @Description: 设置完成标记
     */
    fun setAccountListMigrationStatus(status: Boolean)

    fun isServerRegionEnable(): Boolean

    /**
     * Both deletions return a Boolean result directly, unlike the login and verification calls,
     * which answer through callbacks.
     */
    fun deleteAllAccounts(): Boolean

    fun deleteAccountByAid(aid: String): Boolean

    fun accountListSignInVerify(aid: String, callback: (VerifyOutcome) -> Unit)

    /**
     * Each login route takes a LoginType and has its own result type: the auth ticket gives
     * LoginResult2, the password gives AuthStep2 and the third-party token gives LoginResult3.
     */
    fun appLoginByAuthTicket(authTicket: String, loginType: LoginType, callback: (LoginResult2) -> Unit)

    fun appLoginByPassword(
        account: String,
        password: String,
        loginType: LoginType,
        callback: (AuthStep2) -> Unit
    )

    fun appLoginByThirdParty(token: String, loginType: LoginType, callback: (LoginResult3) -> Unit)

    fun autoSignInVerify(callback: (VerifyOutcome) -> Unit)

    fun confirmVNRealnameWebV4(callback: (CheckOutcome) -> Unit)

    fun getAgeGateType(): String

    /**
     * onFailure receives a nullable Int code, so callers cannot assume a numeric code is always
     * present.
     */
    fun getCrossTokenUrlBySToken(
        sToken: String,
        onSuccess: (String) -> Unit,
        onFailure: (Int?, String) -> Unit
    )

    /**
     * Success delivers four values, two of them nullable. Failure delivers a nullable code and a
     * nullable message.
     */
    fun getDiscordRolePresenceData(
        gameBiz: String,
        region: String,
        gameUid: String,
        onSuccess: (String, String?, Long, String?) -> Unit,
        onFailure: (Int?, String?) -> Unit
    )

    /**
     * The helper may be null, so callers must check it before opening any web flow.
     */
    fun getWebHelper(): IPassportOSWebHelper?

    fun hasInitialized(): Boolean

    fun hoyolabAuthorizeKey(): String?

    fun isEnabled(): Boolean

    fun loadTicket(ticket: String, callback: (Outcome) -> Unit)

    fun passportAppId(): String?

    fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        certificationTicket: String? = null,
        certificationType: Long? = null,
        callback: (UnitResult) -> Unit
    )

    /**
     * With no arguments, sign-out uses LOCAL_AND_REMOTE and reports to no callback.
     */
    fun signOut(strategy: SignOutStrategy = SignOutStrategy.LOCAL_AND_REMOTE, callback: SignOutCallback? = null)

    fun updateGameTokenAndDeleteSToken(gameToken: String)

    /**
     * accountId and token are nullable, so a ticket update may be requested without them.
     */
    fun updateTicket(
        ticket: String,
        accountId: String?,
        token: String?,
        callback: (ProcessResult) -> Unit
    )
}
