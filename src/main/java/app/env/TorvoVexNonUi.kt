package app.env

import account.manager.AccountManager
import android.os.Handler
import android.os.Looper
import app.account.Account
import app.account.AccountInfo
import app.account.ClientException
import app.account.DetailedException
import app.auth.result.AccountTokenCallback
import com.google.gson.annotations.SerializedName
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.platform.sdk.branomex.ConfigBuilder
import account.manager.AccountRepositoryRegistry
import account.manager.AgeGateManager
import account.manager.LoginManager2
import account.manager.LoginType
import account.manager.SignInFlow
import account.manager.TokenManager
import account.manager.VnRealnameFlow
import app.auth.result.AuthStep2
import app.auth.result.CheckOutcome
import app.auth.result.CrossTokenUrlCallback
import app.auth.result.DiscordPresenceCallback
import app.auth.result.LoginResult2
import app.auth.result.LoginResult3
import app.auth.result.SignOutCallback
import app.auth.result.UnitResult
import app.auth.result.VerifyOutcome
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.torvinor.module.passport.platform.os.entities.TorvoVexConfigEntity
import app.account.SignInHistory
import app.auth.result.Outcome
import app.auth.result.ProcessResult
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager

/**
 * The account SDK's calls that need no UI, as the passport-os module calls them: account and
 * sign-in history, region, age gate and the token exchange. The exchange: the signed-in
 * account's stoken buys the requested token types (1 stoken, 2 login token, 4 cookie token),
 * which are stored on the current account.
 */
object TorvoVexNonUi {

    private const val ACCOUNT_NOT_VALID = -20008
    private const val DATA_IS_NULL = -20003

    private class TokenReply(@SerializedName("tokens") val tokens: List<TokenEntry>?)

    private class TokenEntry(
        @SerializedName("token_type") val tokenType: Int,
        @SerializedName("token") val token: String?
    )

    /**
     * Sets the SDK up with the host's settings: the request settings, the session store and the
     * device fingerprint service of its environment for this device.
     */
    internal fun init(config: TorvoVexConfigEntity) {
        TorvoVexInfo.init(config)
        AccountManager.init(config.app)
        BranoMexProxy.getInstance()?.apply {
            init(config.app)
            setConfig(
                ConfigBuilder(TorvoVexInfo.gameBiz).setDeviceId(TorvoVexInfo.deviceId)
                    .setEnv(TorvoVexInfo.env.toSdkEnv()).build()
            )
        }
    }

    /** The signed-in account as stored, or null. */
    fun getSavedAccount(): Account? = AccountManager.loadCurrentAccount()

    fun getCurrentAccount(): Account? = AccountManager.getCurrentAccount()

    fun getAccountInfo(forceUpdate: Boolean): SignInHistory = AccountManager.getSignInHistory(forceUpdate)

    fun saveSignInHistory(signInHistory: SignInHistory) = AccountManager.saveSignInHistory(signInHistory)

    fun updateAccount(account: Account, stToken: Long) = AccountManager.restoreAccountSession(account, stToken)

    /** Removes the account with this aid from the sign-in history. */
    fun hasAccount(aid: String): Boolean = AccountManager.removeAccountByAid(aid)

    /** Clears the whole sign-in history. */
    fun isLoggedIn(): Boolean = AccountManager.clearSignInHistory()

    /** Forgets the last signed-in user name. */
    fun clearSession() {
        AccountRepositoryRegistry.get(TorvoVexInfo.appContext ?: return)?.clearLastSignedInUserName()
    }

    fun loginWithGameToken(gameToken: String) = AccountManager.updateGameToken(gameToken)

    fun getDomainRegion(): DomainRegion = ServerRegionManager.currentRegion

    fun setStaticDomain(region: String?) = ServerRegionManager.updateRegion(region)

    fun setDomainUrl(url: String) = ServerRegionManager.applyRegionHeaders(url)

    fun isRegionSupported(): Boolean = ServerRegionManager.isEnabled

    fun setRedirectUrl(url: String) = AgeGateManager.openUrlWithCountry(url)

    fun getAccessKey(): String = AgeGateManager.getAgeGateType() ?: ""

    fun fetchTicket(payload: String, callback: (Outcome) -> Unit) =
        AgeGateManager.loadTicket(payload) { it?.let(callback) }

