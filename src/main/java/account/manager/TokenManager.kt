/*
 * Runs the token requests for a user account: it checks cookie tokens, LTokens and sTokens, trades
 * an sToken or game token for fresh tokens, and fetches action tickets, auth tickets, third-party
 * bind info, Discord presence tokens and cross-token URLs. Many entry points load the current
 * account from AccountManager and reject it when it has no usable sToken. They then build a Cookie
 * and RPC headers through RequestUtils and derive both the sign and the JSON body from one
 * parameter map. Each request goes through an API factory, and a null factory result ends the
 * call. Verification flows map each response to a VerifyResult case and then to one VerifyOutcome.
 * Successful exchanges write the new Account back to AccountManager, invalid tokens drop it from
 * history, and real-name or age-gate outcomes give the caller a continuation that reissues the
 * same request with an extra header value.
 */
package account.manager

import account.remote.api.TokenApiKt.create
import account.remote.api.createTicketApi
import account.remote.api.AccountPassportServiceKt.createAccountPassportApi
import account.remote.api.AccountPassportServiceKt.createDiscordTokenApi
import network.RequestUtils
import app.account.Account
import app.account.AccountInfo
import app.account.ClientException
import app.account.DefaultCodeException
import app.account.DetailedException
import app.account.SdkException
import app.account.toSdkException
import app.auth.result.AccountTokenCallback
import app.auth.result.ActionTicketCallback
import app.auth.result.AgeTicketResult
import app.auth.result.BindThirdPartyInfoCallback
import app.auth.result.CrossTokenUrlCallback
import app.auth.result.DiscordPresenceCallback
import app.auth.result.RealNameAction
import app.auth.result.ThirdPartyBindCallback
import app.auth.result.VerifyCallback
import app.auth.result.VerifyOutcome
import app.device2.TicketCipher
import com.landaren.platform.account.oversea.sdk.data.remote.entity.BindThirdPartyBySTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetActionTicketInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetDiscordRolePresenceDataEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.toAccount
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.GetActionTicketBySTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.GetByOldTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.toAccount
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType
import rx.util.dispatchDefault
import rx.util.subscribeBy
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * Holds no mutable state of its own, only constants. Every call reads the account from
 * AccountManager, the action ticket from SessionClearer and sets the region in ServerRegionManager
 * at the moment it runs. Results therefore depend on whichever account is current when the call is
 * made.
 */
object TokenManager {
    const val TAG = "TokenManager"
    /**
     * Appears in the log messages, funcInfo labels and error text of getCrossTokenUrlBySToken and
     * its helpers, so changing it changes those strings.
     */
    const val CROSS_TOKEN_URL_ACTION = "getCrossTokenUrlBySToken"
    
    /**
     * Build Cookie header for Discord-related requests
     */
    fun buildCookieHeader(sToken: String, mid: String, aid: String?): Map<String, String> {
        // Builds one Cookie entry. For sToken "abc", mid "m1" and aid null, the value is
        // "stoken=abc;mid=m1;stuid=", so the stuid part stays present but empty.
        // getDiscordRolePresenceData passes the result as extra RPC headers.
        return mapOf(
            "Cookie" to "stoken=$sToken;" +
                "mid=$mid;" +
                "stuid=${aid ?: ""}"
        )
    }
    
    /**
     * Build parameters for Discord game account requests
     */
    fun buildGameParams(
        gameBiz: String,
        region: String,
        gameUid: String
    ): HashMap<String, Any> {
        // The keys are the field names of the Discord presence request. The same map goes to both
        // RequestUtils.createSign and createJsonBody, so the sign and the body are built from
        // identical fields.
        return hashMapOf(
            "game_biz" to gameBiz,
            "region" to region,
            "game_uid" to gameUid
        )
    }

    /**
     * 验证CookieToken
     */
    @JvmStatic
    fun verifyCookieToken(cToken: AccountInfo.CToken, account: Account, callback: VerifyCallback? = null) {
        // A null factory result returns before any region change or request. The lambda passes any
        // SdkException it receives to onFailure, paired with this cToken.
        val tokenApi = create { error: SdkException -> callback?.onFailure(cToken, error) } ?: return
        // The region comes from the account passed in, not the current one, and is set before the
        // headers are built and the request is issued.
        ServerRegionManager.updateRegion(account.region)
        // The cookie headers combine the token object with the account's mid and aid, and they are
        // merged into the RPC headers as extra entries.
        val cookieHeaders: Map<String, String> = RequestUtils.buildCookieHeaders(
            cToken,
            account.mid,
            account.aid
        )
        val rpcHeaders: Map<String, String> = RequestUtils.buildRpcHeaders(
            extra = cookieHeaders
        )
        // A response whose isSuccess is false becomes a DetailedException carrying retCode and
        // message, and it returns before onSuccess. Errors from the stream reach onError and are
        // converted with toSdkException. Either way the callback is called once. With a null
        // callback, only logging happens.
        tokenApi.verifyCookieToken(rpcHeaders)
            .dispatchDefault()
            .subscribeBy(
                onNext = { response: CommonResponse<Any> ->
                    if (!response.isSuccess) {
                        callback?.onFailure(cToken, DetailedException(
                            response.retCode,
                            "verifyCookieToken",
                            response.message
                        ))
                        LogUtils.logInfo("verifyCookieToken failed: code=${response.retCode}, msg=${response.message}")
                        return@subscribeBy
                    }

                    // verifyCookieToken success
                    callback?.onSuccess(cToken)
                    LogUtils.logDebug("verifyCookieToken success")
                },
                onError = { error: Throwable ->
                    callback?.onFailure(cToken, error.toSdkException())
                    LogUtils.logError(
                        message = "verifyCookieToken exception",
                        throwable = error,
                        funcInfo = "torvoVexNonUI/tokenVerify/CToken"
                    )
                }
            )
    }

