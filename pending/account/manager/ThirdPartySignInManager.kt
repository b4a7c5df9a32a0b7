/*
 * Signs in and registers users with a third-party token against the remote account API, and turns
 * every response into a call on a SignInCallback or RegisterCallback. appLoginByThirdParty sends
 * the sign-in request and branches on flags in the response. Bans and unknown results end in
 * onFailure. A success first passes the reactivation and bind checks, then goes to
 * handleSignInEntityResult, which stores the account before handleSignInEntity picks the final
 * callback. Risk-verify and realname flags run a UI step that, on success, calls
 * appLoginByThirdParty again with a new action ticket. handleBindRequired saves a bind ticket in
 * SessionClearer's login memory, and registerByThirdParty later reads it from there, so
 * registration uses that ticket only if a bind-required sign-in ran first.
 */
package account.manager

import android.app.Activity
import app.account.Account
import app.account.ClientException
import app.account.DetailedException
import app.account.RiskVerifyException
import app.account.toSdkException
import app.auth.result.RegisterCallback
import app.auth.result.RiskVerifyCallback
import app.auth.result.SignInCallback
import app.crypto.RsaCipher
import app.env.TorvoVexInfo
import app.env.RiskVerifyDialog
import app.report.LoginTypeMapper
import network.RequestUtils
import account.remote.api.create
import account.remote.api.AccountPassportServiceKt.createAccountPassportApi
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.ThirdPartySignInEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty.toAccount
import com.landaren.platform.account.oversea.sdk.internal.report.LoginReporter
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType
import torvovex.common.TorvoVexActivityManager
import torvovex.common.VerifyHeaderCodec
import rx.util.dispatchDefault
import rx.util.subscribeBy

/**
 * Third-Party Sign-In Manager
 *
 * Handles third-party login and registration operations
 */
@Deprecated(message = "This object is deprecated and will be removed in the future.")
internal object ThirdPartySignInManager {