    fun submitTicket(ticketId: String, time: String?, loginType: String?, callback: (ProcessResult) -> Unit) =
        AgeGateManager.updateTicket(ticketId, time, loginType, callback)

    fun loginByPassword(username: String, password: String, loginType: LoginType, callback: (AuthStep2) -> Unit) =
        LoginManager2.requestPasswordLogin(username, password, loginType, callback = callback)

    fun loginByAuthTicket(authTicket: String, loginType: LoginType, callback: (LoginResult2) -> Unit) =
        LoginManager2.requestAuthTicketLogin(authTicket, loginType, callback = callback)

    fun loginByThirdPartyToken(thirdPartyToken: String, loginType: LoginType, callback: (LoginResult3) -> Unit) =
        LoginManager2.requestThirdPartyLogin(thirdPartyToken, loginType, callback = callback)

    fun reactivateByTicket(
        reactivateActionTicket: String,
        loginType: LoginType,
        certificationTicket: String?,
        certificationType: Long?,
        callback: (UnitResult) -> Unit
    ) = LoginManager2.requestReactivateAccount(
        reactivateActionTicket, loginType, certificationTicket, certificationType, callback = callback
    )

    /** Verifies the signed-in account (its stoken, else its game token). */
    fun fetchAgreements(callback: (VerifyOutcome) -> Unit) = TokenManager.verifyCurrentAccount(callback)

    /** Verifies the saved account with this aid. */
    fun queryAccountByAid(aid: String, callback: (VerifyOutcome) -> Unit) = TokenManager.verifyAccountByAid(aid, callback)

    fun signOut(strategy: SignOutStrategy, callback: SignOutCallback?) = SignInFlow.signOut(strategy, callback)

    fun openDestUrl(destUrl: String, callback: CrossTokenUrlCallback) =
        TokenManager.getCrossTokenUrlBySToken(destUrl, callback)

    fun queryGameAccount(gameBiz: String, region: String, gameUid: String, callback: DiscordPresenceCallback) =
        TokenManager.getDiscordRolePresenceData(gameBiz, region, gameUid, callback)

    /** Asks the server whether the VN real-name check of the signed-in account passed. */
    fun fetchRegionInfo(callback: (CheckOutcome) -> Unit) = VnRealnameFlow.confirmVnRealname(callback)

    fun setLanguage(lang: String) {
        TorvoVexInfo.languageCode = lang
    }

    fun exchangeTokens(dstTokenTypes: List<Int>, callback: AccountTokenCallback) {
        val account = AccountManager.loadCurrentAccount()
        val sToken = account?.sToken
        if (account == null || !account.isSTokenUsable() || sToken == null) {
            callback.onFailure(ClientException(ACCOUNT_NOT_VALID, "Account is not valid, check if user signed in"))
            return
        }
        val params = hashMapOf<String, Any?>(
            "dst_token_types" to dstTokenTypes,
            "stoken" to sToken.token,
            "mid" to account.mid,
            "aid" to account.aid
        )
        val main = Handler(Looper.getMainLooper())
        Thread {
            val reply = runCatching {
                ComboNetClient.default().requestWithUrlId("getBySToken")
                    .withRequestConfig { it.post(params) }
                    .executeCall(TokenReply::class.java)
            }
            main.post {
                val response = reply.getOrNull()
                val tokens = response?.data?.tokens
                when {
                    reply.isFailure -> callback.onFailure(
                        ClientException(-1, reply.exceptionOrNull()?.message ?: "getBySToken", reply.exceptionOrNull())
                    )
                    response == null -> callback.onFailure(ClientException(DATA_IS_NULL, "Data is null in getBySToken"))
                    !response.isSuccess() -> callback.onFailure(
                        DetailedException(response.retCode, "getBySToken", response.message())
                    )
                    tokens == null -> callback.onFailure(ClientException(DATA_IS_NULL, "Data is null in getBySToken"))
                    else -> {
                        tokens.forEach { entry ->
                            val value = entry.token ?: return@forEach
                            when (entry.tokenType) {
                                1 -> account.updateToken(AccountInfo.SToken(value))
                                2 -> account.updateToken(AccountInfo.LToken(value))
                                4 -> account.updateToken(AccountInfo.CToken(value))
                            }
                        }
                        AccountManager.updateCurrentAccount(account)
                        callback.onSuccess(account)
                    }
                }
            }
        }.start()
    }
}