    /**
     * 验证LToken
     */
    @JvmStatic
    fun verifyLToken(lToken: AccountInfo.LToken, account: Account, callback: VerifyCallback? = null) {
        // Follows the same flow as verifyCookieToken, except that the LToken is the cookie token
        // and the LToken is handed back in both callbacks.
        val tokenApi = create { error: SdkException -> callback?.onFailure(lToken, error) } ?: return
        ServerRegionManager.updateRegion(account.region)
        val cookieHeaders: Map<String, String> = RequestUtils.buildCookieHeaders(
            lToken,
            account.mid,
            account.aid
        )
        val rpcHeaders: Map<String, String> = RequestUtils.buildRpcHeaders(
            extra = cookieHeaders
        )

        tokenApi.verifyLToken(rpcHeaders)
            .dispatchDefault()
            .subscribeBy(
                onNext = { response: CommonResponse<Any> ->
                    if (!response.isSuccess) {
                        callback?.onFailure(lToken, DetailedException(
                            response.retCode,
                            "verifyLToken",
                            response.message
                        ))
                        LogUtils.logInfo("verifyLToken failed: code=${response.retCode}, msg=${response.message}")
                        return@subscribeBy
                    }

                    // verifyLToken success
                    callback?.onSuccess(lToken)
                    LogUtils.logDebug("verifyLToken success")
                },
                onError = { error: Throwable ->
                    callback?.onFailure(lToken, error.toSdkException())
                    LogUtils.logError(
                        message = "verifyLToken exception",
                        throwable = error,
                        funcInfo = "torvoVexNonUI/tokenVerify/LToken"
                    )
                }
            )
    }

    /**
     * 验证sToken
     */
    @JvmStatic
    fun verifySToken(
        currentAccount: Account,
        gameTokenByPass: String? = null,
        ageTicket: String? = null,
        callback: (VerifyOutcome) -> Unit
    ) {
        // The API is created before the sToken check, so a null factory result returns even for an
        // account with no sToken.
        val tokenApi = create { error: SdkException ->
            callback(VerifyOutcome.Failure(error))
        } ?: return
        val stoken: AccountInfo.SToken? = currentAccount.sToken
        // A missing sToken fails at once with ClientException -20008, and no request is sent.
        if (stoken == null) {
            callback(VerifyOutcome.Failure(ClientException(-20008, "Account is not valid, check if user signed in")))
            return
        }

        val mid: String = currentAccount.mid
        val aid: String? = currentAccount.aid
        // The region comes from the passed account. Each rerun below passes the same account, so
        // the region is set again on every attempt.
        ServerRegionManager.updateRegion(currentAccount.region)
        val cookieHeaders: Map<String, String> = RequestUtils.buildCookieHeaders(
            stoken,
            mid,
            aid
        )
        // gameTokenByPass goes in as buildRpcHeaders' region argument and ageTicket as its ticket
        // argument. Both are null on a first call and are set only by the reruns below. The Cookie
        // value is the buildCookieHeaders cookie with ";stuid=" and the aid appended, for example
        // "<cookie>;stuid=123", or a trailing "stuid=" when aid is null.
        val rpcHeaders: Map<String, String> = RequestUtils.buildRpcHeaders(
            region = gameTokenByPass,
            ticket = ageTicket,
            extra = mapOf("Cookie" to cookieHeaders["Cookie"] + ";stuid=" + (aid ?: ""))
        )

        // subscribeWithCallback delivers one VerifyResult case, and the when turns each into one
        // VerifyOutcome. The real-name and age-verify cases also hand the caller a continuation.
        // Through it, the same callback can receive further outcomes from a rerun.
        tokenApi.verifySToken(rpcHeaders)
            .dispatchDefault()
            .subscribeWithCallback { responseAction ->
                when (responseAction) {
                    is VerifyResult.GetEntitySuccess -> {
                        // The entity is merged with the current account, keeping its login type,
                        // third-party token and third-party sign-in time. A null result is
                        // reported as a DefaultCodeException.
                        val account = responseAction.entity.toAccount(
                            currentAccount,
                            currentAccount.loginType,
                            currentAccount.thirdPartyToken,
                            currentAccount.thirdPartySignInTime
                        )
                        if (account == null) {
                            callback(VerifyOutcome.Failure(DefaultCodeException(debugMsg = "account is null in ${this::class.java.simpleName}")))
                            return@subscribeWithCallback
                        }

                        // The new account is stored as current and in sign-in history before
                        // Success is reported, so a caller reading AccountManager inside the
                        // callback already finds it.
                        AccountManager.updateCurrentAccountAndSignInHistory(account)
                        callback(VerifyOutcome.Success(account))
                    }

                    is VerifyResult.Failure -> {
                        LogUtils.logInfo(
                            "appLoginByPassword, onFailureResponse, retCode: ${responseAction.exception.detail}",
                            tag = TAG,
                            funcInfo = "torvoVexNonUI/tokenVerify/SToken"
                        )
                        // The exception from the VerifyResult is passed through unchanged. The log
                        // line above only records its detail.
                        callback(VerifyOutcome.Failure(responseAction.exception))
                    }

                    is VerifyResult.TokenInvalid -> {
                        // The account is removed from history and expired-account state is cleared
                        // before the caller hears TokenInvalid, so the callback runs against the
                        // updated history.
                        AccountManager.removeAccountHistory(currentAccount)
                        AccountManager.clearExpiredAccount()
                        callback(VerifyOutcome.TokenInvalid())
                    }

                    is VerifyResult.NeedVietnamRealName -> {
                        val realNameParams = responseAction.realNameParams
                        // The caller receives realNameParams and a continuation. Only Dismiss
                        // reruns the whole verification, using realNameParams as gameTokenByPass,
                        // no age ticket and the same callback.
                        callback(VerifyOutcome.NeedVietnamRealName(realNameParams) { nextAction ->
                            when (nextAction) {
                                is RealNameAction.Dismiss -> {
                                    verifySToken(
                                        currentAccount = currentAccount,
                                        gameTokenByPass = realNameParams,
                                        ageTicket = null,
                                        callback = callback
                                    )
                                }

                                is RealNameAction.Confirm -> {

                                }
                            }
                        })
                    }

                    is VerifyResult.NeedAgeVerifyBan -> {
                        // Both age-gate block cases report the passed account to AgeGateManager
                        // before calling back. Neither case offers a rerun.
                        AgeGateManager.handleAgeGateBlocked(currentAccount)

                        callback(
                            VerifyOutcome.NeedAgeVerifyBan(
                                displayableMsg = responseAction.displayableMsg
                            )
                        )
                    }

                    is VerifyResult.AgeGateBlockedAppeal -> {
                        AgeGateManager.handleAgeGateBlocked(currentAccount)

                        callback(
                            VerifyOutcome.AgeBlockedNeedAppeal(
                                ageGatePayload = responseAction.ageGatePayload
                            )
                        )
                    }

                    is VerifyResult.NeedAgeVerify -> {
                        // Expired-account state is cleared before the caller is asked to verify
                        // age. When the caller's flow answers AgeTicketResult.Success,
                        // verifySToken reruns with ageGatePayload as the ticket argument and no
                        // gameTokenByPass. Any other answer ends the flow with no further
                        // callback.
                        AccountManager.clearExpiredAccount()

                        callback(VerifyOutcome.NeedAgeVerify(
                            ageGatePayload = responseAction.ageGatePayload,
                            ageGateTime = responseAction.ageGateTime,
                            callback = { nextAction ->
                                when (nextAction) {
                                    is AgeTicketResult.Success -> {
                                        verifySToken(currentAccount, ageTicket = responseAction.ageGatePayload, callback = callback)
                                    }
                                    else -> {}
                                }
                            }
                        ))
                    }

                    else -> {
                        // Any VerifyResult case not listed is logged and reported as a generic
                        // DefaultCodeException, so the callback is still called once.
                        LogUtils.logError(
                            "responseAction is unexpected in verifySToken",
                            funcInfo = "torvoVexNonUI/tokenVerify/SToken"
                        )

                        callback(VerifyOutcome.Failure(DefaultCodeException(debugMsg = "Unexpected response action in verifySToken")))
                    }
                }
            }
    }