    /**
     * Results reach the caller only through callback; when it is null, every outcome is dropped
     * silently. actionTicket and customDeviceId go into the RPC headers. The risk-verify and
     * realname paths call this method again with the ticket they obtained, so one user action can
     * lead to a chain of sign-in requests.
     */
    fun appLoginByThirdParty(
        activity: Activity,
        thirdPartyType: ThirdPartyType,
        token: String,
        callback: SignInCallback? = null,
        customDeviceId: String? = null,
        actionTicket: String? = null
    ) {
        // The same type code is sent as the "thirdparty_type" field and mapped to the platform
        // code used by every LoginReporter event in this call.
        val type = thirdPartyType.typeCode
        val platform = LoginTypeMapper.thirdPartyToCode(type)

        // When create yields null, the method stops here, so no start event is reported and no
        // request is sent. The lambda reports failure -10000 and passes the error to the callback.
        val api = create { e ->
            LoginReporter.reportLoginFailure(platform, -10000)
            callback?.onFailure(e)
        } ?: return
        // The start event is reported only once an API object exists, so every start is followed
        // by a request.
        LoginReporter.reportLoginStart(platform)

        // One map feeds both createSign and createJsonBody, so the signature is computed over
        // exactly the fields the body carries.
        val fields = hashMapOf(
            "thirdparty_type" to type,
            "token" to token
        )

        api.signInByThirdParty(
            RequestUtils.buildRpcHeaders(customDeviceId = customDeviceId, actionTicket = actionTicket),
            RequestUtils.createSign(fields),
            RequestUtils.createJsonBody(fields)
        ).dispatchDefault().subscribeBy(
            onNext = next@{
                // Branch order decides the outcome. Both ban checks come before isSuccess, so a
                // response flagged as banned fails even if it is also marked successful. Risk
                // verification is checked before the realname requirement.
                when {
                    // A protective ban fails with -20110, using the server message when there is
                    // one and a fixed text otherwise. The ban report is sent after the callback.
                    it.a()?.needProtectiveBan() == true -> {
                        val banMessage = it.a()?.message
                        callback?.onFailure(
                            DetailedException(
                                -20110,
                                message = banMessage ?: "Due to protective ban, account needs reset password",
                                detailMessage = banMessage
                            )
                        )
                        LoginReporter.reportProtectiveBanFailure(-10000)
                    }
                    // An account ban fails with -20112. Unlike the protective ban, it sends no
                    // extra report event.
                    it.a()?.needAccountBan() == true -> {
                        val banMessage = it.a()?.message
                        callback?.onFailure(
                            DetailedException(
                                -20112,
                                message = banMessage ?: "Your Examplia account has been suspended",
                                detailMessage = banMessage
                            )
                        )
                    }

                    it.a()?.isSuccess == true -> {
                        val entity = it.a()?.data

                        // Reactivation wins over binding when both flags are set. A null entity
                        // skips both checks, and handleSignInEntityResult then fails with -20003.
                        if (entity?.needReactive() == true) {
                            handleAccountDeletion(type, entity.reactivateActionTicket, token, callback)
                        } else if (entity?.needBindThirdParty() == true) {
                            handleBindRequired(type, entity.bindThirdPartyActionTicket, token, callback)
                        } else {
                            handleSignInEntityResult(entity, type, token, callback)
                        }
                    }

                    // Either risk reason, new device or other, takes the same path. Everything
                    // depends on the "x-rpc-verify" entry that f() returns.
                    it.a()?.needRiskVerifyNewDevice() == true || it.a()?.needRiskVerifyOtherReason() == true -> {
                        LoginReporter.reportRiskVerifyRequired(platform)
                        val headers = it.f()
                        val verifyStr = headers["x-rpc-verify"]
                        // The parser's result may be null, and then both ticket and verifyType are
                        // null, which the check below rejects.
                        val parsedVerifyInfo = VerifyHeaderCodec.VerifyHeaderParser.parse(verifyStr)
                        val ticket = parsedVerifyInfo?.ticket
                        val verifyType = parsedVerifyInfo?.verifyType

                        // 2: web verify, 1: legacy verify
                        if (ticket == null || verifyType !in listOf(2, 1)) {
                            // This runs when the header is missing or unparsable, or when its type
                            // is neither 1 nor 2. It fails with -20701 and, unlike the other
                            // risk-verify failures, sends no risk-verify failure report.
                            callback?.onFailure(
                                RiskVerifyException(
                                    -20701,
                                    "Verify header is not valid for thirdparty sign in: $verifyStr"
                                )
                            )
                            // Leaves only this onNext invocation, so none of the dialog set-up
                            // below runs.
                            return@next
                        }

                        if (verifyType == 2 || verifyType == 1) {
                            // The action type comes from the third-party type and is used both for
                            // the dialog and for web verification.
                            val actionType = thirdPartyType.toRiskVerifyActionType()
                            // A missing server message becomes an empty string, so the dialog
                            // always gets a non-null message.
                            val message = it.a()?.message ?: ""
                            // Nothing is launched until the user confirms the dialog. This
                            // listener then builds resultCallback and starts web or legacy
                            // verification according to verifyType.
                            val clickListener = object : RiskVerifyDialog.ClickCallback {
                                override fun onClick() {
                                    val resultCallback = object : RiskVerifyCallback {
                                        // The close code is passed on unchanged as the
                                        // RiskVerifyException code.
                                        override fun onClose(retCode: Int) {
                                            LoginReporter.reportRiskVerifyFailure(platform)
                                            callback?.onFailure(
                                                RiskVerifyException(
                                                    retCode,
                                                    "thirdparty sign in failed for risk verify close"
                                                )
                                            )
                                        }

                                        override fun onFailed(retCode: Int, msg: String) {
                                            LoginReporter.reportRiskVerifyFailure(platform)
                                            callback?.onFailure(RiskVerifyException(retCode, msg))
                                        }

                                        // On success the whole sign-in is sent again with the raw
                                        // verify header as actionTicket. customDeviceId is not
                                        // forwarded, so the retry sends it as null.
                                        override fun onVerifySuccess() {
                                            LoginReporter.reportRiskVerifySuccess(platform)
                                            appLoginByThirdParty(activity, thirdPartyType, token, callback, actionTicket = verifyStr)
                                        }
                                    }

                                    if (verifyType == 2) {
                                        // Web verification needs a container registered on
                                        // TorvoVexInfo and is checked when the user clicks, not
                                        // when the dialog is shown.
                                        val riskWebviewContainer = TorvoVexInfo.riskWebviewContainer
                                        // Web verification needs a container registered on
                                        // TorvoVexInfo. Without one the flow fails with -20703.
                                        if (riskWebviewContainer == null) {
                                            LoginReporter.reportRiskVerifyFailure(platform)
                                            callback?.onFailure(
                                                RiskVerifyException(
                                                    -20703,
                                                    "Error in appLoginByThirdParty: riskWebviewContainer is null in TorvoVexInfo"
                                                )
                                            )
                                            // This return exits only onClick. The dialog flow has
                                            // already finished, and the failure callback has
                                            // already fired.
                                            return
                                        }

                                        // Prefers the activity that TorvoVexActivityManager
                                        // reports as current, and falls back to the activity given
                                        // to appLoginByThirdParty when it reports none.
                                        val currentActivity = TorvoVexActivityManager.getCurrentActivity() ?: activity
                                        RiskVerifyLauncher.startWebVerify(
                                            currentActivity,
                                            ticket,
                                            actionType,
                                            riskWebviewContainer,
                                            resultCallback
                                        )
                                    }

                                    // Legacy verification always passes
                                    // RiskVerifyActionType.TYPE_PWD_ACCOUNT rather than the
                                    // actionType derived above.
                                    if (verifyType == 1) {
                                        val currentActivity = TorvoVexActivityManager.getCurrentActivity() ?: activity
                                        @Suppress("DEPRECATION")
                                        RiskVerifyLauncher.startVerifyLegacy(
                                            currentActivity,
                                            ticket,
                                            RiskVerifyActionType.TYPE_PWD_ACCOUNT,
                                            resultCallback
                                        )
                                    }
                                }
                            }

                            // Dismissing the dialog ends the flow with -20702. No retry happens.
                            val dismissListener = object : RiskVerifyDialog.ClickCallback {
                                override fun onClick() {
                                    LoginReporter.reportRiskVerifyFailure(platform)
                                    callback?.onFailure(
                                        RiskVerifyException(
                                            -20702,
                                            "cancel button of dialog for risk verify is clicked"
                                        )
                                    )
                                }
                            }

                            // With no dialog registered on TorvoVexInfo, the user can't be asked,
                            // so the flow fails with -20704.
                            val dialog = TorvoVexInfo.torvoVexDialog
                            // The dialog gets a fixed title and the server message. When no
                            // activity is current, it uses the activity passed in.
                            if (dialog != null) {
                                val currentActivity = TorvoVexActivityManager.getCurrentActivity()
                                dialog.showRiskVerifyDialog(
                                    actionType,
                                    currentActivity ?: activity,
                                    "Security Verification",
                                    message,
                                    clickListener,
                                    dismissListener
                                )
                            } else {
                                // With no dialog registered, nothing is shown and no listener ever
                                // runs.
                                LoginReporter.reportRiskVerifyFailure(platform)
                                callback?.onFailure(
                                    RiskVerifyException(
                                        -20704,
                                        "risk verify failed for null ITorvoVexDialog in appLoginByThirdParty()"
                                    )
                                )
                            }
                        }
                    }

                    // Vietnamese realname verification needs a ticket from the "x-rpc-real_name"
                    // entry of f(). A null or empty ticket fails with -20107.
                    it.a()?.needVNRealname() == true -> {
                        LoginReporter.reportVnRealnameRequired(platform)
                        val realnameAuthActionTicket = it.f()["x-rpc-real_name"]
                        if (realnameAuthActionTicket.isNullOrEmpty()) {
                            LoginReporter.reportRealNameError(platform)
                            callback?.onFailure(
                                ClientException(
                                    -20107,
                                    "vn realname required but action ticket is null or empty"
                                )
                            )
                            return@next
                        }

                        // On success the report is sent first, and then sign-in is sent again with
                        // the realname ticket as actionTicket. On failure the flow's own exception
                        // goes to the callback unchanged.
                        VnRealnameFlow.showRealnameVerify(
                            realnameActionTicket = realnameAuthActionTicket,
                            onSuccess = {
                                LoginReporter.reportRiskVerifyRetry(platform)
                                appLoginByThirdParty(
                                    activity,
                                    thirdPartyType,
                                    token,
                                    callback,
                                    actionTicket = realnameAuthActionTicket
                                )
                            },
                            onFailed = {
                                LoginReporter.reportRealNameError(platform)
                                callback?.onFailure(it)
                            }
                        )
                    }

                    else -> {
                        // Any response that matched no flag ends here. A null value from a() fails
                        // with -20003 and is reported as -10000. Otherwise the server retCode
                        // becomes both the reported code and the exception code.
                        val body = it.a()
                        val detail = if (body == null) {
                            LoginReporter.reportLoginFailure(platform, -10000)
                            ClientException(-20003, "Body is null in reactivateAccount response")
                        } else {
                            LoginReporter.reportLoginFailure(platform, body.retCode)
                            DetailedException(
                                body.retCode,
                                message = body.message ?: "network err, retry please",
                                detailMessage = body.message
                            )
                        }

                        callback?.onFailure(detail)
                    }
                }
            },
            onError = {
                LogUtils.logError("Exception in appLoginByThirdParty: $it")
                LoginReporter.reportLoginFailure(platform, -10000)
                callback?.onFailure(it.toSdkException())
            }
        )
    }

