/*
 * Runs password sign-in, account reactivation and sign-out against the remote session API, and
 * reports each outcome to the caller's callback and to LoginReporter. Sign-in and reactivation
 * share one pattern. Each builds a signed JSON request through RequestUtils and subscribes with
 * dispatchDefault, then branches on flags in the response body. When the server asks for a
 * captcha, risk verification or real-name check and the user passes it, the method calls itself
 * again with the header that the challenge produced. The two flows also share state through
 * SessionClearer.loginMemory: a sign-in answer that needs reactivation fills it, and
 * reactivateAccount reads it later.
 */
package account.manager

import account.debug.SignInDebugHelper
import network.RequestUtils
import account.remote.api.AccountSessionApiKt.create
import account.sdk.ErrorFactory
import android.app.Activity
import app.account.AccountInfo
import app.account.ClientException
import app.account.DetailedException
import app.account.FlowException
import app.account.SdkException
import app.account.toSdkException
import app.auth.result.LoginCallback2
import app.auth.result.ReactivateCallback
import app.auth.result.RiskVerifyCallback
import app.auth.result.SignOutCallback
import app.crypto.RsaCipher
import app.env.TorvoVexInfo
import app.env.RiskVerifyDialog
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signin.toAccount
import com.landaren.platform.account.oversea.sdk.internal.report.LoginReporter
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.LogRetentionHelper
import torvovex.common.TorvoVexActivityManager
import torvovex.common.VerifyHeaderParser
import rx.util.dispatchDefault
import rx.util.subscribeBy

/**
 * Handles the account workflow for password sign-in, sign-out, account cleaning
 * and reactivation.
 *
 * @see AccountManager for the stored account state.
 */
@Deprecated("This object is deprecated and will be removed in the future.")
internal object SignInFlow {

    /**
     * Signs out the current user based on the specified strategy.
     *
     * @param strategy The sign-out approach, defaults to [SignOutStrategy.LOCAL_AND_REMOTE].
     * @param callback Callback for tracking sign-out status.
     */
    @JvmStatic
    fun signOut(
        strategy: SignOutStrategy = SignOutStrategy.LOCAL_AND_REMOTE,
        callback: SignOutCallback? = null
    ) {
        // Both helpers are reset before any strategy runs, so even the MEMORY_ONLY path, which
        // never answers the callback, resets them.
        LogRetentionHelper.resetLrsag()
        AgeGateManager.resetLrsag()

        when (strategy) {
            // MEMORY_ONLY only clears the in-memory current account; neither the callback nor any
            // LoginReporter event is fired on this path.
            SignOutStrategy.MEMORY_ONLY -> {
                AccountManager.clearCurrentAccount()
            }
            // MEMORY_AND_LOCAL skips the server and goes straight to cleanAccount, which judges
            // success by whether AccountManager still reports a login afterwards.
            SignOutStrategy.MEMORY_AND_LOCAL -> {
                LoginReporter.reportSignOutStart()
                cleanAccount(callback)
            }
            SignOutStrategy.LOCAL_AND_REMOTE -> {
                val account = AccountManager.loadCurrentAccount()
                val sToken = account?.sToken
                // The server is called only with a stored account whose sToken is present and
                // valid and whose mid is non-empty. Otherwise the local account is left untouched
                // and the callback gets -20003, with the account's string form in the message.
                if (account == null || sToken == null || !sToken.isValid || account.mid.isEmpty()) {
                    callback?.onFailure(
                        ClientException(
                            -20003,
                            "Current account is null or broken: $account"
                        )
                    )
                    LoginReporter.reportSignOutNoAccount()
                } else {
                    LoginReporter.reportSignOutStart()
                    // Local state is wiped only after the server confirms the sign-out. A failed
                    // request leaves the account signed in locally and passes the server's error
                    // straight to the caller.
                    requestWithToken(sToken, account.mid, object : Callback2 {
                        override fun onSuccess() {
                            cleanAccount(callback)
                        }

                        override fun onFailure(exception: SdkException) {
                            callback?.onFailure(exception)
                            LoginReporter.reportSignOutFailure()
                        }
                    })
                }
            }
        }
    }