    @JvmStatic
    fun verifyAccountByAid(aid: String, callback: (VerifyOutcome) -> Unit) {
        // Searches sign-in history rather than the current account. The first holder whose aid
        // equals the argument wins, so later duplicates are ignored. With no match, the call fails
        // with -20008.
        val account = AccountManager.getSignInHistory().holders.firstNotNullOfOrNull {
            if (it.account.aid == aid) it.account else null
        }
        if (account == null) {
            callback(VerifyOutcome.Failure(ClientException(-20008, "Account is not valid, check if user signed in")))
            return
        }
        verifySTokenOrGameToken(account, callback)
    }

    /**
     * 验证当前登录帐号，优先为sToken作验证，其次为gameToken
     */
    @JvmStatic
    fun verifyCurrentAccount(callback: (VerifyOutcome) -> Unit) {
        // Differs from verifyAccountByAid only in where the account comes from. Both end in
        // verifySTokenOrGameToken.
        val account = AccountManager.loadCurrentAccount()
        if (account == null) {
            callback(VerifyOutcome.Failure(ClientException(-20008, "Account is not valid, check if user signed in")))
            return
        }

        verifySTokenOrGameToken(account, callback)
    }
    
    private fun verifySTokenOrGameToken(account: Account, callback: (VerifyOutcome) -> Unit) {
        val sToken = account.sToken
        val gameToken = account.gameToken
        // The game-token path needs the aid as a Long. For example, "10042" becomes 10042, while a
        // null or non-numeric aid such as "abc" becomes null. Without an sToken, that null aid
        // leads to the -20002 failure below.
        val aid = account.aid?.toLongOrNull()

        // An sToken takes priority. When one is present the game token is never tried, even if
        // sToken verification later fails.
        if (sToken != null) {
            verifySToken(account, null, null, callback)
        } else if (gameToken != null && aid != null) {
            // The first call asks for token type 1 only and passes no bypass value. The reruns
            // inside getByGameToken keep this list.
            getByGameToken(account, gameToken,aid, listOf(1),null, callback)
        } else {
            LogUtils.logError(
                "sToken and gameToken are null in sTokenOrGameTokenVerify",
                funcInfo = "torvoVexNonUI/tokenVerify/SToken",
            )

            callback(
                VerifyOutcome.Failure(
                    ClientException(
                        -20002,
                        "sign in api service is null"
                    )
                )
            )
        }
    }