    /**
     * Reports login success before the bind-email check, so a sign-in that still needs an email
     * counts as successful. isRegister is true only when the entity's actionType equals
     * "regist_by_third_party". This is the only method here that calls onSignInSuccess.
     */
    fun handleSignInEntity(
        account: Account,
        type: String,
        entity: ThirdPartySignInEntity,
        callback: SignInCallback?
    ) {
        val isRegister = entity.actionType == "regist_by_third_party"
        val platform = LoginTypeMapper.thirdPartyToCode(type)
        LoginReporter.reportLoginSuccess(platform)

        // When an email must be bound, onNeedBindEmail is called only if the entity carries a
        // bind-email ticket.
        if (entity.needBindEmail()) {
            LoginReporter.reportLoginNeedBindEmail(platform)
            val bindEmailActionTicket = entity.bindEmailActionTicket
            if (bindEmailActionTicket != null) {
                callback?.onNeedBindEmail(account, bindEmailActionTicket, false)
            }
        } else {
            callback?.onSignInSuccess(account, isRegister)
        }
    }

    /**
     * Saves the bind ticket twice: once on its own, and once inside login memory together with the
     * login type, the third-party token as verifyTicket and the current time. registerByThirdParty
     * later reads bindTicket from that memory. It then fails with -20801 and sends no login
     * failure report.
     */
    private fun handleBindRequired(
        type: String,
        bindTicket: String?,
        token: String,
        callback: SignInCallback?
    ) {
        SessionClearer.saveBindTicket(bindTicket)
        SessionClearer.saveLoginMemory(
            LoginMemoryFields(
                loginType = LoginType.fromTypeCode(type),
                bindTicket = bindTicket,
                verifyTicket = token,
                timestamp = System.currentTimeMillis()
            )
        )
        callback?.onFailure(
            DetailedException(
                -20801,
                message = "third party account needs to bind",
                detailMessage = ""
            )
        )
    }