    /**
     * Attempts to purge local account state and verifies that the wipe succeeded.
     */
    private fun cleanAccount(callback: SignOutCallback?) {
        // The outcome is taken from isLoggedIn after the clear call, not from the clear call
        // itself. If an account still counts as logged in, the callback gets -20051 and a failure
        // is reported.
        AccountManager.clearExpiredAccount()
        if (!AccountManager.isLoggedIn()) {
            callback?.onSuccess()
            LoginReporter.reportSignOutSuccess()
        } else {
            callback?.onFailure(
                ClientException(
                    -20051,
                    "Current account is not null after clean"
                )
            )
            LoginReporter.reportSignOutFailure()
        }
    }

    /**
     * Notifies the backend of the logout using the active session credentials.
     */
    private fun requestWithToken(
        sToken: AccountInfo.SToken,
        mid: String,
        callback: Callback2?
    ) {
        // When create yields null the method returns at once. Any report of that failure to the
        // caller can only come from the lambda handed to create.
        val api = create { exception ->
            callback?.onFailure(exception)
        } ?: return

        // The same map feeds both createSign and createJsonBody, so the signature and the body are
        // built from the same token and mid values.
        val params = hashMapOf(
            "token" to sToken.token,
            "mid" to mid
        )
        api.signOut(
            RequestUtils.buildRpcHeaders(),
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params)
        ).dispatchDefault().subscribeBy(
            onNext = { response ->
                if (response.isSuccess) {
                    // Only a body whose isSuccess is set counts as success. Any other body becomes
                    // a DetailedException that carries the server's retCode and message, with an
                    // empty second argument.
                    callback?.onSuccess()
                } else {
                    callback?.onFailure(
                        DetailedException(response.retCode, "", response.message)
                    )
                }
            },
            onError = { throwable ->
                callback?.onFailure(throwable.toSdkException())
            }
        )
    }

    /**
     * Initiates a password-based sign-in request.
     */
    fun loginByPassword(
        activity: Activity,
        username: String,
        password: String,
        callback: LoginCallback2?
    ) {
        // Starts a fresh attempt with no aigis, verify or realname header; only the retries inside
        // submitPasswordLogin add those.
        submitPasswordLogin(activity, username, password, callback)
    }

    /**
     * Submits a password sign-in request to the backend.
     *
     * @param activity Host activity for verification UI.
     * @param username user identifier (email or username).
     * @param password User's raw password.
     * @param callback Listener for sign-in results.
     * @param aigisHeader Optional security verification header for Aigis.
     * @param verifyHeader Optional risk control header for risk verification.
     * @param realnameHeader Optional realname action ticket.
     */
    private fun submitPasswordLogin(
        activity: Activity,
        username: String,
        password: String,
        callback: LoginCallback2?,
        aigisHeader: String? = null,
        verifyHeader: String? = null,
        realnameHeader: String? = null
    ) {
        // As in requestWithToken, a null API ends the attempt here. Nothing is reported to
        // LoginReporter, and the caller hears only what the lambda passes on.
        val api = create { exception ->
            callback?.onFailure(exception)
        } ?: return

        val customHeaders = hashMapOf<String, String>()
        // The auto-test header is added only when a debug listener is set and reports itself
        // enabled. Otherwise customHeaders stays empty but is still passed as extra.
        SignInDebugHelper.listener?.let { listener ->
            if (listener.isEnabled()) {
                customHeaders["x-rpc-auto_test"] = "true"
            }
        }

        // On a first attempt all three optional headers are null. Each retry call below sets
        // exactly one named header, so a retry after a captcha carries no earlier verify or
        // realname header.
        val headers = RequestUtils.buildRpcHeaders(
            aigisHeader, verifyHeader, realnameHeader, extra = customHeaders
        )
        // Username and password are each encrypted with the RSA public key before going into the
        // params. The raw values stay captured by the callbacks below, and every retry encrypts
        // them again.
        val encryptedPassword = RsaCipher.encryptByPublicKey(password)
        val params = hashMapOf(
            "account" to RsaCipher.encryptByPublicKey(username),
            "password" to encryptedPassword
        )

        // The subscriber receives the full HTTP response. The body picks the branch, while the
        // x-rpc-aigis, x-rpc-verify and x-rpc-real_name headers carry the challenge data that each
        // retry needs.
        api.signInByPassword(
            headers,
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params)
        ).dispatchDefault().subscribeBy(
            onNext = { res ->
                val resp = res.body()
                when {
                    // Branches are tested in order and the first match wins. A body that asks for
                    // a captcha and also has isSuccess set is therefore handled as a captcha
                    // challenge. A null body fails every check and ends in the else branch.
                    resp?.needCaptcha() == true -> {
                        val aigisRaw = res.headers()["x-rpc-aigis"]
                        // The raw aigis header is parsed and serialized only to build cData for
                        // the reports; verifyByTicket below receives the unparsed header.
                        val entity = AigisVerifier.parseEntity(aigisRaw)
                        val cData = AigisVerifier.serializeEntity(entity)
                        LoginReporter.reportAigisStart("geetest", cData)
                        AigisVerifier.verifyByTicket(activity, aigisRaw, object : AigisVerifier.AigisCallback {
                            // A closed captcha is forwarded through onClose, not onFailure, so the
                            // caller can tell a dismissal from an error.
                            override fun onClose(code: Int) {
                                LoginReporter.reportAigisFailure("geetest", cData)
                                callback?.onClose(code)
                            }

                            override fun onFailed(code: Int, msg: String) {
                                LoginReporter.reportAigisFailure("geetest", cData)
                                callback?.onFailure(ErrorFactory.createError(code, msg))
                            }

                            // A passed captcha resubmits the whole sign-in with validate as
                            // aigisHeader. If that answer carries a new challenge, the chain runs
                            // again, and it repeats for as long as the server keeps asking and the
                            // user keeps passing.
                            override fun onSuccess(validate: String?) {
                                LoginReporter.reportAigisSuccess("geetest", cData)
                                submitPasswordLogin(
                                    activity, username, password, callback, aigisHeader = validate
                                )
                            }
                        })
                    }
                    // The new-device and other-reason risk flags take the same path.
                    resp?.needRiskVerifyNewDevice() == true || resp?.needRiskVerifyOtherReason() == true -> {
                        LoginReporter.reportLoginRiskVerifyStart()
                        val verifyRaw = res.headers()["x-rpc-verify"]
                        val verifyHeaderData = VerifyHeaderParser.parse(verifyRaw)
                        val ticket = verifyHeaderData?.ticket
                        val verifyType = verifyHeaderData?.verifyType

                        // The verify header must parse to a ticket plus a verifyType of 1 or 2.
                        // For example, a ticket with verifyType 3, or an unparseable header, fails
                        // here with -20701 and no dialog is shown.
                        if ((ticket == null || (verifyType != 2 && verifyType != 1))) {
                            LoginReporter.reportLoginRiskFailure()
                            callback?.onFailure(
                                FlowException(
                                    -20701,
                                    "Verify header is not valid for account sign in: $verifyRaw"
                                )
                            )
                            // Leaves only the onNext lambda for this response; nothing further
                            // runs for it.
                            return@subscribeBy
                        }

                        val notice = resp?.message.orEmpty()
                        // The dialog comes from global TorvoVexInfo state. If it is unset, the
                        // user cannot be asked and the flow fails with -20704 in the else branch
                        // below.
                        val dialog = TorvoVexInfo.torvoVexDialog
                        if (dialog != null) {
                            // The first click callback starts verification and the second handles
                            // declining. The verification result then arrives through
                            // verifyCallback rather than through this call.
                            dialog.showRiskVerifyDialog(
                                RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                                activity,
                                "Security Verification",
                                notice,
                                object : RiskVerifyDialog.ClickCallback {
                                    override fun onClick() {
                                        val verifyCallback = object : RiskVerifyCallback {
                                            override fun onClose(code: Int) {
                                                LoginReporter.reportLoginRiskFailure()
                                                callback?.onFailure(
                                                    FlowException(
                                                        code,
                                                        "account sign in failed for risk verify close"
                                                    )
                                                )
                                            }

                                            override fun onFailed(code: Int, msg: String) {
                                                LoginReporter.reportLoginRiskFailure()
                                                callback?.onFailure(FlowException(code, msg))
                                            }

                                            // A passed verification resubmits sign-in with the raw
                                            // x-rpc-verify value from this response, not with the
                                            // parsed ticket.
                                            override fun onVerifySuccess() {
                                                LoginReporter.reportLoginRiskSuccess()
                                                submitPasswordLogin(
                                                    activity, username, password, callback,
                                                    verifyHeader = verifyRaw
                                                )
                                            }
                                        }

                                        // Type 2 launches web verification and needs the web
                                        // container from TorvoVexInfo; type 1 uses the legacy
                                        // launcher with nothing extra. The check above limits
                                        // verifyType to 1 or 2, so exactly one of the two ifs
                                        // runs.
                                        if (verifyType == 2) {
                                            val webContainer = TorvoVexInfo.riskWebviewContainer
                                            if (webContainer == null) {
                                                LoginReporter.reportLoginRiskFailure()
                                                callback?.onFailure(
                                                    FlowException(
                                                        -20703,
                                                        "Error in loginByPassword: riskWebviewContainer is null in TorvoVexInfo"
                                                    )
                                                )
                                                // Returns from onClick only, after -20703 has been
                                                // reported; no verification is launched.
                                                return
                                            }
                                            RiskVerifyLauncher.startWebVerify(
                                                activity, ticket, RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                                                webContainer, verifyCallback
                                            )
                                        }
                                        if (verifyType == 1) {
                                            RiskVerifyLauncher.startVerifyLegacy(
                                                activity, ticket, RiskVerifyActionType.TYPE_PWD_ACCOUNT, verifyCallback
                                            )
                                        }
                                    }
                                },
                                object : RiskVerifyDialog.ClickCallback {
                                    override fun onClick() {
                                        // Declining the dialog reaches the caller as
                                        // onClose(-20702) and sends no LoginReporter failure
                                        // event.
                                        callback?.onClose(-20702)
                                    }
                                }
                            )
                        } else {
                            LoginReporter.reportLoginRiskFailure()
                            callback?.onFailure(
                                FlowException(
                                    -20704,
                                    "risk verify failed for null ITorvoVexDialog in loginByPassword()"
                                )
                            )
                        }
                    }
                    resp?.needVNRealname() == true -> {
                        LoginReporter.reportRealNameRequired()
                        val actionTicket = res.headers()["x-rpc-real_name"]
                        // The real-name ticket comes only from the x-rpc-real_name header. A
                        // missing or empty header fails with -20107 and no retry happens.
                        if (actionTicket.isNullOrEmpty()) {
                            callback?.onFailure(
                                ClientException(
                                    -20107,
                                    "vn realname required but action ticket is null or empty"
                                )
                            )
                        } else {
                            // When the real-name step completes, sign-in is retried with the
                            // ticket as realnameHeader. When it errors, its exception goes to the
                            // caller unchanged.
                            VnRealnameFlow.showRealnameVerify(actionTicket, {
                                LoginReporter.reportRealNameRetry()
                                submitPasswordLogin(
                                    activity, username, password,
                                    callback, realnameHeader = actionTicket
                                )
                            }, { e ->
                                LoginReporter.reportRealNameError()
                                callback?.onFailure(e)
                            })
                        }
                    }
                    resp?.needProtectiveBan() == true -> {
                        // The first message argument falls back to fixed text when the server
                        // sends none, while the third keeps the raw server message, which may be
                        // null.
                        val msg = resp.message ?: "Due to protective ban, account needs reset password"
                        callback?.onFailure(
                            DetailedException(-20110, msg, resp.message)
                        )
                        LoginReporter.reportLoginFailure(-10000)
                    }
                    resp?.needAccountBan() == true -> {
                        // The account-ban branch fails with -20112 and, unlike the protective-ban
                        // branch, sends no LoginReporter event.
                        val msg = resp.message ?: "Your LandaDor account has been suspended"
                        callback?.onFailure(
                            DetailedException(-20112, msg, resp.message)
                        )
                    }
                    resp?.isSuccess == true -> {
                        val data = resp.data
                        val type = if (username.contains("@")) {
                            LoginType.PasswordLoginType.PasswordEmailLoginType
                        } else {
                            LoginType.PasswordLoginType.PasswordUsernameLoginType
                        }
                        when {
                            // Keeps the login type and reactivation ticket in SessionClearer.
                            // reactivateAccount fails with -20401 unless
                            // SessionClearer.loginMemory returns a non-empty reactivate
                            // ticket.
                            data?.needReactive() == true -> {
                                // On this path nothing is saved in AccountManager; only the login
                                // type and the ticket are kept, and reactivateAccount later turns
                                // them into an account.
                                SessionClearer.loginMemory = MemoryFields(type, data.reactivateActionTicket)
                                callback?.onFailure(
                                    DetailedException(-20104, "account deleting", "")
                                )
                                LoginReporter.reportLoginFailure(-10000)
                            }
                            data?.needBindEmail() == true -> {
                                // An account that must bind an email is saved as current and added
                                // to sign-in history before the caller is asked to bind.
                                // setUsername and the success report are skipped here.
                                data.toAccount(type)?.let {
                                    AccountManager.updateCurrentAccountAndSignInHistory(it)
                                    callback?.onNeedBindEmail(it, it.emailBind)
                                } ?: run {
                                    callback?.onFailure(
                                        ClientException(
                                            -20003,
                                            "Failed to parse account from LoginByPasswordEntity"
                                        )
                                    )
                                    LoginReporter.reportLoginFailure(-10000)
                                }
                            }
                            else -> {
                                // Full success saves the account, records the raw username,
                                // reports success and only then calls onSuccess. A null data
                                // block, or one that toAccount cannot convert, ends in -20003
                                // instead.
                                data?.toAccount(type)?.let {
                                    AccountManager.updateCurrentAccountAndSignInHistory(it)
                                    AccountManager.setUsername(username)
                                    LoginReporter.reportLoginSuccess()
                                    callback?.onSuccess(it)
                                } ?: run {
                                    callback?.onFailure(
                                        ClientException(
                                            -20003,
                                            "Failed to parse account from LoginByPasswordEntity"
                                        )
                                    )
                                    LoginReporter.reportLoginFailure(-10000)
                                }
                            }
                        }
                    }
                    // Risk rejection is tested after isSuccess, so it only applies to bodies that
                    // are not successful. It fails with -3104 and sends no report.
                    resp?.signInRiskRejected() == true -> {
                        callback?.onFailure(
                            DetailedException(
                                -3104,
                                "sign in rejected by risk verify", resp.message
                            )
                        )
                    }
                    else -> {
                        // In the catch-all, a body's retCode is used for both the report and the
                        // exception. With a null body the report uses -10000 and the exception
                        // uses -20102.
                        LoginReporter.reportLoginFailure(resp?.retCode ?: -10000)
                        callback?.onFailure(
                            DetailedException(
                                resp?.retCode ?: -20102,
                                "network err, retry please",
                                resp?.message
                            )
                        )
                    }
                }
            },
            onError = { throwable ->
                LogUtils.logError("loginByPassword failed with error: $throwable")
                callback?.onFailure(throwable.toSdkException())
                LoginReporter.reportLoginFailure(-10000)
            }
        )
        // Reported on every call to this method, so each captcha, risk or real-name retry adds
        // another password-login start event.
        LoginReporter.reportPasswordLoginStart()
    }

    /**
     * Requests to reactivate account with `x-rpc-acc_reactivate: 1`.
     * On success the returned account is stored through [AccountManager].
     */
    fun reactivateAccount(
        activity: Activity,
        aigisType: Int,
        riskVerifyActionType: RiskVerifyActionType,
        callback: ReactivateCallback?,
        verifyHeader: String? = null,
        realnameHeader: String? = null
    ) {
        // The start event is reported before the ticket check, so a call with no stored ticket
        // still reports a start followed by a failure.
        LoginReporter.reportReactivateStart(riskVerifyActionType.getRawType())
        // Reads the memory that a sign-in needing reactivation left behind. It is not cleared
        // here, so retries after risk or real-name checks read the same ticket again.
        val loginInfo = SessionClearer.loginMemory
        val ticket = loginInfo?.reactivateActionTicket
        if (loginInfo == null || ticket.isNullOrEmpty()) {
            LoginReporter.reportReactivateFailure(riskVerifyActionType.getRawType(), -10000)
            callback?.onFailure(
                ClientException(
                    -20401,
                    "no reactivate ticket"
                )
            )
            return
        }

        val api = create { exception ->
            LoginReporter.reportReactivateFailure(riskVerifyActionType.getRawType(), -10000)
            callback?.onFailure(exception)
        } ?: return

        // Every reactivation request carries x-rpc-acc_reactivate set to 1. The verify and
        // realname values are null on a first call and come only from the retries below.
        val headers = RequestUtils.buildRpcHeaders(
            verify = verifyHeader,
            region = realnameHeader,
            extra = hashMapOf("x-rpc-acc_reactivate" to "1")
        )
        // The body holds only the stored reactivate ticket, and the same map is signed and
        // serialized.
        val params = hashMapOf("action_ticket" to ticket)

        api.reactivateAccount(
            headers,
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params)
        ).dispatchDefault().subscribeBy(
            onNext = { res ->
                val resp = res.body()
                val data = resp?.data
                when {
                    // Protective ban is tested before success. Here both message arguments carry
                    // the fallback text, and the event goes to reportLoginFailure rather than to a
                    // reactivation report.
                    resp?.needProtectiveBan() == true -> {
                        val msg = resp.message ?: "Due to protective ban, account needs reset password"
                        callback?.onFailure(
                            DetailedException(-20110, msg, msg)
                        )
                        LoginReporter.reportLoginFailure(-10000)
                    }
                    // Success needs both isSuccess and a non-null data block. The account is built
                    // from the login type, third-party token and sign-in time kept in loginMemory,
                    // so it matches the sign-in that produced the ticket.
                    resp?.isSuccess == true && data != null -> {
                        data.toAccount(loginInfo.loginType, loginInfo.thirdPartyToken, loginInfo.thirdPartySignInTime)?.also {
                            // On Success
                            AccountManager.updateCurrentAccountAndSignInHistory(it)
                            LoginReporter.reportReactivateSuccess(riskVerifyActionType.getRawType())
                            callback?.onSuccess(it)
                        } ?: run {
                            LoginReporter.reportReactivateFailure(riskVerifyActionType.getRawType(), -10000)
                            callback?.onFailure(
                                ClientException(
                                    -20003,
                                    "Failed to parse account from ReactivateAccountEntity"
                                )
                            )
                        }
                    }
                    // This mirrors the sign-in risk flow, but it reports through risk-verify
                    // events tagged with the raw action type and passes the caller's
                    // riskVerifyActionType instead of the fixed password type.
                    resp?.needRiskVerifyNewDevice() == true || resp?.needRiskVerifyOtherReason() == true -> {
                        // Handle risk verify
                        LoginReporter.reportRiskVerifyStart(riskVerifyActionType.getRawType())
                        val verifyRaw = res.headers()["x-rpc-verify"]
                        val verifyHeaderData = VerifyHeaderParser.parse(verifyRaw)
                        val ticket = verifyHeaderData?.ticket
                        val verifyType = verifyHeaderData?.verifyType

                        // As in sign-in, a missing ticket or a verifyType other than 1 or 2 fails
                        // at once with -20701 and shows no dialog.
                        if ((ticket == null || (verifyType != 2 && verifyType != 1))) {
                            LoginReporter.reportRiskVerifyFailure(riskVerifyActionType.getRawType())
                            callback?.onFailure(
                                FlowException(
                                    -20701,
                                    "Verify header is not valid for reactivate: $verifyRaw"
                                )
                            )
                            return@subscribeBy
                        }

                        val notice = resp?.message.orEmpty()
                        val dialog = TorvoVexInfo.torvoVexDialog
                        if (dialog != null) {
                            // Uses the activity currently tracked by TorvoVexActivityManager, and
                            // falls back to the one passed in when none is tracked.
                            val currentActivity = TorvoVexActivityManager.getCurrentActivity() ?: activity
                            dialog.showRiskVerifyDialog(
                                riskVerifyActionType,
                                currentActivity,
                                "Security Verification",
                                notice,
                                object : RiskVerifyDialog.ClickCallback {
                                    override fun onClick() {
                                        val verifyCallback = object : RiskVerifyCallback {
                                            override fun onClose(code: Int) {
                                                LoginReporter.reportRiskVerifyFailure(riskVerifyActionType.getRawType())
                                                callback?.onFailure(
                                                    FlowException(
                                                        code,
                                                        "reactivate failed for risk verify close"
                                                    )
                                                )
                                            }

                                            override fun onFailed(code: Int, msg: String) {
                                                LoginReporter.reportRiskVerifyFailure(riskVerifyActionType.getRawType())
                                                callback?.onFailure(FlowException(code, msg))
                                            }

                                            override fun onVerifySuccess() {
                                                LoginReporter.reportRiskVerifySuccess(riskVerifyActionType.getRawType())
                                                // Retries reactivation with the raw verify header.
                                                // realnameHeader falls back to null, and the ticket
                                                // is read again from loginMemory.
                                                reactivateAccount(
                                                    activity, aigisType, riskVerifyActionType, callback,
                                                    verifyHeader = verifyRaw
                                                )
                                            }
                                        }

                                        if (verifyType == 2) {
                                            val webContainer = TorvoVexInfo.riskWebviewContainer
                                            if (webContainer == null) {
                                                LoginReporter.reportRiskVerifyFailure(riskVerifyActionType.getRawType())
                                                callback?.onFailure(
                                                    FlowException(
                                                        -20703,
                                                        "Error in reactivate: riskWebviewContainer is null in TorvoVexInfo"
                                                    )
                                                )
                                                return
                                            }
                                            // The current activity is looked up again at launch
                                            // time, so a screen opened after the dialog appeared
                                            // is used if the manager tracks one.
                                            RiskVerifyLauncher.startWebVerify(
                                                TorvoVexActivityManager.getCurrentActivity() ?: activity,
                                                ticket, riskVerifyActionType, webContainer, verifyCallback
                                            )
                                        }
                                        if (verifyType == 1) {
                                            RiskVerifyLauncher.startVerifyLegacy(
                                                TorvoVexActivityManager.getCurrentActivity() ?: activity,
                                                ticket, riskVerifyActionType, verifyCallback
                                            )
                                        }
                                    }
                                },
                                object : RiskVerifyDialog.ClickCallback {
                                    override fun onClick() {
                                        // Unlike sign-in, declining here is reported as a failure
                                        // with -20702 rather than as a close.
                                        LoginReporter.reportRiskVerifyFailure(riskVerifyActionType.getRawType())
                                        callback?.onFailure(
                                            FlowException(
                                                -20702,
                                                "cancel button of dialog for risk verify is clicked"
                                            )
                                        )
                                    }
                                }
                            )
                        } else {
                            LoginReporter.reportRiskVerifyFailure(riskVerifyActionType.getRawType())
                            callback?.onFailure(
                                FlowException(
                                    -20704,
                                    "risk verify failed for null ITorvoVexDialog in reactivateAccount()"
                                )
                            )
                        }
                    }
                    resp?.needVNRealname() == true -> {
                        LoginReporter.reportRealNameStart(riskVerifyActionType.getRawType())
                        val actionTicket = res.headers()["x-rpc-real_name"]
                        // A missing or empty real-name header reports a real-name failure and ends
                        // with -20107, with no retry.
                        if (actionTicket.isNullOrEmpty()) {
                            LoginReporter.reportRealNameFailure(riskVerifyActionType.getRawType())
                            callback?.onFailure(
                                ClientException(
                                    -20107,
                                    "vn realname required but action ticket is null or empty"
                                )
                            )
                        } else {
                            // When the real-name step completes, reactivation reruns with the
                            // ticket as realnameHeader and verifyHeader reset to null. When it
                            // errors, the exception passes to the caller unchanged.
                            VnRealnameFlow.showRealnameVerify(actionTicket, {
                                LoginReporter.reportReactivateRetry(riskVerifyActionType.getRawType())
                                reactivateAccount(
                                    activity, aigisType, riskVerifyActionType, callback,
                                    realnameHeader = actionTicket
                                )
                            }, { e ->
                                LoginReporter.reportRealNameFailure(riskVerifyActionType.getRawType())
                                callback?.onFailure(e)
                            })
                        }
                    }
                    else -> {
                        // With a null body the report uses -10000 and the caller gets -20003.
                        // Otherwise both use the server's retCode, and the message falls back to
                        // fixed text when none is sent.
                        if (resp == null) {
                            LoginReporter.reportReactivateFailure(riskVerifyActionType.getRawType(), -10000)
                        } else {
                            LoginReporter.reportReactivateFailure(riskVerifyActionType.getRawType(), resp.retCode)
                        }
                        callback?.onFailure(
                            if (resp == null) {
                                ClientException(
                                    -20003,
                                    "Body is null in reactivateAccount response"
                                )
                            } else {
                                DetailedException(
                                    resp.retCode,
                                    resp.message ?: "network err, retry please",
                                    resp.message
                                )
                            }
                        )
                    }
                }
            },
            onError = { th ->
                LogUtils.logError("Exception in reactivateAccount: $th")
                callback?.onFailure(th.toSdkException())
                LoginReporter.reportReactivateFailure(riskVerifyActionType.getRawType(), -10000)
            }
        )
    }

    /**
     * The success and failure pair that requestWithToken answers through, which lets signOut run
     * cleanAccount only after the server has accepted the sign-out.
     */
    internal interface Callback2 {
        fun onSuccess()
        fun onFailure(exception: SdkException)
    }
}