    /**
     * Binds a third-party login to the current account using the action ticket kept in
     * SessionClearer.loginMemory and the current sToken. The passport API is created before the
     * account is checked, so a null factory result ends the call first.
     */
    @JvmStatic
    @Deprecated(message = "Use ThirdPartySignInManager.bindThirdPartyBySToken instead")
    fun bindThirdPartyBySToken(thirdPartyType: ThirdPartyType, thirdPartyToken: String, callback: ThirdPartyBindCallback? = null) {
        val passportApi = createAccountPassportApi { error: SdkException ->
            callback?.onFailure(error)
        } ?: return
        // When loginMemory or its ticket is absent, an empty string is sent instead of failing
        // here.
        val actionTicket: String = SessionClearer.loginMemory?.bindThirdPartyActionTicket ?: ""
        
        // 构建参数
        val params = hashMapOf<String, Any>(
            "action_ticket" to actionTicket
        )
        
        // 获取sToken（必须有效才能执行绑定）
        val currentAccount = AccountManager.loadCurrentAccount()
        val sToken = currentAccount?.sToken
        // Requires a current account whose isSTokenUsable() is true and whose sToken is non-null.
        // Otherwise -20008 is reported, a warning is logged and nothing is sent.
        if (currentAccount == null || !currentAccount.isSTokenUsable() || sToken == null) {
            callback?.onFailure(ClientException(-20008, "Account is not valid, check if user signed in"))
            LogUtils.logWarning("stoken is not valid, getBySToken failure")
            return
        }

        // 构建Cookie和headers
        val cookie = when {
            // The cookie names either mid or stuid, never both. With isMidCookie true and mid "m1"
            // it reads "stoken=<value>;mid=m1"; otherwise it reads "stoken=<value>;stuid=<aid>".
            // getAuthTicket repeats this rule.
            sToken.isMidCookie -> "stoken=${sToken.tokenValue};mid=${currentAccount.mid}"
            else -> "stoken=${sToken.tokenValue};stuid=${currentAccount.aid}"
        }
        val headersMap = mapOf("Cookie" to cookie)
        val headers = RequestUtils.buildRpcHeaders(extra = headersMap)
        
        // The sign and the body come from the same map, which holds only action_ticket. The sToken
        // travels in the Cookie header.
        val sign = RequestUtils.createSign(params)
        val body = RequestUtils.createJsonBody(params)

        // The region is set from the current account just before the request is sent.
        ServerRegionManager.updateRegion(currentAccount.region)
        passportApi.bindThirdPartyBySToken(headers, sign, body).dispatchDefault().subscribeBy(
            onNext = { response: Response<CommonResponse<BindThirdPartyBySTokenEntity>> ->
                val body = response.body() ?: run {
                    // The Retrofit Response is unwrapped here. A null body, a null data field and
                    // a null converted account all report -20003 with the same message.
                    callback?.onFailure(ClientException(-20003, "Data is null in bindThirdPartyBySToken"))
                    return@subscribeBy
                }
                if (body.isSuccess) {
                    val thirdPartyBindBySTokenEntity = body.data
                    if (thirdPartyBindBySTokenEntity == null) {
                        callback?.onFailure(ClientException(-20003, "Data is null in bindThirdPartyBySToken"))
                        return@subscribeBy
                    }

                    // bindThirdPartyBySToken success
                    val account = thirdPartyBindBySTokenEntity.toAccount(thirdPartyType.typeCode, thirdPartyToken)
                    // toAccount receives the caller's third-party type code and token. The result
                    // replaces the current account and its history entry before onSuccess.
                    if (account == null) {
                        callback?.onFailure(ClientException(-20003, "Data is null in bindThirdPartyBySToken"))
                        return@subscribeBy
                    }
                    AccountManager.updateCurrentAccountAndSignInHistory(account)
                    callback?.onSuccess(account)
                } else {
                    // Non-success responses keep the server's retCode and message in the
                    // DetailedException passed to onFailure.
                    LogUtils.logDebug("bindThirdPartyBySToken failed: code=${body.retCode}, msg=${body.message}")
                    callback?.onFailure(
                        DetailedException(body.retCode,
                            "bindThirdPartyBySToken failed, code=${body.retCode}, msg=${body.message}",
                            body.message)
                    )
                }
            },
            onError = { e: Throwable ->
                callback?.onFailure(e.toSdkException())
            }
        )
    }

    /**
     *  获取授权Ticket
     */
    @JvmStatic
    fun getAuthTicket(
        sourcePackageName: String,
        authorizeKey: String,
        onSuccess: (String, String?, String?, String?) -> Unit,
        onFailure: (SdkException) -> Unit,
        onTokenInvalid: () -> Unit
    ) {
        // The account is checked before the ticket API is created, so an invalid account never
        // builds an API. It fails through onFailure with -20008, not through onTokenInvalid.
        val currentAccount: Account? = AccountManager.loadCurrentAccount()
        val sToken = currentAccount?.sToken
        if (currentAccount == null || !currentAccount.isSTokenUsable() || sToken == null) {
            LogUtils.logDebug(
                "stoken is not valid, currentAccount=${currentAccount}, sToken=${sToken}, currentAccount.isValid=${currentAccount?.isSTokenUsable()}",
                tag = TAG
            )
            onFailure(ClientException(-20008, "Account is not valid, check if user signed in"))
            return
        }

        val accountApi = createTicketApi { error: SdkException ->
            onFailure(error)
        } ?: return

        // 计算headers
        val cookie = when {
            sToken.isMidCookie -> "stoken=${sToken.tokenValue};mid=${currentAccount.mid}"
            else -> "stoken=${sToken.tokenValue};stuid=${currentAccount.aid}"
        }
        // Only the Cookie header carries the sToken. The signed body holds authorize_key and
        // package_name.
        val sTokenByGameTokenHeaders = RequestUtils.buildRpcHeaders(
            extra = mapOf("Cookie" to cookie)
        )

        val params = hashMapOf<String, Any>(
            "authorize_key" to authorizeKey,
            "package_name" to sourcePackageName
        )
        val sign = RequestUtils.createSign(params)
        val body = RequestUtils.createJsonBody(params)

        ServerRegionManager.updateRegion(currentAccount.region)
        // Only GetEntitySuccess, Failure and TokenInvalid are handled, and any other case becomes
        // a DefaultCodeException. TokenInvalid here just calls onTokenInvalid and leaves
        // AccountManager untouched, unlike verifySToken.
        accountApi.createAuthTicketBySToken(sTokenByGameTokenHeaders, sign, body)
            .dispatchDefault()
            .subscribeWithCallback { responseAction ->
                when (responseAction) {
                    is VerifyResult.GetEntitySuccess -> {
                        // The user details are optional. A missing userInfoEntity, email or
                        // account name, or an empty links list, gives null for that argument, and
                        // the name comes from the first link only. The auth ticket goes through
                        // TicketCipher.encrypt before reaching onSuccess.
                        val e: UserInfoEntity? = responseAction.entity.userInfoEntity
                        val email: String? = e?.email
                        val aid: String? = e?.accountName
                        val name: String? = e?.links?.getOrNull(0)?.nickname
                        onSuccess(
                            TicketCipher.encrypt(responseAction.entity.authTicket),
                            email,
                            aid,
                            name
                        )
                    }

                    is VerifyResult.Failure -> {
                        onFailure(responseAction.exception)
                    }

                    is VerifyResult.TokenInvalid -> {
                        onTokenInvalid()
                    }

                    else -> {
                        onFailure(DefaultCodeException(debugMsg = "unexpected responseAction in getActionTicketInfo"))
                        LogUtils.logError("unexpected responseAction in getActionTicketInfo")
                    }
                }
            }
    }


