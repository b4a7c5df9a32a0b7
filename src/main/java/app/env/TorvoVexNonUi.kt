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

/**
 * The account SDK's calls that need no UI. Only the token exchange is here: the signed-in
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

    /** The signed-in account as stored, or null. */
    fun getSavedAccount(): Account? = AccountManager.loadCurrentAccount()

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
