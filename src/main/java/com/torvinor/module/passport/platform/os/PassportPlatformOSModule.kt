/*
 * Acts as the single entry point of the overseas passport module. Every override first asks the
 * optional hotfix RuntimeDirector whether its own slot index is redirected. If it is, the override
 * hands the receiver and arguments to invocationDispatch and returns what that yields. Otherwise
 * most overrides forward to TorvoVexNonUi, PassportPlatformOSHandler or
 * AccountListMigrationHandler. Three async calls wrap the caller's lambdas in SDK callback objects
 * that turn SdkException into code and message values or pull a token out of an Account. The only
 * state kept here is runtimeDirector, which every method reads.
 */
package com.torvinor.module.passport.platform.os


import app.env.TorvoVexNonUi

import app.account.Account
import app.account.SdkException
import app.account.SignInHistory

import account.manager.LoginType

import app.auth.result.AccountTokenCallback
import app.auth.result.AuthStep2
import app.auth.result.CheckOutcome
import app.auth.result.CrossTokenUrlCallback
import app.auth.result.DiscordPresenceCallback
import app.auth.result.LoginResult2
import app.auth.result.LoginResult3
import app.auth.result.Outcome
import app.auth.result.ProcessResult
import app.auth.result.SignOutCallback
import app.auth.result.UnitResult
import app.auth.result.VerifyOutcome

import app.function.FailureHandler

import android.app.Application

import com.torvinor.module.passport.platform.os.migration.AccountListMigrationHandler
import com.torvinor.module.passport.platform.os.region.ServerRegionInterceptor
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import Shared.EmptyArgs

/**
 * Because this is a Kotlin object, one instance and one runtimeDirector field serve every caller
 * of the module.
 */
