/*
 * Runs three login flows (auth ticket, username and password, third-party token) plus account
 * reactivation against the account passport API, and turns each server VerifyResult into a result
 * for the caller's callback. Each request builds rpc headers and builds a sign and a JSON body
 * from one params map, then subscribes to the call and branches on the response. A success entity
 * goes to the matching handle…Entity method, which stores the account through AccountManager and
 * then answers. When the server asks for a verification step (captcha, risk verify, real name, age
 * gate), the code either runs the check itself or hands the caller a result carrying a
 * continuation lambda. When that step succeeds, the same request method is called again with the
 * same callback and the step's output in one header slot. One callback can therefore receive
 * several intermediate results before the final one, and each retry of a login flow fires a new
 * start event on LoginReporter.
 */
package account.manager

import account.debug.SignInDebugHelper
import account.remote.api.AccountPassportServiceKt.createAccountPassportApi
import account.sdk.ErrorFactory
import app.auth.result.AgeGateAction2
import app.auth.result.AgeTicketResult
import app.auth.result.AuthStep2
import app.auth.result.LoginResult2
import app.auth.result.LoginResult3
import app.auth.result.RealNameAction
import app.auth.result.Sentinel
import app.auth.result.UnitResult
import app.account.DefaultCodeException
import app.account.DetailedException
import app.account.ClientException
import app.account.SdkException
import app.auth.result.RiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import torvovex.common.TorvoVexActivityManager
import app.crypto.RsaCipher
import network.RequestUtils
import app.report.LoginTypeMapper
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByAuthTicketEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByPasswordEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByThirdPartyEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ReactivateAccountEntity
import com.landaren.platform.account.oversea.sdk.internal.report.LoginReporter
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import rx.util.dispatchDefault

/**
 * Holds no mutable state. All retry state lives in the closures, which capture the original
 * arguments and the callback.
 */
object LoginManager2 {
    /**
     * Used as the log tag only by the password flow and its entity handler. The logError calls in
     * the third-party and reactivate flows pass no tag.
     */
    const val TAG = "LoginManager"