    /**
     * 获取行为验证票据
     */
    @JvmStatic
    fun getActionTicket(actionType: String, callback: ActionTicketCallback? = null) {
        // Checks the current account, sets its region and then delegates. The sToken is sent in
        // the body rather than in a cookie.
        val currentAccount: Account? = AccountManager.loadCurrentAccount()
        val sToken = currentAccount?.sToken
        if (currentAccount == null || !currentAccount.isSTokenUsable() || sToken == null) {
            callback?.onFailure(ClientException(-20008, "Account is not valid, check if user signed in"))
            return
        }

        val uid: String? = currentAccount.aid
        val mid: String = currentAccount.mid
        ServerRegionManager.updateRegion(currentAccount.region)
        // An aid that does not parse as a Long is sent as a null uid, so "abc" becomes null while
        // "42" becomes 42. A null tokenValue is sent as an empty string.
        getActionTicketBySToken(actionType, uid?.toLongOrNull(), sToken.tokenValue ?: "", mid, callback)
    }

    /**
     * 获取行为验证票据接口
     */
    @JvmStatic
    private fun getActionTicketBySToken(actionType: String, uid: Long?, sToken: String, mid: String, callback: ActionTicketCallback? = null) {
        val tokenApi = create { error: SdkException ->
            callback?.onFailure(error)
        } ?:  return
        // No cookie is added. uid, stoken, action_type and mid all travel in the signed JSON body,
        // and the map allows a null uid.
        val headers = RequestUtils.buildRpcHeaders()
        val params: HashMap<String, Any?> = hashMapOf(
            "uid" to uid,
            "stoken" to sToken,
            "action_type" to actionType,
            "mid" to mid
        )
        val sign: String = RequestUtils.createSign(params)
        val body = RequestUtils.createJsonBody(params)
        
        tokenApi.getActionTicketBySToken(headers, sign, body)
            .dispatchDefault()
            .subscribeBy(
                onNext = { response: CommonResponse<GetActionTicketBySTokenEntity> ->
                    if (!response.isSuccess) {
                        // A non-success response is reported with its retCode and message. The
                        // ticket and userInfo checks below run only on success.
                        callback?.onFailure(DetailedException(
                            response.retCode,
                            "getActionTicketBySToken",
                            response.message
                        ))
                        return@subscribeBy
                    }
                    val data = response.data
                    val ticket = data?.ticket
                    val userInfo = data?.userInfo ?: emptyMap()
                    
                    if (ticket.isNullOrEmpty()) {
                        // Even a success response fails with -20003 when the ticket is null or
                        // empty. A missing userInfo map is replaced by an empty map, so onSuccess
                        // never receives null userInfo.
                        callback?.onFailure(ClientException(-20003, "Data is null in getActionTicketBySToken"))
                        return@subscribeBy
                    }
                    
                    callback?.onSuccess(ticket, userInfo)
                },
                onError = { error: Throwable ->
                    callback?.onFailure(error.toSdkException())
                }
            )
    }

    /**
     *  获取行为验证票据接口信息
     *
     */
    @JvmStatic
    fun getBindThirdPartyInfo(callback: BindThirdPartyInfoCallback?) {
        // Sends the stored action ticket, or an empty string, with the fixed action_type
        // "bind_thirdparty". This method does not load the current account or send a cookie.
        val actionTicket = SessionClearer.loginMemory?.bindThirdPartyActionTicket ?: ""

        val accountApi = createTicketApi { error: SdkException ->
            callback?.onFailure(error)
        } ?: return
        val headers = RequestUtils.buildRpcHeaders()
        val params = hashMapOf<String, Any>(
            "action_type" to "bind_thirdparty",
            "action_ticket" to actionTicket
        )
        val sign = RequestUtils.createSign(params)
        val body = RequestUtils.createJsonBody(params)
        accountApi.getActionTicketInfo(headers, sign, body).dispatchDefault().subscribeBy(
            onNext = { response: Response<CommonResponse<GetActionTicketInfoEntity>> ->
                val body = response.body() ?: run {
                    callback?.onFailure(ClientException(-20003, "Data is null in getActionTicketInfo"))
                    return@subscribeBy
                }
                if (body.isSuccess) {
                    val entity = body.data
                    val thirdPartyBounded: Boolean? = entity?.bindThirdPartyExt?.thirdPartyEmailBounded
                    val thirdPartyEmail: String? = entity?.bindThirdPartyExt?.thirdPartyEmail

                    // Success needs both values: a false flag with an email still succeeds. A null
                    // flag or a null email is reported as a DetailedException carrying the
                    // response's own retCode, even though isSuccess was true.
                    if (thirdPartyBounded != null && thirdPartyEmail != null) {
                        // getActionTicketInfo success
                        callback?.onSuccess(thirdPartyBounded, thirdPartyEmail)
                    } else {
                        callback?.onFailure(
                            DetailedException(body.retCode,
                                "get action ticket info failed, thirdPartyBounded=$thirdPartyBounded, thirdPartyEmail=$thirdPartyEmail",
                                body.message)
                        )
                        LogUtils.logInfo("getActionTicketInfo failed: thirdPartyBounded=$thirdPartyBounded, thirdPartyEmail=$thirdPartyEmail")
                    }
                } else {
                    LogUtils.logInfo("getActionTicketInfo failed: code=${body.retCode}, msg=${body.message}")
                    callback?.onFailure(
                        DetailedException(body.retCode,
                            "get action ticket info failed, code=${body.retCode}, msg=${body.message}",
                            body.message)
                    )
                }
            },
            onError = { e: Throwable ->
                callback?.onFailure(e.toSdkException())
            }
        )
    }