@ComboModule(dispatchPath = "passport-os", moduleName = "passport-platform-os")
object PassportPlatformOSModule : IPassportPlatformOSModuleInternal {
    // Hotfix hook: when set, calls are redirected to the patch instead of running here.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Nothing runs at once on the normal path: it only registers a listener, and the APM switch is
     * applied when the config center calls whenReady.
     */
    override fun init(context: Application) {
        // Copying the mutable field into a local lets Kotlin smart-cast it after the null check,
        // and the same instance is used for both isRedirect and invocationDispatch.
        val runtimeDirector = runtimeDirector
        // The safe call yields Boolean?, so comparing with true treats a null director as "not
        // redirected".
        if (runtimeDirector?.isRedirect(30) == true) {
            runtimeDirector.invocationDispatch(
                30,
                this,
                arrayOf(
                    context
                )
            )
        } else {
            // The listener object is built once per init call, and its callbacks run whenever the
            // config center invokes them.
            ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
                // This director belongs to the anonymous listener and is separate from the module
                // field. Its slot indices 0 and 1 are counted within this object, not the module.
                private var _runtimeDirector0: RuntimeDirector? = null
                // Without a redirect, a failed config load is ignored and the switch keeps
                // whatever state it already had.
                override fun whenFail(config: Map<String, Any>) {
                    val runtimeDirector = _runtimeDirector0
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector.invocationDispatch(
                            1,
                            this,
                            arrayOf(
                                config
                            )
                        )
                    }
                }

                // Slot 0 of the listener covers the ready path, and slot 1 covers the failure
                // path.
                override fun whenReady(config: Map<String, Any>) {
                    val runtimeDirector = _runtimeDirector0
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector.invocationDispatch(
                            0,
                            this,
                            arrayOf(
                                config
                            )
                        )
                    } else {
                        // runCatching swallows any parse or invoke exception, so a malformed value
                        // is dropped silently instead of escaping the config callback.
                        kotlin.runCatching {
                            // A missing key skips the block entirely, and ComboInternal is not
                            // called.
                            config["apm_ftc_switch_type"]?.let {
                                // Going through Double accepts both integer and decimal forms: a
                                // value 2 or "2.0" becomes 2.0 and then 2, while 2.7 is truncated
                                // to 2. A non-numeric string throws and is swallowed above.
                                val type = it.toString().toDouble().toInt()
                                // The switch type is passed on as its decimal string, for example
                                // "2", together with -1.
                                ComboInternal.invoke(
                                    "apm_set_ftc_switch",
                                    type.toString(),
                                    -1
                                )
                            }

                        }
                    }
                }
            })
        }
    }


    /**
     * With no redirect for slot 2, entering a game has no effect here.
     */
    override fun onGameEnter(userId: String, region: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(userId, region))
        }
    }

    /**
     * Like onGameEnter and onGameReconnection, this does nothing unless slot 3 is redirected.
     */
    override fun onGameExit() {
        // Inside run, this refers to the director, which is why the dispatch needs the qualified
        // module reference as its receiver.
        runtimeDirector?.run {
            if (isRedirect(3)) {
                invocationDispatch(3, this@PassportPlatformOSModule, EmptyArgs.EMPTY)
                // This return leaves onGameExit itself, because run is inline; the method would
                // end anyway, so it only marks the patched path.
                return
            }
        }
    }

    override fun onGameReconnection() {
        runtimeDirector?.run {
            if (isRedirect(4)) {
                invocationDispatch(4, this@PassportPlatformOSModule, EmptyArgs.EMPTY)
                return
            }
        }
    }

    /**
     * Reports readiness from PassportPlatformOSHandler.isEnableInternal, the same flag setLanguage
     * checks, rather than from isEnable.
     */
    override fun hasInitialized(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            // The non-null cast throws if the patch returns null or a non-Boolean, so a patched
            // slot must always return a Boolean.
            return runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as Boolean
        }
        return PassportPlatformOSHandler.isEnableInternal()
    }

    /**
     * Uses PassportPlatformOSHandler.isEnable, a separate check from the isEnableInternal flag
     * behind hasInitialized.
     */
    override fun isEnabled(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(6) == true) {
            return runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean
        }
        return PassportPlatformOSHandler.isEnable()
    }

    override fun passportAppId(): String? {
        val runtimeDirector = runtimeDirector
        // A nullable cast accepts a null result from the patch, matching the nullable return type.
        if (runtimeDirector?.isRedirect(7) == true) return runtimeDirector.invocationDispatch(
            7,
            this,
            EmptyArgs.EMPTY
        ) as String?
        return PassportPlatformOSHandler.passportAppId()
    }

    override fun hoyolabAuthorizeKey(): String? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(8) == true) return runtimeDirector.invocationDispatch(
            8,
            this,
            EmptyArgs.EMPTY
        ) as String?
        return PassportPlatformOSHandler.getHoyolabAuthorizeKey()
    }

    /**
     * The callback is handed on unchanged and the method returns nothing, so the AuthStep2 result
     * reaches the caller only through that callback.
     */
    override fun appLoginByPassword(
        username: String,
        password: String,
        loginType: LoginType,
        callback: ((AuthStep2) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector.invocationDispatch(
                9,
                this, arrayOf(
                    username, password,
                    loginType,
                    callback
                )
            )
            // The return keeps the unpatched login from also running after a redirected call.
            return
        }
        TorvoVexNonUi.loginByPassword(username, password, loginType, callback)
    }

    /**
     * The auth ticket and login type reach TorvoVexNonUi untouched, and LoginResult2 is delivered
     * only via the callback.
     */
    override fun appLoginByAuthTicket(
        authTicket: String,
        loginType: LoginType,
        callback: ((LoginResult2) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(10) == true) {
            runtimeDirector.invocationDispatch(
                10,
                this, arrayOf(
                    authTicket,
                    loginType,
                    callback
                )
            )
            return
        }
        TorvoVexNonUi.loginByAuthTicket(authTicket, loginType, callback)
    }

    /**
     * The third-party token path mirrors the ticket path but reports LoginResult3.
     */
    override fun appLoginByThirdParty(
        thirdPartyToken: String,
        loginType: LoginType,
        callback: ((LoginResult3) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(11) == true) {
            runtimeDirector.invocationDispatch(
                11,
                this, arrayOf(
                    thirdPartyToken,
                    loginType,
                    callback
                )
            )
            return
        }
        TorvoVexNonUi.loginByThirdPartyToken(thirdPartyToken, loginType, callback)
    }

    /**
     * The verify callback is forwarded to TorvoVexNonUi.fetchAgreements, and no account identifier
     * is involved.
     */
    override fun autoSignInVerify(callback: ((VerifyOutcome) -> Unit)) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(12) == true) {
            runtimeDirector.invocationDispatch(12, this, arrayOf(callback))
            return
        }
        TorvoVexNonUi.fetchAgreements(callback)
    }

    /**
     * The aid is passed to TorvoVexNonUi.queryAccountByAid as is, with no empty or format check
     * here.
     */
    override fun accountListSignInVerify(aid: String, callback: ((VerifyOutcome) -> Unit)) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(13) == true) {
            runtimeDirector.invocationDispatch(13, this, arrayOf(aid, callback))
            return
        }
        TorvoVexNonUi.queryAccountByAid(aid, callback)
    }

    /**
     * The certification ticket and type may both be null; they are forwarded in the same order
     * with no defaulting.
     */
    override fun reactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        certificationTicket: String?,
        certificationType: Long?,
        callback: ((UnitResult) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(14) == true) {
            runtimeDirector.invocationDispatch(
                14,
                this,
                arrayOf(
                    reactivateActionTicket,
                    loginType,
                    certificationTicket,
                    certificationType,
                    callback
                )
            )
            return
        }
        TorvoVexNonUi.reactivateByTicket(
            reactivateActionTicket,
            loginType,
            certificationTicket,
            certificationType,
            callback
        )
    }

    /**
     * A null callback is passed through, so the caller may sign out without receiving a result.
     */
    override fun signOut(strategy: SignOutStrategy, callback: SignOutCallback?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(15) == true) {
            runtimeDirector.invocationDispatch(
                15,
                this,
                arrayOf(
                    strategy,
                    callback
                )
            )
            return
        }
        TorvoVexNonUi.signOut(strategy, callback)
    }

    /**
     * The Boolean comes straight from TorvoVexNonUi.hasAccount for the given aid.
     */
    override fun deleteAccountByAid(aid: String): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(16) == true) {
            return runtimeDirector.invocationDispatch(
                16,
                this,
                arrayOf(aid)
            ) as Boolean
        }
        return TorvoVexNonUi.hasAccount(aid)
    }

    /**
     * The Boolean comes straight from TorvoVexNonUi.isLoggedIn.
     */
    override fun deleteAllAccounts(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(17) == true) {
            return runtimeDirector.invocationDispatch(17, this, EmptyArgs.EMPTY) as Boolean
        }
        return TorvoVexNonUi.isLoggedIn()
    }

    /**
     * Returns TorvoVexNonUi.getCurrentAccount, and the result may be null.
     */
    override fun getCurrentAccount(): Account? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(18) == true) {
            return runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY) as Account?
        }
        return TorvoVexNonUi.getCurrentAccount()
    }

    /**
     * Reads TorvoVexNonUi.getSavedAccount instead of getCurrentAccount, and it may also be null.
     */
    override fun getCurrentAccountInMemory(): Account? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(19) == true) {
            return runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY) as Account?
        }
        return TorvoVexNonUi.getSavedAccount()
    }

    /**
     * forceUpdate is forwarded unchanged, and the non-null SignInHistory result means a patch must
     * never return null here.
     */
    override fun getSignInHistory(forceUpdate: Boolean): SignInHistory {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(20) == true) {
            return runtimeDirector.invocationDispatch(
                20,
                this,
                arrayOf(forceUpdate)
            ) as SignInHistory
        }
        return TorvoVexNonUi.getAccountInfo(forceUpdate)
    }

    /**
     * The whole SignInHistory is handed to saveSignInHistory in one call.
     */
    override fun migrateMDKAccountsToSignHistory(signInHistory: SignInHistory) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(21) == true) {
            runtimeDirector.invocationDispatch(
                21,
                this,
                arrayOf(signInHistory)
            )
            return
        }
        TorvoVexNonUi.saveSignInHistory(signInHistory)
    }

    /**
     * The account and stToken are handed together to TorvoVexNonUi.updateAccount.
     */
    override fun migrateMDKAccountToCurrentAccount(account: Account, stToken: Long) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(22) == true) {
            runtimeDirector.invocationDispatch(
                22,
                this,
                arrayOf(
                    account,
                    stToken
                )
            )
            return
        }
        TorvoVexNonUi.updateAccount(account, stToken)
    }

    /**
     * This getter and setAccountListMigrationStatus share one flag on AccountListMigrationHandler,
     * so a value set through either is seen by the other.
     */
    override fun getAccountListMigrationStatus(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(23) == true) {
            return runtimeDirector.invocationDispatch(23, this, EmptyArgs.EMPTY) as Boolean
        }
        return AccountListMigrationHandler.accountListMigrationStatus
    }

    /**
     * The flag is written straight onto AccountListMigrationHandler and nothing else is persisted
     * here.
     */
    override fun setAccountListMigrationStatus(complete: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(24) == true) {
            runtimeDirector.invocationDispatch(24, this, arrayOf(complete))
            return
        }
        AccountListMigrationHandler.accountListMigrationStatus = complete
    }

    /**
     * On the normal path this runs TorvoVexNonUi.clearSession.
     */
    override fun clearLastLoginAccountName() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(25) == true) {
            runtimeDirector.invocationDispatch(25, this, EmptyArgs.EMPTY)
            return
        }
        TorvoVexNonUi.clearSession()
    }

    /**
     * May return null, whether it comes from the handler or from a patch.
     */
    override fun getWebHelper(): IPassportOSWebHelper? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(26) == true) {
            return runtimeDirector.invocationDispatch(
                26,
                this,
                EmptyArgs.EMPTY
            ) as IPassportOSWebHelper?
        }
        return PassportPlatformOSHandler.getWebHelper()
    }

    /**
     * The game token is passed to TorvoVexNonUi.loginWithGameToken.
     */
    override fun updateGameTokenAndDeleteSToken(gameToken: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(27) == true) {
            runtimeDirector.invocationDispatch(27, this, arrayOf(gameToken))
            return
        }
        TorvoVexNonUi.loginWithGameToken(gameToken)
    }

    /**
     * The two lambdas are wrapped in a CrossTokenUrlCallback, so exactly one of them runs per
     * callback the SDK makes.
     */
    override fun getCrossTokenUrlBySToken(
        destUrl: String,
        onSuccess: ((String) -> Unit),
        onFailure: ((Int?, String) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(28) == true) {
            runtimeDirector.invocationDispatch(
                28, this, arrayOf(
                    destUrl, onSuccess,
                    onFailure
                )
            )
            return
        }
        TorvoVexNonUi.openDestUrl(destUrl, object : CrossTokenUrlCallback {
            // This director belongs to the anonymous callback: slot 0 is success and slot 1 is
            // failure.
            private var _runtimeDirector0: RuntimeDirector? = null
            override fun onFailure(exception: SdkException) {
                val runtimeDirector = _runtimeDirector0
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector.invocationDispatch(
                        1,
                        this,
                        arrayOf(
                            exception
                        )
                    )
                } else {
                    // onFailure takes a non-null message, so a null detail becomes an empty string
                    // while the code, which may be null, is passed as is.
                    onFailure.invoke(exception.code, exception.detail ?: "")
                }
            }

            override fun onSuccess(crossLoginUrl: String) {
                val runtimeDirector = _runtimeDirector0
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector.invocationDispatch(
                        0, this, arrayOf(
                            crossLoginUrl
                        )
                    )
                } else {
                    // The cross-login URL from the SDK reaches the caller unchanged.
                    onSuccess.invoke(crossLoginUrl)
                }
            }
        })
    }

    /**
     * The parameter named onSuccess is a FailureHandler taking four values, and it receives the
     * token fields from DiscordPresenceCallback.onSuccess.
     */
    override fun getDiscordRolePresenceData(
        gameBiz: String, region: String, gameUid: String,
        onSuccess: FailureHandler<String, String?, Long, String?, Unit>,
        onFailure: ((Int?, String?) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(29) == true) {
            runtimeDirector.invocationDispatch(
                29, this, arrayOf(
                    gameBiz, region, gameUid,
                    onSuccess,
                    onFailure
                )
            )
            return
        }
        TorvoVexNonUi.queryGameAccount(gameBiz, region, gameUid, object : DiscordPresenceCallback {
            private var _runtimeDirector0: RuntimeDirector? = null
            override fun onFailure(exception: SdkException) {
                val runtimeDirector = _runtimeDirector0
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector.invocationDispatch(
                        1,
                        this,
                        arrayOf(
                            exception
                        )
                    )
                } else {
                    // The message falls back to debugMsg when detail is null or empty. For
                    // example, detail "" together with debugMsg "timeout" yields "timeout".
                    onFailure.invoke(
                        exception.code,
                        (exception.detail?.takeIf { it.isNotEmpty() } ?: exception.debugMsg)
                    )
                }
            }

            override fun onSuccess(
                accessToken: String,
                tokenType: String?,
                expireIn: Long,
                refreshToken: String?
            ) {
                val runtimeDirector = _runtimeDirector0
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector.invocationDispatch(
                        0, this, arrayOf(
                            accessToken,
                            tokenType,
                            expireIn,
                            refreshToken
                        )
                    )
                } else {
                    // The four token values, including a possibly null tokenType and refreshToken,
                    // are passed on in the order received.
                    onSuccess.invoke(accessToken, tokenType, expireIn, refreshToken)
                }
            }
        })
    }

    /**
     * The cast to the non-null DomainRegion means a patch must return a region value, never null.
     */
    override fun getCurrentRegion(): DomainRegion {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(36) == true) {
            return runtimeDirector.invocationDispatch(
                36,
                this,
                EmptyArgs.EMPTY
            ) as DomainRegion
        }
        return TorvoVexNonUi.getDomainRegion()
    }

    /**
     * A null region is passed through to setStaticDomain with no default substituted.
     */
    override fun setCurrentRegion(region: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(37) == true) {
            runtimeDirector.invocationDispatch(37, this, arrayOf(region))
            return
        }
        TorvoVexNonUi.setStaticDomain(region)
    }

    /**
     * Forwards the URL to TorvoVexNonUi.setDomainUrl.
     */
    override fun setBoxAndRegionCookie(url: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(38) == true) {
            runtimeDirector.invocationDispatch(38, this, arrayOf(url))
            return
        }
        TorvoVexNonUi.setDomainUrl(url)
    }

    /**
     * Forwards the URL to TorvoVexNonUi.setRedirectUrl.
     */
    override fun setAgeGateCountryCookie(url: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(39) == true) {
            runtimeDirector.invocationDispatch(39, this, arrayOf(url))
            return
        }
        TorvoVexNonUi.setRedirectUrl(url)
    }

    /**
     * Returns the String from TorvoVexNonUi.getAccessKey, and a patched slot must return a
     * non-null String.
     */
    override fun getAgeGateType(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(40) == true) {
            return runtimeDirector.invocationDispatch(
                40,
                this,
                EmptyArgs.EMPTY
            ) as String
        }
        return TorvoVexNonUi.getAccessKey()
    }

    /**
     * Uses an if/else instead of an early return, with the same effect: exactly one path runs.
     */
    override fun confirmVNRealnameWebV4(callback: (CheckOutcome) -> Unit) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(41) == true) {
            runtimeDirector.invocationDispatch(
                41, this, arrayOf(
                    callback
                )
            )
        } else {
            TorvoVexNonUi.fetchRegionInfo(callback)
        }

    }

    /**
     * The caller always receives a String. An empty string stands for both a failed exchange and a
     * successful one with no cToken, so the two cases cannot be told apart.
     */
    override fun refreshCookieTokenCloud(resultCallback: (String) -> Unit) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(42) == true) {
            runtimeDirector.invocationDispatch(42, this, arrayOf(resultCallback))
            return
        }
        PassportLogUtil.i(
            "getCookieToken, Cloud Game call refreshCookieTokenCloud",
            tag = "getCookieToken"
        )
        // The request list holds the single value 4, passed through unchanged.
        TorvoVexNonUi.exchangeTokens(
            listOf(4),
            object : AccountTokenCallback {
                private var _runtimeDirector0: RuntimeDirector? = null
                override fun onFailure(exception: SdkException) {
                    val runtimeDirector = _runtimeDirector0
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector.invocationDispatch(
                            1,
                            this,
                            arrayOf(
                                exception
                            )
                        )
                    } else {
                        // The exception is written to the log, and only an empty string reaches
                        // the caller.
                        PassportLogUtil.e(
                            "getCookieToken, ExchangeToken failure, exception: $exception",
                            tag = "getCookieToken"
                        )
                        resultCallback.invoke("")
                    }
                }

                override fun onSuccess(account: Account) {
                    val runtimeDirector = _runtimeDirector0
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector.invocationDispatch(
                            0, this, arrayOf(
                                account
                            )
                        )
                    } else {
                        // If the account has no cToken, or the cToken has no token, the result
                        // collapses to "".
                        val cToken = account.cToken?.token ?: ""
                        PassportLogUtil.i(
                            "getCookieToken, ExchangeToken success",
                            tag = "getCookieToken"
                        )
                        resultCallback.invoke(cToken)
                    }
                }
            }
        )
    }

    /**
     * Delegates to TorvoVexNonUi.isRegionSupported, and a patched slot must return a Boolean.
     */
    override fun isServerRegionEnable(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(35) == true) {
            return runtimeDirector.invocationDispatch(35, this, EmptyArgs.EMPTY) as Boolean
        }
        return TorvoVexNonUi.isRegionSupported()
    }

    /**
     * The age-gate payload and callback go to fetchTicket as they are, and the Outcome arrives
     * only through the callback.
     */
    override fun loadTicket(
        ageGatePayload: String,
        callback: ((Outcome) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(33) == true) {
            runtimeDirector.invocationDispatch(
                33,
                this,
                arrayOf(ageGatePayload, callback)
            )
            return
        }

        TorvoVexNonUi.fetchTicket(ageGatePayload, callback)
    }

    /**
     * time and loginType may be null and are forwarded without defaults.
     */
    override fun updateTicket(
        ticketId: String,
        time: String?,
        loginType: String?,
        callback: ((ProcessResult) -> Unit)
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(34) == true) {
            runtimeDirector.invocationDispatch(
                34,
                this,
                arrayOf(ticketId, time, loginType, callback)
            )
            return
        }

        TorvoVexNonUi.submitTicket(ticketId, time, loginType, callback)
    }

    /**
     * Slot 0 here is the module's own index, distinct from slot 0 of the anonymous callbacks,
     * which use their own directors.
     */
    override fun onGameInitStart() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }

        // The handler is initialised before the interceptor is added, so that step completes
        // before this method adds the interceptor.
        PassportPlatformOSHandler.initPassportPlatformOS()
        // A new ServerRegionInterceptor is created and added on every unpatched call.
        ComboNetClient.default().addInterceptor(ServerRegionInterceptor())
    }

    override fun onGameInitSuccess() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }

        // Completes the handler's work once game init succeeds.
        PassportPlatformOSHandler.onInitSuccessForPassportPlatformOS()
    }

    override fun setLanguage(lang: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(32) == true) {
            runtimeDirector.invocationDispatch(
                32, this, arrayOf(
                    lang
                )
            )
            return
        }
        // The language is applied only while isEnableInternal is true; otherwise the call is
        // dropped and nothing is stored for later.
        if (PassportPlatformOSHandler.isEnableInternal()) {
            TorvoVexNonUi.setLanguage(lang)
        }
    }

    /**
     * Without a redirect for slot 31, the environment value is ignored.
     */
    override fun setEnvironment(environment: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(31) == true) {
            runtimeDirector.invocationDispatch(
                31, this, arrayOf(
                    environment
                )
            )
            return
        }
    }
}
