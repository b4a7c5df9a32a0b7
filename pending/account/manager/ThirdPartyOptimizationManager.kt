/*
 * Runs a third-party account flow tied to an action ticket. bindThirdPartyBySToken links the third
 * party to the stored current account, using its session token as a cookie. getActionTicketInfo
 * asks whether the ticket's third-party email already has an account. registerByThirdParty creates
 * a new account from the ticket. Each public method signs a small map, sends the same map as a
 * JSON body, subscribes through dispatchDefault and turns each ResponseAction into one callback
 * outcome. Successful bind and register responses become an account that is saved as current and
 * in sign-in history before success is reported.
 */
package account.manager

import account.remote.api.AccountPassportServiceKt.createAccountPassportApi
import account.remote.api.createTicketApi
import app.account.DefaultCodeException
import app.account.DetailedException
import app.auth.result.AccountOutcome
import app.auth.result.LinkOutcome
import app.auth.result.LoginResult
import app.crypto.RsaCipher
import network.RequestUtils
import app.report.LoginTypeMapper
import rx.util.dispatchDefault
import com.landaren.platform.account.oversea.sdk.data.remote.entity.BindThirdPartyBySTokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetActionTicketInfoEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.internal.report.LoginReporter
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager

/**
 * Holds no state of its own; the only shared state it touches is AccountManager's current account
 * and ServerRegionManager's region.
 */
internal object ThirdPartyOptimizationManager {

    /**
     * thirdPartyToken and signInTime are not sent to the server; they are only passed on to build
     * the account from the response entity.
     */
    fun bindThirdPartyBySToken(
        loginType: LoginType, actionTicket: String,
        thirdPartyToken: String, signInTime: Long,
        callback: (AccountOutcome) -> Unit
    ) {
        val accountPassportApi = createAccountPassportApi() ?: kotlin.run {
            return
        }
        val currentAccount = AccountManager.loadCurrentAccount()
        val token = currentAccount?.sToken
        // All three cases (no account, unusable sToken, null token object) end in the same failure
        // before any request is made, so no network call happens without a session.
        if (currentAccount == null || !currentAccount.isSTokenUsable() || token == null) {
            callback(AccountOutcome.Failure(DefaultCodeException(msg = "currentAccount is null or invalid in bindThirdPartyBySToken")))
            LogUtils.logWarning("stoken is not valid, getBySToken failure")
            return
        }

        // The cookie identifies the session by mid when the token carries one, otherwise by aid
        // under the stuid key; for example, a token without mid gives
        // "stoken=<value>;stuid=<aid>".
        val complexAid = if (token.hasMid()) {
            "stoken=${token.stoken};mid=${currentAccount.mid}"
        } else {
            "stoken=${token.stoken};stuid=${currentAccount.aid}"
        }
        val accountHeaders = RequestUtils.buildRpcHeaders(
            extraHeaders = mapOf("Cookie" to complexAid)
        )
        // Only the ticket is posted; the sign and the body are built from this same map, so a key
        // added to one must go through both calls.
        val postData = hashMapOf("action_ticket" to actionTicket)
        val sign = RequestUtils.createSign(postData)
        val rpcBody = RequestUtils.createJsonBody(postData)

        // The shared region is set to the account's stored region before the request is issued,
        // which also leaves it changed for later calls.
        ServerRegionManager.updateRegion(currentAccount.region)
        accountPassportApi.bindThirdPartyBySToken(
            accountHeaders, sign, rpcBody
        ).dispatchDefault().subscribeWithCallback { action ->
            when (action) {
                is ResponseAction.GetEntitySuccess -> {
                    handleBindThirdPartyEntity(action.entity, loginType, thirdPartyToken, signInTime, callback)
                }
                is ResponseAction.Failure -> {
                    callback(AccountOutcome.Failure(action.exception))
                }
                is ResponseAction.ActionTicketInvalid -> {
                    // The server's displayable message goes both into the internal text, after a
                    // fixed prefix, and into the user-facing field, so callers can show it
                    // unchanged.
                    callback(
                        AccountOutcome.Failure(
                            DetailedException(
                                -20352,
                                "-3003 bind thirdPartyBySToken ${action.displayableMsg}",
                                action.displayableMsg
                            )
                        )
                    )
                }
                else -> {
                    // Any other ResponseAction subtype is reported as a failure, so the callback
                    // is still called once for this response.
                    callback(AccountOutcome.Failure(DefaultCodeException(msg = "unexpected responseAction in bindThirdPartyBySToken")))
                    LogUtils.logDebug("unexpected responseAction in bindThirdPartyBySToken")
                }
            }
        }
    }

    /**
     * Needs no signed-in account: the headers carry no cookie and only the ticket identifies the
     * request.
     */
    fun getActionTicketInfo(actionTicket: String, callback: (LinkOutcome) -> kotlin.Unit) {
        // createTicketApi reports its own errors through onError, so a null API just returns.
        val pageApi = createTicketApi(onError = { c ->
            callback(LinkOutcome.Failure(c))
        }) ?: kotlin.run {
            return
        }

        val linkHeaders = RequestUtils.buildRpcHeaders()
        // action_type is fixed, so this lookup only serves the third-party bind flow.
        val actionPostData = hashMapOf(
            "action_type" to "bind_thirdparty",
            "action_ticket" to actionTicket
        )
        val actionSign = RequestUtils.createSign(actionPostData)
        val actionBody = RequestUtils.createJsonBody(actionPostData)
        pageApi.getActionTicketInfo(
            linkHeaders, actionSign, actionBody
        ).dispatchDefault().subscribeWithCallback { action ->
            when (action) {
                is ResponseAction.GetEntitySuccess -> {
                    handleActionTicketInfo(action.entity, callback)
                }
                is ResponseAction.Failure -> {
                    callback(LinkOutcome.Failure(action.exception))
                }
                else -> {
                    callback(LinkOutcome.Failure(DefaultCodeException(msg = "unexpected responseAction in getActionTicketInfo")))
                    LogUtils.logDebug("unexpected responseAction in getActionTicketInfo")
                }
            }
        }
    }