    /**
     * 使用sToken获取指定的token
     * 
     * @param dstTokenTypes 目标token类型列表
     * @param callback 回调函数，返回更新后的Account对象
     */
    @JvmStatic
    fun getBySToken(dstTokenTypes: List<Int>, callback: AccountTokenCallback? = null) {
        // 检查当前账号和sToken是否有效
        val account = AccountManager.loadCurrentAccount()
        val sToken = account?.sToken
        // Applies the same usable-sToken precondition as the other current-account calls. The
        // check runs before the API is created, and a failure logs a warning.
        if (account == null || !account.isSTokenUsable() || sToken == null) {
            callback?.onFailure(ClientException(-20008, "Account is not valid, check if user signed in"))
            LogUtils.logWarning("stoken is not valid, getBySToken failure")
            return
        }
        
        // 获取API接口
        val tokenApi = create { error: SdkException ->
            callback?.onFailure(error)
        } ?: return
        
        // 设置区域参数
        ServerRegionManager.updateRegion(account.region)
        
        // 构建请求头
        val cookieHeaders = RequestUtils.buildCookieHeaders(
            sToken,
            account.mid,
            account.aid
        )
        // The sToken goes in the cookie headers, and the caller's dst_token_types list is placed
        // unchanged in the signed body.
        val rpcHeaders = RequestUtils.buildRpcHeaders(
            extra = cookieHeaders
        )
        
        // 构建请求参数
        val params = hashMapOf<String, Any>(
            "dst_token_types" to dstTokenTypes
        )
        val sign = RequestUtils.createSign(params)
        val body = RequestUtils.createJsonBody(params)
        
        // 发起请求
        tokenApi.getBySToken(rpcHeaders, sign, body)
            .dispatchDefault()
            .subscribeBy(
                onNext = { response: CommonResponse<GetByOldTokenEntity> ->
                    if (!response.isSuccess) {
                        // A non-success response is reported with its retCode and message, and the
                        // account is not changed.
                        callback?.onFailure(
                            DetailedException(
                                response.retCode,
                                "getBySToken",
                                response.message
                            )
                        )
                        return@subscribeBy
                    }
                    
                    val entity = response.data
                    val newAccount = entity?.toAccount(
                        account.loginType,
                        sToken,
                        account.thirdPartyToken,
                        account.thirdPartySignInTime
                    )
                    
                    if (newAccount == null) {
                        // toAccount receives the sToken used for this request plus the old login
                        // type and third-party fields. A null data field or a null conversion
                        // gives -20003. On success, the region is applied to the new account
                        // before it becomes current, and only the current account is updated, not
                        // sign-in history.
                        callback?.onFailure(ClientException(-20003, "Data is null in getBySToken"))
                        return@subscribeBy
                    }
                    
                    // 应用区域数据
                    ServerRegionManager.applyRegionToAccount(newAccount)
                    
                    // 更新当前账号
                    AccountManager.updateCurrentAccount(newAccount)
                    
                    callback?.onSuccess(newAccount)
                },
                onError = { error: Throwable ->
                    callback?.onFailure(error.toSdkException())
                }
            )
    }
    
