/*
 * Runs an email sign-up flow against a remote passport service, with every result delivered
 * through callbacks. createActionTicket returns the action ticket that
 * createEmailCaptchaByActionTicket, verifyEmailCaptcha and registerByEmail all send back.
 * registerByEmail passes a successful result to saveRegisteredAccount for local storage. Each
 * request puts its params into one map, which is both signed through RequestUtils.createSign and
 * sent as the JSON body, then subscribes through ResponseManager and turns each ResponseAction
 * variant into one caller callback. When a captcha challenge arrives, AigisVerifier shows it, and
 * on success the same method is called again with the returned token.
 */
package account.manager

import account.remote.api.PageRoute
import account.remote.api.AccountPassportServiceKt.createAccountPassportApi
import account.debug.SignInDebugHelper
import account.sdk.ErrorFactory
import app.account.Account
import app.account.DefaultCodeException
import app.account.SdkException
import app.crypto.RsaCipher
import app.env.TorvoVexInfo
import network.RequestUtils
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByEmailEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.VerifyMethodsEntity
import com.landaren.platform.account.oversea.sdk.internal.report.LoginReporter
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import rx.util.dispatchDefault

/**
 * Has no fields, so all flow state is carried in the arguments and callback closures of each call.
 */
internal object RegisterByEmailApi {