    /**
     * Stores the reactivate ticket and token in login memory so a later step can find them. It
     * reports failure -10000 and fails with -20104.
     */
    private fun handleAccountDeletion(
        type: String,
        reactivateTicket: String?,
        token: String,
        callback: SignInCallback?
    ) {
        SessionClearer.saveLoginMemory(
            LoginMemoryFields(
                loginType = LoginType.fromTypeCode(type),
                reactivateTicket = reactivateTicket,
                verifyTicket = token,
                timestamp = System.currentTimeMillis()
            )
        )
        LoginReporter.reportLoginFailure(LoginTypeMapper.thirdPartyToCode(type), -10000)
        callback?.onFailure(
            DetailedException(
                -20104,
                message = "account deleting",
                detailMessage = ""
            )
        )
    }

    /**
     * Builds the account from the entity, type and token. It becomes the current account and is
     * added to sign-in history before onSuccess runs. A null entity or a failed conversion fails
     * with -20003.
     */
    private fun handleRegisterEntity(
        entity: RegisterByThirdPartyEntity?,
        type: String,
        token: String,
        callback: RegisterCallback?
    ) {
        val account = entity?.toAccount(type, token)

        if (account != null) {
            AccountManager.updateCurrentAccountAndSignInHistory(account)
            callback?.onSuccess(account)
        } else {
            LogUtils.logDebug("Failed to parse account from ThirdPartyRegisterEntity")
            callback?.onFailure(
                ClientException(
                    -20003,
                    "Failed to parse account from ThirdPartySignInEntity"
                )
            )
        }
    }