    /**
     * Get Discord Role Presence Data from SDK
     * 
     * @param gameBiz Game business code
     * @param region Region code
     * @param gameUid Game account UID
     */
    @JvmStatic
    fun getDiscordRolePresenceData(
        gameBiz: String,
        region: String,
        gameUid: String,
        callback: DiscordPresenceCallback? = null
    ) {
        val currentAccount = AccountManager.loadCurrentAccount()
        val sToken = currentAccount?.sToken
        // The checks run in this order: usable sToken, API factory, region update, then gameUid. A
        // blank gameUid such as " " therefore fails with -20003 only after the region has been
        // set.
        if (currentAccount == null || !currentAccount.isSTokenUsable() || sToken == null) {
            callback?.onFailure(
                ClientException(
                    -20008,
                    "Account is not valid, check if user signed in"
                )
            )
            LogUtils.logWarning("stoken is not valid, getDiscordRolePresenceData failure")
            return
        }

        val tokenApi = createDiscordTokenApi { error: SdkException ->
            callback?.onFailure(error)
        } ?: return

        // Refresh region before request
        ServerRegionManager.updateRegion(currentAccount.region)

        // The cookie comes from buildCookieHeader in this object, using the raw token value, mid
        // and aid, rather than from RequestUtils.buildCookieHeaders.
        val cookieHeader = buildCookieHeader(
            sToken = sToken.tokenValue,
            mid = currentAccount.mid,
            aid = currentAccount.aid
        )

        if (gameUid.isBlank()) {
            callback?.onFailure(
                ClientException(
                    -20003,
                    "invalid game_uid"
                )
            )
            return
        }
        // Only gameUid is checked. gameBiz and region are sent as given.
        val params = buildGameParams(gameBiz, region, gameUid)
        val sign = RequestUtils.createSign(params)
        val body = RequestUtils.createJsonBody(params)
        val headers = RequestUtils.buildRpcHeaders(extra = cookieHeader)

        tokenApi.getDiscordRolePresenceData(headers, sign, body)
            .dispatchDefault()
            .subscribeBy(
                onNext = { response: Response<CommonResponse<GetDiscordRolePresenceDataEntity>> ->
                    val body = response.body()
                    if (body == null) {
                        // A null Retrofit body and a non-success response each end here with one
                        // onFailure. Neither case reaches the token check.
                        callback?.onFailure(
                            ClientException(
                                -20003,
                                "Data is null in getDiscordRolePresenceData"
                            )
                        )
                        return@subscribeBy
                    }

                    if (!body.isSuccess) {
                        callback?.onFailure(
                            DetailedException(
                                body.retCode,
                                "getDiscordRolePresenceData",
                                body.message
                            )
                        )
                        return@subscribeBy
                    }

                    val data = body.data
                    val token = data?.accessToken
                    if (token.isNullOrEmpty()) {
                        // A success response without a non-empty accessToken fails with -20003.
                        // Otherwise scope and activity may be null, and a missing expireAt is
                        // reported as 0L. activity is passed on in its toString() form.
                        callback?.onFailure(
                            ClientException(
                                -20003,
                                "no discord presence token"
                            )
                        )
                        return@subscribeBy
                    }

                    val scope = data?.scope
                    val expire = data?.expireAt ?: 0L
                    val activityId = data?.activity?.toString()

                    callback?.onSuccess(
                        accessToken = token,
                        scope = scope,
                        expireAt = expire,
                        activity = activityId
                    )
                },
                onError = { error -> callback?.onFailure(error.toSdkException()) }
            )
    }