    /**
     * A null result from toAccount is reported to LoginReporter with the login code for loginType
     * and also returned as a failure; nothing is saved in that case.
     */
    private fun handleBindThirdPartyEntity(
        entity: BindThirdPartyBySTokenEntity, loginType: LoginType, thirdPartyToken: String, signInTime: Long, callback: (AccountOutcome) -> Unit
    ) {
        val account = entity.toAccount(
            loginType, thirdPartyToken, signInTime
        )
        if (account == null) {
            LoginReporter.reportLoginFailure(LoginTypeMapper.toLoginCode(loginType), -10000)
            callback(AccountOutcome.Failure(DefaultCodeException(msg = "account is null in ${ThirdPartyOptimizationManager::class.java.simpleName}")))
            return
        }
        // The account is saved before the callback runs, so code in the callback that reads the
        // current account already sees the new one.
        AccountManager.updateCurrentAccountAndSignInHistory(account)
        callback(AccountOutcome.Success(account))
    }

    private fun handleActionTicketInfo(
        entity: GetActionTicketInfoEntity, callback: (LinkOutcome) -> Unit
    ) {
        // A missing extension object and a missing flag both give null here and are treated the
        // same way.
        val thirdPartyBounded = entity.bindThirdPartyExt?.thirdPartyEmailBounded
        if (thirdPartyBounded == null) {
            callback(LinkOutcome.Failure(DefaultCodeException(msg = "thirdPartyBounded is null in getActionTicketInfoOnThirdPartyOptimization")))
            return
        }

        //thirdPartyBounded为false时，第三方邮箱作为新账户创建时的邮箱
        val thirdPartyEmail = entity.bindThirdPartyExt?.thirdPartyEmail
        // An email is required in both branches, because each outcome carries it.
        if (thirdPartyEmail.isNullOrEmpty()) {
            callback(LinkOutcome.Failure(DefaultCodeException(msg = "thirdPartyEmail is null or empty in getActionTicketInfoOnThirdPartyOptimization")))
            return
        }

        // true means the email already belongs to an account, so the outcome is NeedLinkExisting;
        // false gives NeedCreateNew.
        if (thirdPartyBounded) {
            callback(LinkOutcome.NeedLinkExisting(thirdPartyEmail))
        } else {
            callback(LinkOutcome.NeedCreateNew(thirdPartyEmail))
        }
    }

    /**
     * Same steps as handleBindThirdPartyEntity, but the results are wrapped in LoginResult for the
     * register flow.
     */
    private fun handleRegisterEntity(
        entity: RegisterByThirdPartyEntity,
        loginType: LoginType,
        thirdPartyToken: String,
        signInTime: Long,
        callback: (LoginResult) -> Unit,
    ) {
        val account = entity.toAccount(
            loginType, thirdPartyToken, signInTime
        )
        if (account == null) {
            LoginReporter.reportLoginFailure(LoginTypeMapper.toLoginCode(loginType), -10000)
            callback(LoginResult.LoginFailure(DefaultCodeException(msg = "account is null in ${ThirdPartyOptimizationManager::class.java.simpleName}")))
            return
        }
        AccountManager.updateCurrentAccountAndSignInHistory(account)
        callback(LoginResult.LoginSuccess(account))
    }

    fun registerByThirdParty(
        loginType: LoginType,
        actionTicket: String,
        thirdPartyToken: String,
        signInTime: Long,
        password: String?, callback: (LoginResult) -> Unit
    ) {
        // Unlike bindThirdPartyBySToken, this passes an error handler, so a failure to create the
        // API reaches the caller through onError before the early return.
        val pageApi = createAccountPassportApi({ c ->
            callback(LoginResult.LoginFailure(c))
        }) ?: kotlin.run {
            return
        }

        // The password is RSA-encrypted only when one is given; a null password is still posted as
        // a null "password" entry.
        val encryptedPassword = if (password != null) {
            RsaCipher.encryptByPublicKey(password)
        } else {
            null
        }
        val thirdPartyHeaders = RequestUtils.buildRpcHeaders()
        // token_type is sent as a constant alongside the ticket and the optional encrypted
        // password.
        val postData = hashMapOf(
            "action_ticket" to actionTicket,
            "password" to encryptedPassword,
            "token_type" to 1,
        )
        val signString = RequestUtils.createSign(postData)
        val rpcBody = RequestUtils.createJsonBody(postData)
        pageApi.registerByThirdParty(
            thirdPartyHeaders, signString, rpcBody
        ).dispatchDefault().subscribeWithCallback { action ->
            when (action) {
                is ResponseAction.GetEntitySuccess -> {
                    handleRegisterEntity(action.entity, loginType, thirdPartyToken, signInTime, callback)
                }
                is ResponseAction.Failure -> {
                    callback(LoginResult.LoginFailure(action.exception))
                }
                is ResponseAction.NeedStrongPassword -> {
                    // The server's message is passed on so the caller can ask for a stronger
                    // password and call again with the same ticket.
                    callback(LoginResult.NeedStrongPassword(action.displayableMsg))
                }
                else -> {
                    callback(LoginResult.LoginFailure(DefaultCodeException(msg = "unexpected responseAction in registerByThirdParty")))
                    LogUtils.logDebug("unexpected responseAction in registerByThirdParty")
                }
            }
        }
    }
}
