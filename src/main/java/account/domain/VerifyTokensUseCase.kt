/*
 * Checks a batch of SToken, CToken and LToken values for the signed-in account and then decides
 * whether the session survives. Every result flows into one shared callback object that counts
 * down pending checks, records failure codes and updates the account. When the count reaches zero,
 * checkFinish either signs out and reports failure or saves the account and reports success.
 */
package account.domain

import app.account.AccountInfo
import app.account.ClientException
import app.account.DetailedException
import app.account.SdkException
import app.auth.result.VerifyCallback
import app.auth.result.VerifyOutcome
import app.auth.result.VerifyResultCallback
import account.manager.AccountManager
import account.manager.SignInFlow
import account.manager.TokenManager
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

internal class VerifyTokensUseCase {

    /**
     * 校验传入的各个Token，全部校验结束后若需强制退出或SToken不可用则自动退出登录
     *
     * @param sTokenList SToken列表
     * @param cookieTokenList CToken列表
     * @param ltuidList LToken列表
     * @param callback 校验回调
     */
    fun verifyTokens(
        sTokenList: List<AccountInfo.SToken>? = null,
        cookieTokenList: List<AccountInfo.CToken>? = null,
        ltuidList: List<AccountInfo.LToken>? = null,
        callback: VerifyResultCallback? = null
    ) {
        val account = AccountManager.loadCurrentAccount()
        // Without a loaded account and a signed-in state nothing is checked: the session is
        // cleared from memory and local storage and the caller gets error -20008.
        if (account == null || !AccountManager.isLoggedIn()) {
            SignInFlow.signOut(SignOutStrategy.MEMORY_AND_LOCAL)
            callback?.onFailure(
                ClientException(
                    -20008,
                    "user is not signed in when calling verifyTokens",
                )
            )
            return
        }

        // Pending checks, one per token across the three lists; for example 1 SToken and 2 LTokens
        // give 3.
        var remainingChecking =
            (sTokenList?.size ?: 0) + (cookieTokenList?.size ?: 0) + (ltuidList?.size ?: 0)

        val externalCallback = object : VerifyCallback {
            var forceSignOut: Boolean = false
            // Starts at -20001 and is overwritten by the code of the latest failure, which is what
            // a sign-out reports.
            var errorCode: Int = -20001
            override fun onFailure(token: AccountInfo, e: SdkException) {
                errorCode = e.code
                when (e.code) {
                    -3203, -3201 -> {
                        forceSignOut = true
                    }

                    -100 -> {
                        // For -100 an invalid SToken ends the session, while any other token type
                        // is only removed from the account.
                        if (token is AccountInfo.SToken) {
                            forceSignOut = true
                        } else {
                            account.removeToken(token)
                        }
                    }

                    else -> {
                        LogUtils.logDebug("verifyTokens onFailure with unhandled error, code=${e.code}")
                    }
                }
                // Decrement and test in one step so checkFinish runs when the last pending result
                // arrives, in whatever order results come.
                if (--remainingChecking == 0) {
                    checkFinish()
                }
            }

            override fun onSuccess(token: AccountInfo) {
                remainingChecking--
                account.updateToken(token)
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                if (remainingChecking == 0) {
                    checkFinish()
                }
            }

            fun checkFinish() {
                // Sign-out happens if a failure forced it or the SToken is no longer usable; for
                // example a -100 on an LToken alone still succeeds if the SToken is usable.
                if (forceSignOut || !account.isSTokenUsable()) {
                    SignInFlow.signOut(SignOutStrategy.MEMORY_AND_LOCAL)
                    callback?.onFailure(
                        DetailedException(
                            errorCode,
                            "verifyTokens sign out, forceSignOut=${forceSignOut}",
                            ""
                        )
                    )
                } else {
                    AccountManager.updateCurrentAccountAndSignInHistory(account)
                    callback?.onSuccess()
                }
            }
        }

        // With no tokens passed no callback would ever arrive, so the decision is made at once.
        if (remainingChecking == 0) {
            externalCallback.checkFinish()
            return
        }

        // Outcomes are translated into the shared callback; TokenInvalid becomes code -100 so it
        // follows the same rules as a direct -100 failure.
        sTokenList?.forEach { sToken ->
            TokenManager.verifySToken(account) {
                when (it) {
                    is VerifyOutcome.Success -> externalCallback.onSuccess(sToken)

                    is VerifyOutcome.Failure -> externalCallback.onFailure(sToken, it.exception)

                    is VerifyOutcome.TokenInvalid -> externalCallback.onFailure(
                        sToken,
                        DetailedException(-100, "Token Invalid", "")
                    )

                    is VerifyOutcome.NeedVietnamRealName -> externalCallback.onFailure(
                        sToken,
                        DetailedException(-3264, "Need Vietnam Real Name", "")
                    )

                    else -> {}
                }
            }
        }
        cookieTokenList?.forEach { cookieToken ->
            TokenManager.verifyCookieToken(cookieToken, account, externalCallback)
        }
        ltuidList?.forEach { ltuid ->
            TokenManager.verifyLToken(ltuid, account, externalCallback)
        }
    }
}