    /**
     * Exchanges an auth ticket for an account and reports through LoginResult2. Each of the four
     * optional strings fills one rpc header slot. They are null on the first call. Each branch
     * that retries sets exactly one of them, so a retry carries only the newest proof. Example: a
     * risk check retries with appVersion = verifyParams. If that call then hits the age gate, the
     * next retry sets sdkVersion to the age ticket id, and appVersion is back to null.
     */
    fun requestAuthTicketLogin(
        authTicket: String,
        loginType: LoginType,
        deviceId: String? = null,
        appVersion: String? = null,
        channel: String? = null,
        sdkVersion: String? = null,
        callback: (LoginResult2) -> Unit,
    ) {
        // Computed once per entry. The nested verification lambdas capture it, so their reports
        // use the same code as this call's start event.
        val loginCode = LoginTypeMapper.toLoginCode(loginType)
        LoginReporter.reportLoginStart(loginCode)
        // Yields null when the API can't be created. The method then stops here, and the caller
        // learns of it only through this lambda, as a Failure.
        val api = createAccountPassportApi { error ->
            callback(LoginResult2.Failure(error))
        } ?: return

        // Parameters map to header slots with different names: deviceId to aigis, appVersion to
        // verify, channel to region, sdkVersion to ticket. The retries rely on this mapping. For
        // example, verifyParams passed as appVersion ends up in the verify slot.
        val rpcHeaders = RequestUtils.buildRpcHeaders(
            aigis = deviceId,
            verify = appVersion,
            region = channel,
            ticket = sdkVersion,
            extra = HashMap<String, String>().apply {
                // The auto-test header is added only when a debug listener is set and reports
                // enabled. A null listener makes the comparison false, so no extra header is sent.
                if (SignInDebugHelper.listener?.isEnabled() == true) {
                    put("x-rpc-auto_test", "true")
                }
            },
        )
        // The same map feeds both createSign and createJsonBody, so the sign and the body are
        // built from the same single ticket field.
        val params = hashMapOf("ticket" to authTicket)
        val call = api.appLoginByAuthTicket(
            rpcHeaders,
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params),
        )
        // Terminal outcomes go straight to callback. Verification outcomes either give the caller
        // a continuation or run a check here. On success, either path re-enters this method with
        // the same callback, so one login may deliver several results to it.
        call.dispatchDefault().subscribeWithCallback { responseAction ->
            when (responseAction) {
                is VerifyResult.GetEntitySuccess -> {
                    handleAuthTicketEntity(loginType, responseAction.entity, callback)
                }

                is VerifyResult.Failure -> {
                    callback(LoginResult2.Failure(responseAction.exception))
                }

                is VerifyResult.NeedRiskVerify -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val displayableMsg = responseAction.displayableMsg
                    val verifyParams = responseAction.verifyParams
                    LoginReporter.reportRiskVerifyStart(loginCode)
                    // The caller gets NeedRiskVerify together with a lambda. Only
                    // UnavailableSentinel reports success and retries, with verifyParams in the
                    // verify header. EmptySentinel only reports failure, and callback receives
                    // nothing further.
                    callback(
                        LoginResult2.NeedRiskVerify(verifyActionTicket, displayableMsg) { action ->
                            when (action) {
                                is Sentinel.UnavailableSentinel -> {
                                    LoginReporter.reportRiskVerifySuccess(loginCode)
                                    requestAuthTicketLogin(
                                        authTicket = authTicket,
                                        loginType = loginType,
                                        appVersion = verifyParams,
                                        callback = callback,
                                    )
                                }

                                is Sentinel.EmptySentinel -> {
                                    LoginReporter.reportRiskVerifyFailure(loginCode)
                                }
                            }
                        }
                    )
                }

                is VerifyResult.NeedRiskVerifyAigis -> {
                    // Here the check runs in place instead of being handed to the caller, and no
                    // LoginReporter events fire. Success retries with verifyParams as appVersion.
                    // A close, a failure or a missing activity arrives as Failure.
                    startGeeTestVerify(
                        verifyActionTicket = responseAction.verifyActionTicket,
                        riskVerifyActionType = loginType.getRiskVerifyActionType(),
                        onSuccess = {
                            requestAuthTicketLogin(
                                authTicket = authTicket,
                                loginType = loginType,
                                appVersion = responseAction.verifyParams,
                                callback = callback,
                            )
                        },
                        onFailure = { exception ->
                            callback(LoginResult2.Failure(exception))
                        }
                    )
                }

                is VerifyResult.NeedProtectiveBan -> {
                    // The protective, account and age-verify bans pass only the server's
                    // displayable message and end the flow, with no retry.
                    callback(LoginResult2.NeedProtectiveBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedVietnamRealName -> {
                    val params = responseAction.realNameParams
                    LoginReporter.reportRealNameStart(loginCode)
                    // Dismiss reports success and retries with realNameParams as channel, which
                    // goes into the region header. Confirm only reports real-name failure, and
                    // callback is not called again.
                    callback(
                        LoginResult2.NeedVietnamRealName(params) { action ->
                            when (action) {
                                is RealNameAction.Dismiss -> {
                                    LoginReporter.reportRealNameSuccess(loginCode)
                                    requestAuthTicketLogin(
                                        authTicket = authTicket,
                                        loginType = loginType,
                                        channel = params,
                                        callback = callback,
                                    )
                                }

                                is RealNameAction.Confirm -> {
                                    LoginReporter.reportRealNameFailure(loginCode)
                                }
                            }
                        }
                    )
                }

                is VerifyResult.TokenInvalid -> {
                    // 不太应该返回这个
                    callback(
                        LoginResult2.Failure(
                            DefaultCodeException(
                                -100,
                                "Unexpected token invalid in appLoginByAuthTicket"
                            )
                        )
                    )
                }

                is VerifyResult.NeedAccountBan -> {
                    callback(LoginResult2.NeedAccountBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedAgeVerifyBan -> {
                    callback(LoginResult2.NeedAgeVerifyBan(responseAction.displayableMsg))
                }

                is VerifyResult.AgeGateBlockedAppeal -> {
                    // The age gate payload is forwarded as is. No retry is wired from this
                    // outcome.
                    callback(LoginResult2.AgeBlockedNeedAppeal(responseAction.ageGatePayload))
                }

                is VerifyResult.NeedAgeVerify -> {
                    // The lambda retries only for AgeTicketResult.Success, passing ageTicketId as
                    // sdkVersion into the ticket header. Any other age result ends the flow with
                    // no further callback.
                    callback(
                        LoginResult2.NeedAgeVerify(
                            responseAction.ageGatePayload,
                            responseAction.ageGateTime
                        ) {
                            if (it is AgeTicketResult.Success) {
                                requestAuthTicketLogin(
                                    authTicket,
                                    loginType,
                                    sdkVersion = it.ageTicketId,
                                    callback = callback
                                )
                            }
                        }
                    )
                }

                else -> {
                    // Any VerifyResult not listed above lands here as a Failure. That includes
                    // NeedCaptcha, NeedSetPassword and WrongAccountPassword, which only the
                    // password flow handles.
                    callback(
                        LoginResult2.Failure(
                            DefaultCodeException(
                                debugMsg = "Unexpected response action in appLoginByAuthTicket"
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Password login, answered with AuthStep2. It has the same four header slots as
     * requestAuthTicketLogin, and each retry path fills one: the captcha result as deviceId, risk
     * verifyParams as appVersion, realNameParams as channel, and the age ticket id as sdkVersion.
     * On success the plain username is stored next to the account.
     */
    fun requestPasswordLogin(
        username: String,
        password: String,
        loginType: LoginType,
        deviceId: String? = null,
        appVersion: String? = null,
        channel: String? = null,
        sdkVersion: String? = null,
        callback: (AuthStep2) -> Unit,
    ) {
        // Fired on every entry, so each verification retry reports a new password-login start.
        LoginReporter.reportPasswordLoginStart()
        // Uses the same -10000 code that handlePasswordEntity reports for its local failures.
        val api = createAccountPassportApi { error ->
            LoginReporter.reportPasswordLoginFailure(-10000)
            callback(AuthStep2.Failure(error))
        } ?: return

        val rpcHeaders = RequestUtils.buildRpcHeaders(
            aigis = deviceId,
            verify = appVersion,
            region = channel,
            ticket = sdkVersion,
            extra = HashMap<String, String>().apply {
                if (SignInDebugHelper.listener?.isEnabled() == true) {
                    put("x-rpc-auto_test", "true")
                }
            },
        )
        // Both credentials are encrypted with RsaCipher's public key before they enter the map.
        // The sign and JSON body are therefore built over the encrypted values, while the plain
        // username is still held for later storage.
        val params = hashMapOf(
            "account" to RsaCipher.encryptByPublicKey(username),
            "password" to RsaCipher.encryptByPublicKey(password),
        )
        val call = api.appLoginByPassword(
            rpcHeaders,
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params),
        )

        // Same scheme as the auth-ticket flow, plus the captcha, set-password and wrong-password
        // outcomes. Most branches also log through LogUtils with TAG.
        call.dispatchDefault().subscribeWithCallback { responseAction ->
            when (responseAction) {
                is VerifyResult.GetEntitySuccess -> {
                    LogUtils.logInfo("appLoginByPassword, onGetEntitySuccessResponse", tag = TAG)
                    // The plain username goes to the handler so it can be saved with
                    // AccountManager.setUsername once an account exists.
                    handlePasswordEntity(loginType, username, responseAction.entity, callback)
                }

                is VerifyResult.Failure -> {
                    // The server exception's code is reported before the exception itself is
                    // passed to callback.
                    LoginReporter.reportPasswordLoginFailure(responseAction.exception.code)
                    LogUtils.logInfo("appLoginByPassword, onFailureResponse, displayMsg: ${responseAction.exception.detail}", tag = TAG)
                    callback(AuthStep2.Failure(responseAction.exception))
                }

                is VerifyResult.NeedCaptcha -> {
                    val aigis = responseAction.aigisEntity
                    val geetestVer = responseAction.geetestVer
                    LogUtils.logInfo("appLoginByPassword, onNeedCaptchaResponse, aigis: $aigis", tag = TAG)
                    LoginReporter.reportCaptchaStart("geetest", geetestVer)
                    // The captcha runs here through AigisVerifier, and the caller sees only its
                    // outcome. onSuccess retries with the returned string as deviceId, which fills
                    // the aigis header. onFailed and onClose both report captcha failure under the
                    // same geetestVer and deliver Failure.
                    AigisVerifier.verifyWithEntity(aigis, object : AigisVerifier.AigisCallback {
                        override fun onFailed(code: Int, msg: String) {
                            val error = ErrorFactory.createError(code, msg)
                            LogUtils.logInfo("appLoginByPassword, onNeedCaptchaResponse, GeeTestManager startCheckAigis onFailure ${error.detail}", tag = TAG)
                            LoginReporter.reportCaptchaFailure("geetest", geetestVer)
                            callback(AuthStep2.Failure(error))
                        }

                        override fun onSuccess(result: String?) {
                            LogUtils.logInfo("appLoginByPassword, onNeedCaptchaResponse, GeeTestManager startCheckAigis onSuccess", tag = TAG)
                            LoginReporter.reportCaptchaSuccess("geetest", geetestVer)
                            requestPasswordLogin(
                                username = username,
                                password = password,
                                loginType = loginType,
                                deviceId = result,
                                callback = callback
                            )
                        }

                        override fun onClose(code: Int) {
                            LoginReporter.reportCaptchaFailure("geetest", geetestVer)
                            // A close carries no message, so only the code separates it from other
                            // errors built by ErrorFactory.
                            callback(AuthStep2.Failure(ErrorFactory.createError(code, "")))
                        }
                    })
                }

                is VerifyResult.NeedRiskVerify -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val displayableMsg = responseAction.displayableMsg
                    val verifyParams = responseAction.verifyParams
                    LogUtils.logInfo("appLoginByPassword, onNeedRiskVerifyResponse, displayableMsg: $displayableMsg", tag = TAG)
                    LoginReporter.reportPasswordRiskVerifyStart()
                    // On UnavailableSentinel the login is retried with verifyParams as appVersion.
                    // On EmptySentinel only failure events fire and callback is not called again.
                    callback(AuthStep2.NeedRiskVerify(verifyActionTicket, displayableMsg) { riskyVerifyAction ->
                        when (riskyVerifyAction) {
                            is Sentinel.UnavailableSentinel -> {
                                LogUtils.logInfo("appLoginByPassword, onNeedRiskVerifyResponse, RiskVerifySuccess", tag = TAG)
                                // Success is reported three ways: action success and action
                                // finish, both keyed by the login type's raw risk action type,
                                // then the password-specific success. The failure branch mirrors
                                // this with failure events.
                                LoginReporter.reportRiskVerifyActionSuccess(loginType.getRiskVerifyActionType().rawType)
                                LoginReporter.reportRiskVerifyActionFinish(loginType.getRiskVerifyActionType().rawType)
                                LoginReporter.reportPasswordRiskVerifySuccess()
                                requestPasswordLogin(
                                    username = username,
                                    password = password,
                                    loginType = loginType,
                                    appVersion = verifyParams,
                                    callback = callback
                                )
                            }

                            is Sentinel.EmptySentinel -> {
                                LogUtils.logInfo("appLoginByPassword, onNeedRiskVerifyResponse, RiskVerifyFailure", tag = TAG)
                                LoginReporter.reportRiskVerifyActionFailure(loginType.getRiskVerifyActionType().rawType)
                                LoginReporter.reportRiskVerifyActionFinish(loginType.getRiskVerifyActionType().rawType)
                                LoginReporter.reportPasswordRiskVerifyFailure()
                            }
                        }
                    })
                }

                is VerifyResult.NeedRiskVerifyAigis -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val verifyParams = responseAction.verifyParams
                    val displayableMsg = responseAction.displayableMsg
                    LogUtils.logInfo("appLoginByPassword, onNeedRiskVerifyAigisResponse, displayableMsg: $displayableMsg", tag = TAG)
                    LoginReporter.reportPasswordRiskVerifyStart()
                    // Unlike the auth-ticket and third-party flows, this path reports password
                    // risk-verify start, success and failure around startGeeTestVerify, and logs
                    // the failing error's detail.
                    startGeeTestVerify(verifyActionTicket, loginType.getRiskVerifyActionType(), onSuccess = {
                        LogUtils.logInfo("appLoginByPassword, onNeedRiskVerifyAigisResponse, GeeTestManager startCheckAigis onSuccess", tag = TAG)
                        LoginReporter.reportPasswordRiskVerifySuccess()
                        requestPasswordLogin(
                            username = username,
                            password = password,
                            loginType = loginType,
                            appVersion = verifyParams,
                            callback = callback,
                        )
                    }, onFailure = {
                        LogUtils.logInfo("appLoginByPassword, onNeedRiskVerifyAigisResponse, GeeTestManager startCheckAigis onFailure ${it.detail}", tag = TAG)
                        LoginReporter.reportPasswordRiskVerifyFailure()
                        callback(AuthStep2.Failure(it))
                    })
                }

                is VerifyResult.NeedProtectiveBan -> {
                    callback(AuthStep2.NeedProtectiveBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedVietnamRealName -> {
                    val params = responseAction.realNameParams
                    LoginReporter.reportPasswordRealNameStart()
                    // Dismiss reports success and retries with realNameParams as channel. Confirm
                    // only reports real-name failure and ends the flow silently.
                    callback(AuthStep2.NeedVietnamRealName(params) { realNameAction ->
                        when (realNameAction) {
                            is RealNameAction.Dismiss -> {
                                LoginReporter.reportPasswordRealNameSuccess()
                                requestPasswordLogin(
                                    username = username,
                                    password = password,
                                    loginType = loginType,
                                    channel = params,
                                    callback = callback
                                )
                            }
                            is RealNameAction.Confirm -> {
                                LoginReporter.reportPasswordRealNameFailure()
                            }
                        }
                    })
                }

                is VerifyResult.NeedSetPassword -> {
                    // Passed to the caller with only the server message. No retry is wired for
                    // this step here.
                    callback(AuthStep2.NeedSetPassword(responseAction.displayableMsg))
                }

                is VerifyResult.WrongAccountPassword -> {
                    // The message is both logged and passed on, so the caller can show it next to
                    // the form.
                    val displayableMsg = responseAction.displayableMsg
                    LogUtils.logInfo("appLoginByPassword, onWrongAccountPasswordResponse, displayableMsg: $displayableMsg", tag = TAG)
                    callback(AuthStep2.WrongAccountPassword(displayableMsg))
                }

                is VerifyResult.NeedAccountBan -> {
                    callback(AuthStep2.NeedAccountBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedAgeVerifyBan -> {
                    callback(AuthStep2.NeedAgeVerifyBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedAgeVerify -> {
                    // Only AgeTicketResult.Success retries, with the age ticket id in the ticket
                    // header through sdkVersion. Any other result ends without a further callback.
                    callback(AuthStep2.NeedAgeVerify(responseAction.ageGatePayload, responseAction.ageGateTime) { ageVerifyActionTicket ->
                        if (ageVerifyActionTicket is AgeTicketResult.Success) {
                            requestPasswordLogin(
                                username = username,
                                password = password,
                                loginType = loginType,
                                sdkVersion = ageVerifyActionTicket.ageTicketId,
                                callback = callback
                            )
                        }
                    })
                }

                is VerifyResult.AgeGateBlockedAppeal -> {
                    callback(AuthStep2.AgeBlockedNeedAppeal(responseAction.ageGatePayload))
                }

                else -> {
                    // Reached by any VerifyResult not matched above. It is logged without TAG and
                    // turned into a Failure.
                    LogUtils.logError("Unexpected response action in appLoginByPassword")
                    callback(
                        AuthStep2.Failure(
                            DefaultCodeException(
                                debugMsg = "Unexpected response action in appLoginByPassword"
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Signs in with a third-party token and answers with LoginResult3. Unlike the other two flows
     * it has no deviceId slot and never sends the auto-test header. The token is kept for building
     * the account and for the forced-email retry in handleThirdPartyEntity.
     */
    fun requestThirdPartyLogin(
        thirdPartyToken: String,
        loginType: LoginType,
        appVersion: String? = null,
        channel: String? = null,
        sdkVersion: String? = null,
        callback: (LoginResult3) -> Unit,
    ) {
        val loginCode = LoginTypeMapper.toLoginCode(loginType)
        LoginReporter.reportLoginStart(loginCode)
        // A local API failure is reported with -10000 under this flow's login code before the
        // caller gets Failure.
        val api = createAccountPassportApi { error ->
            LoginReporter.reportLoginFailure(loginCode, -10000)
            callback(LoginResult3.Failure(error))
        } ?: return

        // loginType.loginKey is sent as thirdparty_type next to the token, and both fields go into
        // the sign and the body.
        val params = hashMapOf(
            "thirdparty_type" to loginType.loginKey,
            "token" to thirdPartyToken,
        )
        // The headers are built inline and fill only the verify, region and ticket slots, from
        // appVersion, channel and sdkVersion.
        val call = api.appLoginByThirdParty(
            RequestUtils.buildRpcHeaders(
                verify = appVersion,
                region = channel,
                ticket = sdkVersion,
            ),
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params),
        )
        // Only this flow handles NeedAgeVerifyOnThirdPartyRegistration. TokenInvalid, NeedCaptcha,
        // NeedSetPassword and WrongAccountPassword all fall to else.
        call.dispatchDefault().subscribeWithCallback { responseAction ->
            when (responseAction) {
                is VerifyResult.GetEntitySuccess -> {
                    handleThirdPartyEntity(loginType, thirdPartyToken, responseAction.entity, callback)
                }

                is VerifyResult.Failure -> {
                    // Failures are reported with the server exception's code under the login code
                    // before being passed on.
                    LoginReporter.reportLoginFailure(loginCode, responseAction.exception.code)
                    callback(LoginResult3.Failure(responseAction.exception))
                }

                is VerifyResult.NeedRiskVerify -> {
                    val verifyActionTicket = responseAction.verifyActionTicket
                    val displayableMsg = responseAction.displayableMsg
                    val verifyParams = responseAction.verifyParams
                    LoginReporter.reportRiskVerifyStart(loginCode)
                    // UnavailableSentinel reports risk-verify success and retries with
                    // verifyParams as appVersion. EmptySentinel only reports failure.
                    callback(
                        LoginResult3.NeedRiskVerify(verifyActionTicket, displayableMsg) { action ->
                            when (action) {
                                is Sentinel.UnavailableSentinel -> {
                                    LoginReporter.reportRiskVerifySuccess(loginCode)
                                    requestThirdPartyLogin(
                                        thirdPartyToken = thirdPartyToken,
                                        loginType = loginType,
                                        appVersion = verifyParams,
                                        callback = callback
                                    )
                                }

                                is Sentinel.EmptySentinel -> {
                                    LoginReporter.reportRiskVerifyFailure(loginCode)
                                }
                            }
                        }
                    )
                }

                is VerifyResult.NeedRiskVerifyAigis -> {
                    // No reporter events fire on this path. Success retries with verifyParams as
                    // appVersion, and any failure becomes Failure.
                    startGeeTestVerify(
                        verifyActionTicket = responseAction.verifyActionTicket,
                        riskVerifyActionType = loginType.getRiskVerifyActionType(),
                        onSuccess = {
                            requestThirdPartyLogin(
                                thirdPartyToken = thirdPartyToken,
                                loginType = loginType,
                                appVersion = responseAction.verifyParams,
                                callback = callback,
                            )
                        },
                        onFailure = { exception ->
                            callback(LoginResult3.Failure(exception))
                        }
                    )
                }

                is VerifyResult.NeedProtectiveBan -> {
                    callback(LoginResult3.NeedProtectiveBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedVietnamRealName -> {
                    val params = responseAction.realNameParams
                    LoginReporter.reportRealNameStart(loginCode)
                    // Dismiss reports success and retries with realNameParams as channel. Confirm
                    // only reports failure.
                    callback(
                        LoginResult3.NeedVietnamRealName(params) { action ->
                            when (action) {
                                is RealNameAction.Dismiss -> {
                                    LoginReporter.reportRealNameSuccess(loginCode)
                                    requestThirdPartyLogin(
                                        thirdPartyToken = thirdPartyToken,
                                        loginType = loginType,
                                        channel = params,
                                        callback = callback,
                                    )
                                }

                                is RealNameAction.Confirm -> {
                                    LoginReporter.reportRealNameFailure(loginCode)
                                }
                            }
                        }
                    )
                }

                is VerifyResult.NeedAccountBan -> {
                    callback(LoginResult3.NeedAccountBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedAgeVerifyBan -> {
                    callback(LoginResult3.NeedAgeVerifyBan(responseAction.displayableMsg))
                }

                is VerifyResult.NeedAgeVerify -> {
                    // Login-time age gate. Only a Success result retries, passing ageTicketId as
                    // sdkVersion.
                    callback(
                        LoginResult3.NeedAgeVerify(
                            responseAction.ageGatePayload,
                            responseAction.ageGateTime
                        ) { action ->
                            if (action is AgeTicketResult.Success) {
                                requestThirdPartyLogin(
                                    thirdPartyToken = thirdPartyToken,
                                    loginType = loginType,
                                    sdkVersion = action.ageTicketId,
                                    callback = callback
                                )
                            }
                        }
                    )
                }

                is VerifyResult.AgeGateBlockedAppeal -> {
                    callback(LoginResult3.AgeBlockedNeedAppeal(responseAction.ageGatePayload))
                }

                is VerifyResult.NeedAgeVerifyOnThirdPartyRegistration -> {
                    // Same retry as NeedAgeVerify, but the result carries only the payload, with
                    // no ageGateTime.
                    callback(
                        LoginResult3.NeedAgeVerifyOnThirdPartyRegistration(
                            responseAction.ageGatePayload
                        ) { action ->
                            if (action is AgeTicketResult.Success) {
                                requestThirdPartyLogin(
                                    thirdPartyToken = thirdPartyToken,
                                    loginType = loginType,
                                    sdkVersion = action.ageTicketId,
                                    callback = callback
                                )
                            }
                        }
                    )
                }

                else -> {
                    // Unmatched outcomes are logged and returned as Failure without a reporter
                    // event.
                    LogUtils.logError("Unexpected response action in appLoginByThirdParty")
                    callback(
                        LoginResult3.Failure(
                            DefaultCodeException(
                                debugMsg = "Unexpected response action in appLoginByThirdParty"
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Sends a reactivation request, with the given ticket as action_ticket. It makes a single
     * request with no verification retries and answers with UnitResult.
     */
    fun requestReactivateAccount(
        reactivateActionTicket: String,
        loginType: LoginType,
        deviceId: String? = null,
        timestamp: Long? = null,
        appVersion: String? = null,
        channel: String? = null,
        callback: (UnitResult) -> Unit,
    ) {
        // Start and success are keyed by the login type's raw risk action type, not by a login
        // code.
        LoginReporter.reportReactivateStart(loginType.getRiskVerifyActionType().rawType)
        val api = createAccountPassportApi { error ->
            callback(UnitResult.UnitFailure(error))
        } ?: return

        // Sends the fixed x-rpc-acc_reactivate header set to "1". Only the verify and region slots
        // are filled from the optional arguments.
        val rpcHeaders = RequestUtils.buildRpcHeaders(
            verify = appVersion,
            region = channel,
            extra = hashMapOf("x-rpc-acc_reactivate" to "1"),
        )
        val params = hashMapOf("action_ticket" to reactivateActionTicket)
        val call = api.reactivateAccount(
            rpcHeaders,
            RequestUtils.createSign(params),
            RequestUtils.createJsonBody(params)
        )
        call.dispatchDefault().subscribeWithCallback { responseAction ->
            when (responseAction) {
                is VerifyResult.GetEntitySuccess<ReactivateAccountEntity> -> {
                    LoginReporter.reportReactivateSuccess(loginType.getRiskVerifyActionType().rawType)
                    callback(UnitResult.UnitSuccess())
                }

                is VerifyResult.ActionTicketInvalid -> {
                    // An invalid action ticket becomes a DetailedException with code -20104. The
                    // server message is embedded in the debug text and also passed as the third
                    // argument.
                    val newException = DetailedException(
                        -20104,
                        "-3003 reactivate account ${responseAction.displayableMsg}",
                        responseAction.displayableMsg,
                    )
                    callback(UnitResult.UnitFailure(newException))
                }

                is VerifyResult.Failure -> {
                    // Other server failures pass through unchanged and are not reported.
                    callback(UnitResult.UnitFailure(responseAction.exception))
                }

                else -> {
                    LogUtils.logError("Unexpected response action in reactivateAccount")
                    callback(
                        UnitResult.UnitFailure(
                            DefaultCodeException(
                                debugMsg = "Unexpected response action in reactivateAccount"
                            )
                        )
                    )
                }
            }
        }
    }

    /** Runs the Aigis risk check on the current page; its outcome goes to one of the two lambdas. */
    private fun startGeeTestVerify(
        verifyActionTicket: String,
        riskVerifyActionType: RiskVerifyActionType,
        onSuccess: () -> Unit,
        onFailure: (SdkException) -> Unit,
    ) {
        // The check needs the current activity. Without one, onFailure gets a ClientException
        // -20009 that names the raw action type, and AigisVerifier is never started.
        val activity = TorvoVexActivityManager.getCurrentActivity()
        if (activity == null) {
            onFailure(ClientException(-20009, "activity is null in startGeeTestVerify(${riskVerifyActionType.rawType})"))
            return
        }
        // RiskVerifyCallback is adapted to the two lambdas. onClose and onFailed both go through
        // ErrorFactory.createError, and onClose passes an empty message.
        AigisVerifier.startLoginVerify(verifyActionTicket, activity, object : RiskVerifyCallback {
            override fun onVerifySuccess() = onSuccess()
            override fun onClose(code: Int) = onFailure(ErrorFactory.createError(code, ""))
            override fun onFailed(code: Int, msg: String) = onFailure(ErrorFactory.createError(code, msg))
        })
    }

    /**
     * Turns a success entity into LoginResult2. It checks reactivation, then email binding, then
     * plain success, and the first matching flag wins. In both account branches the account is
     * stored through AccountManager before callback runs, so the current account is already
     * updated when the caller gets the result.
     */
    private fun handleAuthTicketEntity(
        loginType: LoginType,
        entity: AppLoginByAuthTicketEntity,
        callback: (LoginResult2) -> Unit,
    ) {
        val loginCode = LoginTypeMapper.toLoginCode(loginType)
        when {
            // Reactivation is reported as a login failure with -10000 before the ticket goes out.
            entity.needReactive() -> {
                LoginReporter.reportLoginFailure(loginCode, -10000)
                // NeedReactivate is sent only when the ticket is non-null. With a null ticket this
                // branch reports and calls nothing.
                entity.reactivateActionTicket?.let {
                    callback(
                        LoginResult2.NeedReactivate(it)
                    )
                }
            }

            entity.needBindEmail() -> {
                val account = entity.toAccount(loginType)
                // A null account ends the login with Failure and -10000 before anything is stored.
                if (account == null) {
                    LoginReporter.reportLoginFailure(loginCode, -10000)
                    callback(
                        LoginResult2.Failure(
                            DefaultCodeException(
                                debugMsg = "account is null in ${LoginManager2::class.java.simpleName}"
                            )
                        )
                    )
                    return
                }
                LoginReporter.reportLoginNeedBindEmail(loginCode)
                // The account is saved as current and added to the sign-in history even though the
                // caller still has to bind an email.
                AccountManager.updateCurrentAccountAndSignInHistory(account)

                // As with reactivation, NeedBindEmail goes out only when its ticket is non-null.
                entity.bindEmailActionTicket?.let {
                    callback(LoginResult2.NeedBindEmail(account, it))
                }
            }

            else -> {
                val account = entity.toAccount(loginType)
                if (account == null) {
                    LoginReporter.reportLoginFailure(loginCode, -10000)
                    callback(
                        LoginResult2.Failure(
                            DefaultCodeException(
                                debugMsg = "account is null in ${LoginManager2::class.java.simpleName}"
                            )
                        )
                    )
                    return
                }
                LoginReporter.reportLoginSuccess(loginCode)
                AccountManager.updateCurrentAccountAndSignInHistory(account)

                callback(LoginResult2.Success(account))
            }
        }
    }

    /**
     * Same three-way split as handleAuthTicketEntity, but results are AuthStep2 and the plain
     * username is stored next to the account. In the bind-email branch this handler reports
     * password-login success, not a bind-email event.
     */
    private fun handlePasswordEntity(
        loginType: LoginType,
        username: String,
        entity: AppLoginByPasswordEntity,
        callback: (AuthStep2) -> Unit
    ) {
        when {
            entity.needReactive() -> {
                LogUtils.logInfo("handleAppLoginByPasswordEntity, needReactive", tag = TAG)
                // Reactivation counts as a password-login failure with -10000. The ticket goes out
                // only if non-null.
                LoginReporter.reportPasswordLoginFailure(-10000)
                entity.reactivateActionTicket?.let {
                    callback(
                        AuthStep2.NeedReactivate(it)
                    )
                }
            }

            entity.needBindEmail() -> {
                LogUtils.logInfo("handleAppLoginByPasswordEntity, needBindEmail", tag = TAG)
                val account = entity.toAccount(loginType)
                if (account == null) {
                    LogUtils.logError("account is null in ${LoginManager2::class.java.simpleName}", tag = TAG)
                    LoginReporter.reportPasswordLoginFailure(-10000)
                    callback(
                        AuthStep2.Failure(
                            DefaultCodeException(
                                debugMsg = "account is null in ${LoginManager2::class.java.simpleName}"
                            )
                        )
                    )
                    return
                }
                LoginReporter.reportPasswordLoginSuccess()
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                // setUsername runs only after the null check and after the account is stored, so
                // the username is never saved without an account.
                AccountManager.setUsername(username)

                entity.bindEmailActionTicket?.let {
                    callback(AuthStep2.NeedBindEmail(account, it))
                }
            }

            else -> {
                LogUtils.logInfo("handleAppLoginByPasswordEntity, no other actions needed", tag = TAG)
                LoginReporter.reportPasswordLoginSuccess()
                val account = entity.toAccount(loginType)
                if (account == null) {
                    LogUtils.logError("account is null in ${LoginManager2::class.java.simpleName}", tag = TAG)
                    LoginReporter.reportPasswordLoginFailure(-10000)
                    callback(
                        AuthStep2.Failure(
                            DefaultCodeException(
                                debugMsg = "account is null in ${LoginManager2::class.java.simpleName}"
                            )
                        )
                    )
                    return
                }
                // The account and then the username are stored before Success reaches the caller.
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                AccountManager.setUsername(username)

                callback(AuthStep2.Success(account))
            }
        }
    }

    /**
     * Checks five cases in order: reactivate, forced email binding, email binding, third-party
     * binding, then success. An entity that sets several flags gets only the first. The token goes
     * into toAccount, and the forced-binding case reuses it to retry the login.
     */
    private fun handleThirdPartyEntity(
        loginType: LoginType,
        thirdPartyToken: String,
        entity: AppLoginByThirdPartyEntity,
        callback: (LoginResult3) -> Unit,
    ) {
        val loginCode = LoginTypeMapper.toLoginCode(loginType)
        when {
            entity.needReactive() -> {
                LoginReporter.reportLoginFailure(loginCode, -10000)
                entity.reactivateActionTicket?.let {
                    callback(LoginResult3.NeedReactivate(it))
                }
            }

            entity.needForceBindEmail() -> {
                // The forced-binding result carries bindThirdPartyActionTicket, and nothing is
                // sent when that ticket is null. Dismiss re-runs the login with the same token and
                // no extra headers. Confirm only reports a -10000 failure.
                entity.bindThirdPartyActionTicket?.let {
                    callback(
                        LoginResult3.NeedForceBindEmail(it) { action ->
                            when (action) {
                                is AgeGateAction2.Dismiss -> {
                                    requestThirdPartyLogin(thirdPartyToken, loginType, callback = callback)
                                }

                                is AgeGateAction2.Confirm -> {
                                    LoginReporter.reportLoginFailure(loginCode, -10000)
                                }
                            }
                        }
                    )
                }
            }

            entity.needBindEmail() -> {
                // A null account ends with Failure and -10000, and nothing is stored.
                val account = entity.toAccount(loginType, thirdPartyToken)
                if (account == null) {
                    LoginReporter.reportLoginFailure(loginCode, -10000)
                    callback(LoginResult3.Failure(DefaultCodeException(debugMsg = "account is null in ${LoginManager2::class.java.simpleName}")))
                    return
                }
                LoginReporter.reportLoginNeedBindEmail(loginCode)
                // Stored before NeedBindEmail goes out. That result is sent only when
                // bindEmailActionTicket is non-null, and it always passes false as its third
                // argument.
                AccountManager.updateCurrentAccountAndSignInHistory(account)

                entity.bindEmailActionTicket?.let {
                    callback(LoginResult3.NeedBindEmail(account, it, false))
                }
            }

            // No account is built or stored in this branch. Only the bind ticket goes to the
            // caller, and only when it is non-null.
            entity.needBindThirdParty() -> {
                LoginReporter.reportLoginNeedBindThirdParty(loginCode)
                entity.bindThirdPartyActionTicket?.let {
                    callback(LoginResult3.NeedBindThirdParty(it))
                }
            }

            else -> {
                val account = entity.toAccount(loginType, thirdPartyToken)
                if (account == null) {
                    LoginReporter.reportLoginFailure(loginCode, -10000)
                    callback(LoginResult3.Failure(DefaultCodeException(debugMsg = "account is null in ${LoginManager2::class.java.simpleName}")))
                    return
                }
                // A fresh registration through the third party is reported as a new account
                val isNewRegister = entity.actionType == "regist_by_third_party"
                LoginReporter.reportLoginSuccess(loginCode)
                // Stored before callback, so the current account is set when Success arrives
                // together with the new-registration flag.
                AccountManager.updateCurrentAccountAndSignInHistory(account)
                callback(LoginResult3.Success(account, isNewRegister))
            }
        }
    }
}