    /**
     * @param onSuccess -> actionTicket, maskedEmail, verify methods of the first combination (may be null)
     */
    fun createActionTicket(
        email: String,
        aigisToken: String? = null,
        ageGateTicket: String? = null,
        onSuccess: (String, String, List<Int>?) -> Unit,
        onFailure: (SdkException) -> Unit,
        onEmailRegistered: (String) -> Unit,
    ) {
        // The email is encrypted before sending, but the plain email is kept so that a captcha
        // retry can encrypt it again on the next call.
        val encryptedEmail = RsaCipher.encryptByPublicKey(email)
        // Any key added to this map is both signed and sent in the body, because the same map
        // feeds both.
        val params = hashMapOf(
            "action_type" to "regist_by_email",
            "account" to encryptedEmail,
        )

        // createTicketApi
        val passport2Api = PageRoute.createTicketApi {
            // The lambda reports an error from creating the API, and a null result ends the method
            // here with no request sent.
            onFailure(it)
        } ?: return

        // Holds headers on top of the standard RPC set and may stay empty if neither condition
        // below holds.
        val extHeader = hashMapOf<String, String>()
        // auto test header
        SignInDebugHelper.listener?.let {
            // The auto-test header is added only when a debug listener is set and reports itself
            // enabled.
            if (it.isEnabled()) {
                extHeader["x-rpc-auto_test"] = "true"
            }
        }
        // x-rpc-age_gate_ticket
        if (!ageGateTicket.isNullOrEmpty()) {
            // Both null and an empty ticket skip this header, and a captcha retry passes the same
            // ageGateTicket again.
            extHeader["x-rpc-age_gate_ticket"] = ageGateTicket
        }
        // headers
        val headerMap = RequestUtils.buildRpcHeaders(
            aigisToken = aigisToken, extHeader = extHeader
        )

        // Only builds the request, which is sent once it is subscribed below.
        val operator = passport2Api.createActionTicket(
            headerMap = headerMap,
            params = RequestUtils.createSign(params),
            body = RequestUtils.createJsonBody(params)
        )

        // Every branch ends in exactly one caller callback, so the caller hears once per response.
        ResponseManager.subscribeWithCallback(operator.dispatchDefault()) { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    // A success response without a ticket still becomes a failure, so onSuccess
                    // never receives a null ticket.
                    val actionTicket = responseAction.entity.actionTicket
                        ?: return@subscribeWithCallback onFailure(
                            DefaultCodeException(message = "actionTicket is null in createActionTicket")
                        )

                    // A missing userInfo or a missing email inside it both lead to onFailure.
                    val maskedEmail = responseAction.entity.userInfo?.email
                        ?: return@subscribeWithCallback onFailure(
                            DefaultCodeException(message = "maskedEmail is null in createActionTicket")
                        )
                    // Only the first combination's methods are passed on, so a null or empty
                    // combination list gives null. For example, a first combination with methods
                    // [1, 2] gives [1, 2].
                    onSuccess(
                        actionTicket,
                        maskedEmail,
                        responseAction.entity.verifyMethodCombinations?.getOrNull(0)?.verifyMethods
                    )
                }

                is ResponseAction.Failure -> {
                    onFailure(responseAction.exception)
                }

                is ResponseAction.NeedCaptcha -> {
                    // The captcha start is reported before the challenge is shown, and each
                    // outcome below reports a matching success or failure.
                    LoginReporter.reportCaptchaStart("geetest")
                    AigisVerifier.verifyWithEntity(responseAction.aigisEntity, object : AigisVerifier.AigisCallback {
                        override fun onClose(code: Int) {
                            LoginReporter.reportCaptchaFailure("geetest")
                            // Closing the challenge supplies no message, so an empty string is
                            // passed as the error text.
                            onFailure(ErrorFactory.createError(code, ""))
                        }

                        override fun onFailed(code: Int, msg: String) {
                            LoginReporter.reportCaptchaFailure("geetest")
                            onFailure(ErrorFactory.createError(code, msg))
                        }

                        // The token may be null and is passed on unchanged as aigisToken. Each
                        // solved challenge sends one new request with otherwise identical
                        // arguments, and a further challenge repeats this path.
                        override fun onSuccess(aigis: String?) {
                            LoginReporter.reportCaptchaSuccess("geetest")
                            // retry
                            createActionTicket(email, aigis, ageGateTicket, onSuccess, onFailure, onEmailRegistered)
                        }
                    })
                }

                is ResponseAction.EmailRegistered -> {
                    // An already-registered email goes to its own callback with the server's
                    // displayable message, not to onFailure.
                    onEmailRegistered(responseAction.displayableMsg)
                }

                else -> {
                    // Any other action becomes a generic failure and is also written to the debug
                    // log.
                    onFailure(DefaultCodeException(message = "unexpected responseAction in createActionTicket"))
                    LogUtils.logDebug(message = "unexpected responseAction in createActionTicket")
                }
            }
        }
    }

    /**
     * Asks the server to send an email code for an existing ticket, which comes from
     * createActionTicket.
     */
    fun createEmailCaptchaByActionTicket(
        actionTicket: String,
        aigisToken: String? = null,
        onSuccess: () -> Unit,
        onFailure: (SdkException) -> Unit,
        onActionTicketInvalid: () -> Unit,
    ) {
        // In the TEST environment a fixed test host replaces apiDomain, and it is passed
        // explicitly to createTicketApi.
        val apiHost = TorvoVexInfo.apiDomain
        // the test environment always uses the fixed test host
        val host = if (TorvoVexInfo.env == EnvConfig2.UeEnv.TEST) {
            "https://test-os.account.example"
        } else {
            apiHost
        }

        // open page
        val passport2Api = PageRoute.createTicketApi(host) {
            onFailure(it)
        } ?: return

        // headers
        val extHeader = hashMapOf<String, String>()
        // auto test header
        SignInDebugHelper.listener?.let {
            if (it.isEnabled()) {
                extHeader["x-rpc-auto_test"] = "true"
            }
        }

        // headers
        val headerMap = RequestUtils.buildRpcHeaders(
            aigisToken = aigisToken, extHeader = extHeader
        )

        // Sends the ticket in place of the email, so the server links the code request to the
        // earlier ticket step.
        val params = hashMapOf(
            "action_type" to "regist_by_email",
            "action_ticket" to actionTicket
        )

        val operator = passport2Api.createEmailCaptcha(
            headerMap = headerMap,
            params = RequestUtils.createSign(params),
            body = RequestUtils.createJsonBody(params),
        )

        ResponseManager.subscribeWithCallback(operator.dispatchDefault()) { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    // The response entity is ignored, and success only signals that the request
                    // was accepted.
                    onSuccess()
                }

                is ResponseAction.Failure -> {
                    onFailure(responseAction.exception)
                }

                is ResponseAction.NeedCaptcha -> {
                    LoginReporter.reportCaptchaStart("geetest")
                    // Handles captchas the same way as createActionTicket. The retry uses named
                    // arguments so the ticket and all three callbacks carry over unchanged.
                    AigisVerifier.verifyWithEntity(responseAction.aigisEntity, object : AigisVerifier.AigisCallback {
                        override fun onClose(code: Int) {
                            LoginReporter.reportCaptchaFailure("geetest")
                            onFailure(ErrorFactory.createError(code, ""))
                        }

                        override fun onFailed(code: Int, msg: String) {
                            LoginReporter.reportCaptchaFailure("geetest")
                            onFailure(ErrorFactory.createError(code, msg))
                        }

                        override fun onSuccess(aigis: String?) {
                            LoginReporter.reportCaptchaSuccess("geetest")
                            // retry
                            createEmailCaptchaByActionTicket(
                                actionTicket = actionTicket,
                                aigisToken = aigis,
                                onSuccess = onSuccess,
                                onFailure = onFailure,
                                onActionTicketInvalid = onActionTicketInvalid
                            )
                        }
                    })
                }

                // actionTicketInValid
                is ResponseAction.ActionTicketInvalid -> {
                    // An expired or rejected ticket goes to onActionTicketInvalid instead of
                    // onFailure, and a fresh ticket can only come from createActionTicket.
                    onActionTicketInvalid()
                }

                else -> {
                    onFailure(DefaultCodeException(message = "unexpected responseAction in createEmailCaptchaByActonTicket"))
                    LogUtils.logDebug(message = "unexpected responseAction in createEmailCaptchaByActonTicket")
                }
            }
        }
    }

    /**
     * Converts a register response into an Account, stores it, then reports it. A null conversion
     * calls onFailure and stores nothing.
     */
    fun saveRegisteredAccount(
        email: String,
        it: RegisterByEmailEntity,
        onSuccess: (Account) -> Unit,
        onFailure: (SdkException) -> Unit,
    ) {
        val account = it.toAccount(LoginType.PasswordLoginType.PasswordEmailLoginType)
            ?: return onFailure(DefaultCodeException(message = "account is null in handleRegisterByEmailEntity"))
        // Storage runs before onSuccess, so the callback already sees the new current account and
        // sign-in history.
        AccountManager.updateCurrentAccountAndSignInHistory(account)
        // Stores the plain, unencrypted email as the username.
        AccountManager.setUsername(email)
        onSuccess(account)
    }

    /**
     * Builds its API with createAccountPassportApi rather than PageRoute, and it has no captcha
     * branch, so a NeedCaptcha response falls to the generic failure.
     */
    fun registerByEmail(
        actionTicket: String,
        email: String,
        password: String,
        onSuccess: (Account) -> Unit,
        onFailure: (SdkException) -> Unit,
        onActionTicketInvalid: () -> Unit,
    ) {
        // create passport api
        val passport2Api = createAccountPassportApi { onFailure(it) } ?: return
        // encrypt email and password
        val encryptedEmail = RsaCipher.encryptByPublicKey(email)
        // The password is encrypted with the same public-key call as the email before it is put
        // into the params.
        val encryptedPassword = RsaCipher.encryptByPublicKey(password)
        // The map mixes String and Int values, so signing and the JSON body both receive a map of
        // mixed value types.
        val params = hashMapOf(
            "action_ticket" to actionTicket,
            "email" to encryptedEmail,
            "password" to encryptedPassword,
            "token_type" to 1
        )

        // Sends only the standard headers, with no aigis token and no auto-test header.
        val operator = passport2Api.registerByEmail(
            headerMap = RequestUtils.buildRpcHeaders(),
            params = RequestUtils.createSign(params),
            body = RequestUtils.createJsonBody(params)
        )
        // A success is passed on to saveRegisteredAccount, so a response that cannot become an
        // Account still ends in onFailure.
        ResponseManager.subscribeWithCallback(operator.dispatchDefault()) { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess ->
                    saveRegisteredAccount(email, responseAction.entity, onSuccess, onFailure)

                is ResponseAction.Failure -> {
                    onFailure(responseAction.exception)
                }

                is ResponseAction.ActionTicketInvalid -> {
                    onActionTicketInvalid()
                }

                else -> {
                    onFailure(DefaultCodeException(message = "unexpected responseAction in registerByEmail"))
                    LogUtils.logDebug(message = "unexpected responseAction in registerByEmail")
                }
            }
        }
    }

    /**
     * Checks the email code under the ticket. verifyMethodCombinations is the list that
     * createActionTicket passed to onSuccess.
     */
    fun verifyEmailCaptcha(
        captchaCode: String,
        actionTicket: String,
        verifyMethodCombinations: List<Int>?,
        onSuccess: () -> Unit,
        onFailure: (SdkException) -> Unit,
        onActionTicketInValid: () -> Unit,
        onVerificationCodeInvalid: (String) -> Unit,
    ) {
        val passport2Api = PageRoute.createTicketApi {
            // A failure to create the API is reported as a submit-captcha error before onFailure
            // is called.
            LoginReporter.reportSubmitCaptchaError()
            onFailure(it)
        } ?: return

        // A null combination list is wrapped in VerifyMethodsEntity as it is, not replaced.
        val params = hashMapOf(
            "action_type" to "regist_by_email",
            "action_ticket" to actionTicket,
            "email_captcha" to captchaCode,
            "verify_method_combination" to VerifyMethodsEntity(verifyMethodCombinations),
        )
        val operator = passport2Api.verifyActionTicket(
            headerMap = RequestUtils.buildRpcHeaders(),
            params = RequestUtils.createSign(params),
            body = RequestUtils.createJsonBody(params),
        )

        ResponseManager.subscribeWithCallback(operator.dispatchDefault()) { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    // Success carries no data, and the caller goes on to registerByEmail with the
                    // same ticket.
                    onSuccess()
                }
                is ResponseAction.Failure -> {
                    onFailure(responseAction.exception)
                }
                // actionTicketInvalid
                is ResponseAction.ActionTicketInvalid -> {
                    onActionTicketInValid()
                }
                // verificationCodeInvalid
                is ResponseAction.VerificationCodeInvalid -> {
                    // A wrong code passes the server's displayable message to its own callback,
                    // separate from an invalid ticket.
                    onVerificationCodeInvalid(responseAction.displayableMsg)
                }

                // other errors
                else -> {
                    // A captcha challenge also lands here, since this method has no NeedCaptcha
                    // branch.
                    onFailure(DefaultCodeException(message = "unexpected responseAction in verifyActionTicket"))
                    LogUtils.logDebug(message = "unexpected responseAction in verifyActionTicket")
                }
            }
        }
    }
}