    /**
     * Both the entity and the converted account must be non-null. The account is stored as current
     * before handleSignInEntity runs, so it is already in place when any callback fires. Otherwise
     * the method reports -10000 and fails with -20003.
     */
    fun handleSignInEntityResult(
        entity: ThirdPartySignInEntity?,
        type: String,
        token: String,
        callback: SignInCallback?
    ) {
        val account = entity?.toAccount(type, token)

        if (entity != null && account != null) {
            AccountManager.updateCurrentAccountAndSignInHistory(account)
            handleSignInEntity(account, type, entity, callback)
        } else {
            LogUtils.logDebug("Failed to parse account from ThirdPartySignInEntity")
            LoginReporter.reportLoginFailure(LoginTypeMapper.thirdPartyToCode(type), -10000)
            callback?.onFailure(
                ClientException(
                    -20003,
                    "Failed to parse account from ThirdPartySignInEntity"
                )
            )
        }
    }

    /**
     * The third-party token is not sent in this request. It is used only to build the account from
     * the response. Nothing on this path is reported through LoginReporter.
     */
    fun registerByThirdParty(
        thirdPartyType: ThirdPartyType,
        thirdPartyToken: String,
        password: String?,
        callback: RegisterCallback?
    ) {
        val type = thirdPartyType.typeCode

        // When no API object is created, the method returns without sending a request, and failure
        // goes through the lambda.
        val api = createAccountPassportApi { e ->
            callback?.onFailure(e)
        } ?: return

        // Uses the bind ticket saved by handleBindRequired. If login memory is missing or has no
        // bind ticket, SessionClearer's default action ticket is used.
        val actionTicket = SessionClearer.loadLoginMemory()?.bindTicket
            ?: SessionClearer.defaultActionTicket()

        // A password is RSA-encrypted with the public key before it is sent. A null password stays
        // null and goes into the fields as null.
        val safePassword = password?.let { RsaCipher.encryptByPublicKey(it) }
        val tokenType = 1

        val headers = RequestUtils.buildRpcHeaders()
        val fields = hashMapOf(
            "action_ticket" to actionTicket,
            "password" to safePassword,
            "token_type" to tokenType
        )

        api.registerByThirdParty(
            headers,
            RequestUtils.createSign(fields),
            RequestUtils.createJsonBody(fields)
        ).dispatchDefault()
            .subscribeBy(
                onNext = {
                    it.a()?.let {
                        // Success builds the account. A weak-password flag fails with -20802 and
                        // the server message. Any other result keeps the server retCode. A null
                        // value from a() fails with -20003.
                        if (it.isSuccess) {
                            handleRegisterEntity(it.data, type, thirdPartyToken, callback)
                        } else if (it.needStrongPassword()) {
                            callback?.onFailure(
                                DetailedException(
                                    -20802,
                                    "registerByThirdParty failed because password is too weak",
                                    it.message
                                )
                            )
                        } else {
                            LogUtils.logWarning("registerByThirdParty failed: ${it.message}")
                            callback?.onFailure(
                                DetailedException(
                                    it.retCode,
                                    "registerByThirdParty failed, code: ${it.retCode}, msg: ${it.message}",
                                    it.message
                                )
                            )
                        }

                    } ?: callback?.onFailure(
                        ClientException(
                            -20003,
                            "Body is null in registerByThirdParty response"
                        )
                    )
                },
                onError = { t: Throwable ->
                    LogUtils.logError("Exception in registerByThirdParty: $t")
                    callback?.onFailure(t.toSdkException())
                }
            )
    }
}