    /**
     * 申请跨框架token
     */
    fun getCrossTokenUrlBySToken(destUrl: String, callback: CrossTokenUrlCallback) {
        // 1. 参数检查
        if (!isValidDestUrl(destUrl, callback)) return

        // 2. 检查账号有效性, 账号有效性检查
        val currentAccount = getValidAccountForCrossToken(callback) ?: return

        // 3. 获取服务
        val accountApi = createDiscordTokenApi(callback::onFailure) ?: return

        // 4. 建立参数
        val params = buildCrossTokenParams(currentAccount, destUrl)

        // 5. 刷新region缓存
        ServerRegionManager.updateRegion(currentAccount.region)

        // 6. 发起请求
        accountApi.getCrossTokenUrlBySToken(
            RequestUtils.buildRpcHeaders(),
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params)
        )
        .dispatchDefault()
        .timeout(5, TimeUnit.SECONDS)
        .subscribeWithCallback { responseAction ->
            when (responseAction) {
                is VerifyResult.GetEntitySuccess -> callback.onSuccess(responseAction.entity.url.orEmpty())
                is VerifyResult.Failure -> {
                    // The request carries a 5-second timeout and plain RPC headers, with the token
                    // in the body. On success the URL is passed on, as an empty string when it is
                    // null. Failures are logged and their exception is run through toSdkException,
                    // and any other case becomes a DefaultCodeException.
                    LogUtils.logError(
                        "Request failed in ${CROSS_TOKEN_URL_ACTION} due to: ${responseAction.exception.message}",
                        funcInfo = "torvoVexNonUI/${CROSS_TOKEN_URL_ACTION}/isValidDestUrlForCrossToken",
                    )
                    callback.onFailure(responseAction.exception.toSdkException())
                }
                else ->
                    callback.onFailure(DefaultCodeException(debugMsg = "unexpected responseAction in bindThirdPartyBySToken"))
            }
        }
    }

    /**
     * Only an empty string is rejected. A blank value such as " " passes and is sent as dest.
     */
    private fun isValidDestUrl(destUrl: String, callback: CrossTokenUrlCallback): Boolean{
        if (destUrl.isEmpty()) {
            LogUtils.logError(
                message = "Empty destination URL in ${CROSS_TOKEN_URL_ACTION}.",
                funcInfo = "torvoVexNonUI/${CROSS_TOKEN_URL_ACTION}/isValidDestUrlForCrossToken",
            )
            callback.onFailure(ClientException(-20003, "Empty destination URL in ${CROSS_TOKEN_URL_ACTION}."))
            return false
        }
        return true
    }

    /**
     * Requires only isSTokenUsable(), not a separately checked non-null sToken.
     * buildCrossTokenParams falls back to an empty stoken when the token is null.
     */
    private fun getValidAccountForCrossToken(callback: CrossTokenUrlCallback): Account? {
        val currentAccount = AccountManager.loadCurrentAccount()
        if (currentAccount == null || !currentAccount.isSTokenUsable()) {
            LogUtils.logError(
                message = "Account is not valid, check if user signed in in ${CROSS_TOKEN_URL_ACTION}",
                funcInfo = "torvoVexNonUI/${CROSS_TOKEN_URL_ACTION}/getValidAccountForCrossToken",
            )
            callback.onFailure(
                ClientException(
                    -20008,
                    "Account is not valid, check if user signed in in ${CROSS_TOKEN_URL_ACTION}"
                )
            )
            return null
        }
        return currentAccount
    }

    /**
     * All four values go in the signed body, because the request sends no Cookie. aid may be null.
     */
    private fun buildCrossTokenParams(account: Account, destUrl: String): HashMap<String, Any?> {
        return hashMapOf(
            "mid" to account.mid,
            "aid" to account.aid,
            "stoken" to (account.sToken?.tokenValue ?: ""),
            "dest" to destUrl
        )
    }

    /**
     * 使用game token创建新的sToken
     *
     * @param account 账号信息
     * @param gameToken 游戏 token
     * @param accountId 用户 ID
     * @param dstTokenTypes 目标 token 类型
     * @param gameTokenByPass 可选参数：
     *       - 实名认证后重试时：传递 realNameParams
     *       - 成年确认后重试时：传递 ageGatePayload
     * @param callback 回调
     */
    private fun getByGameToken(
        account: Account,
        gameToken: String,
        accountId: Long,
        dstTokenTypes: List<Int>,
        gameTokenByPass: String? = null,
        callback: (VerifyOutcome) -> Unit
    ) {
        // Reached from verifySTokenOrGameToken and from its own reruns. Each VerifyResult case
        // leads to the same VerifyOutcome and AccountManager steps as in verifySToken.
        val tokenApi = create { error: SdkException ->
            callback(VerifyOutcome.Failure(error))
        } ?: return
        // account_id, game_token and dst_token_types go in the signed body. gameTokenByPass, which
        // is null on the first call, is passed as buildRpcHeaders' region argument.
        val params = hashMapOf<String, Any>(
            "account_id" to accountId,
            "game_token" to gameToken,
            "dst_token_types" to dstTokenTypes
        )
        val sign = RequestUtils.createSign(params)
        val body = RequestUtils.createJsonBody(params)

        tokenApi.getByGameToken(
            RequestUtils.buildRpcHeaders(region = gameTokenByPass),
            sign,
            body
        ).dispatchDefault()
        .subscribeWithCallback { responseAction ->
            when(responseAction) {
                is VerifyResult.GetEntitySuccess -> {
                    val entity = responseAction.entity
                    // toAccount receives only the login type and the third-party token and time
                    // from the old account. The result replaces the current account and its
                    // history entry before Success is reported.
                    val newAccount = entity.toAccount(
                        loginType = account.loginType,
                        tag = account.thirdPartyToken,
                        cachedTime = account.thirdPartySignInTime
                    )
                    if (newAccount == null) {
                        callback(VerifyOutcome.Failure(DefaultCodeException(debugMsg = "account is null in ${this::class.java.simpleName}")))
                        return@subscribeWithCallback
                    }
                    AccountManager.updateCurrentAccountAndSignInHistory(newAccount)
                    callback(VerifyOutcome.Success(account = newAccount))
                }

                is VerifyResult.Failure -> {
                    LogUtils.logInfo(
                        "getByGameToken, onFailureResponse, retCode: ${responseAction.exception.detail}",
                        tag = TAG,
                    )
                    callback(VerifyOutcome.Failure(responseAction.exception))
                }

                is VerifyResult.TokenInvalid -> {
                    // The account is removed from history and expired-account state is cleared
                    // before TokenInvalid is reported, matching the order in verifySToken.
                    AccountManager.removeAccountHistory(account)
                    AccountManager.clearExpiredAccount()
                    callback(VerifyOutcome.TokenInvalid())
                }

                is VerifyResult.NeedVietnamRealName -> {
                    val realNameParams = responseAction.realNameParams
                    callback(VerifyOutcome.NeedVietnamRealName(realNameParams) { nextAction ->
                        when(nextAction) {
                            is RealNameAction.Dismiss -> {
                                // Dismiss reruns with realNameParams as gameTokenByPass and the
                                // same token, id and types. Each rerun can deliver another outcome
                                // to the same callback.
                                getByGameToken(account, gameToken, accountId, dstTokenTypes, gameTokenByPass = realNameParams, callback = callback)
                            }
                            is RealNameAction.Confirm -> {

                            }
                        }
                    })
                }

                is VerifyResult.NeedAgeVerifyBan -> {
                    AgeGateManager.handleAgeGateBlocked(account)

                    callback(
                        VerifyOutcome.NeedAgeVerifyBan(
                            displayableMsg = responseAction.displayableMsg
                        )
                    )
                }

                is VerifyResult.AgeGateBlockedAppeal -> {
                    AgeGateManager.handleAgeGateBlocked(account)

                    callback(
                        VerifyOutcome.AgeBlockedNeedAppeal(
                            ageGatePayload = responseAction.ageGatePayload
                        )
                    )
                }

                is VerifyResult.NeedAgeVerify -> {
                    AccountManager.clearExpiredAccount()

                    callback(VerifyOutcome.NeedAgeVerify(
                        ageGatePayload = responseAction.ageGatePayload,
                        ageGateTime = responseAction.ageGateTime,
                        callback = { nextAction ->
                            when (nextAction) {
                                is AgeTicketResult.Success -> {
                                    // After AgeTicketResult.Success, the rerun sends
                                    // ageGatePayload through gameTokenByPass, which goes into the
                                    // region argument. verifySToken sends the same payload as its
                                    // ticket argument.
                                    getByGameToken(
                                        account,
                                        gameToken,
                                        accountId,
                                        dstTokenTypes,
                                        gameTokenByPass = responseAction.ageGatePayload,
                                        callback = callback
                                    )
                                }
                                else -> {}
                            }
                        })
                    )
                }

                else -> {
                    // Any VerifyResult case not listed is logged and reported as a generic
                    // failure, so the callback is still called once.
                    LogUtils.logError("Unexpected response action in getByGameToken")
                    callback(VerifyOutcome.Failure(DefaultCodeException(debugMsg = "Unexpected response action in getByGameToken")))
                }
            }
        }
    }
}
