/*
 * Drives an email sign-up as a three-step sequence of signed RPC calls against a shared
 * SignUpMachine state. startEmailSignUp must run first: it obtains an action ticket for the
 * RSA-encrypted address and stores it with the account and verify methods in the machine.
 * sendEmailCaptcha, submitEmailCaptcha and registerWithPassword each read that state back, so
 * called without a ticket-bearing state they fail at once with -20051 and send nothing. Responses
 * that demand a human check run AigisVerifier and then retry the same call with the returned aigis
 * header, and each outcome is reported to the caller's callback and to LoginReporter.
 */
package account.manager

import account.debug.SignInDebugHelper
import account.domain.ActionTicketEvent
import account.domain.SignUpMachine
import account.domain.VerifyState
import account.remote.api.WebRoute
import account.sdk.ErrorFactory
import android.app.Activity
import app.account.ClientException
import app.account.DetailedException
import app.account.toSdkException
import app.auth.result.AccountCallback
import app.auth.result.CaptchaCallback
import app.auth.result.FingerprintCallback
import app.auth.result.SignUpCallback
import app.auth.result.StartSignUpCallback
import app.crypto.RsaCipher
import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signup.toAccount
import com.landaren.platform.account.oversea.sdk.internal.report.LoginReporter
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import torvovex.common.TorvoVexActivityManager
import rx.util.dispatchDefault
import rx.util.subscribeBy
import network.RequestUtils

/**
 * 邮箱注册流程
 * 1. startEmailSignUp 输入邮箱
 * 2. sendEmailCaptcha、submitEmailCaptcha 发送并提交邮箱验证码
 * 3. registerWithPassword 输入密码，完成注册
 */
@Deprecated("This object is deprecated and will be removed in the future.")
object EmailSignUpFlow {

    /**
     * 重置注册流程
     */
    @JvmStatic
    fun resetSignUpState() {
        // Moving to Started discards any ticket-bearing state, so the ticket-based steps after
        // this fail with -20051 until startEmailSignUp runs again.
        SignUpMachine.machine.transitionTo(VerifyState.Started)
    }

    /**
     * verify 完成后输入密码进入注册环节
     * selectedAgreements 已勾选的协议
     */
    fun registerWithPassword(password: String, selectedAgreements: ArrayList<String>, callback: AccountCallback? = null) {
        // The address and action ticket come from the state machine rather than parameters, so
        // this step only works after startEmailSignUp has stored them.
        val state = SignUpMachine.machine.currentState
        if (state !is ActionTicketEvent.TicketEventBase) {
            callback?.onFailure(
                ClientException(
                    -20051,
                    "state expected: IWithActionTicket, actual: $state"
                )
            )
            return
        }

        val username = state.account
        val actionTicket = state.actionTicket

        // When no API can be built the method just returns; the error reaches the caller only
        // through this lambda, which also reports it.
        val api = WebRoute.createSignUpApi {
            LoginReporter.reportRegisterWithPasswordError()
            callback?.onFailure(it)
        } ?: return

        // Both address and password are RSA-encrypted before leaving the device; the ticket ties
        // this request to the verification done in the earlier steps.
        val body = hashMapOf(
            "action_ticket" to actionTicket,
            "email" to RsaCipher.encryptByPublicKey(username),
            "password" to RsaCipher.encryptByPublicKey(password),
            "token_type" to 1
        )
        api.registerByEmail(
            headers = RequestUtils.buildRpcHeaders(),
            sign = RequestUtils.createSign(body),
            body = RequestUtils.createJsonBody(body),
        ).dispatchDefault().subscribeBy(
            onNext = {
                if (it.isSuccess) {
                    val account = it.data?.toAccount()
                    if (account != null) {
                        // The account is saved as current before any interceptor runs, which is
                        // why the interceptor's failure path must clear it again.
                        AccountManager.updateCurrentAccountAndSignInHistory(account)
                        // The username saved is the plain address held in the state, not the
                        // encrypted form sent to the server.
                        AccountManager.setUsername(username)

                        // 有登录拦截时交给其完成注册后的登录，否则直接结束注册
                        val sign = TorvoVexInfo.fingerprintCallback?.apply {
                            // apply returns the callback itself, so sign is null only when no
                            // fingerprintCallback is set; when one is set, success or failure is
                            // decided by its listener rather than here.
                            signIn(
                                TorvoVexActivityManager.getCurrentActivity(),
                                account,
                                2,
                                selectedAgreements,
                                object : FingerprintCallback.SignInListener {
                                    override fun onSuccess() {
                                        // Reset and success are deferred until the interceptor's
                                        // sign-in succeeds, so the caller sees success only once.
                                        SignUpMachine.machine.transitionTo(VerifyState.Reset)
                                        callback?.onSuccess()
                                        LoginReporter.reportSignUpSuccess()
                                    }

                                    override fun onFailure() {
                                        // Undoes the account saved above, so a rejected sign-in
                                        // does not leave a logged-in account behind.
                                        AccountManager.clearExpiredAccount()
                                        callback?.onFailure(
                                            ClientException(
                                                -20601,
                                                "Sign in interceptor onFailure is called in finishEmailSignUp",
                                            )
                                        )
                                        LoginReporter.reportSignUpFailure(-10000)
                                    }
                                }
                            )
                        }
                        // Without an interceptor, the registration response alone completes the
                        // flow.
                        if (sign == null) {
                            SignUpMachine.machine.transitionTo(VerifyState.Reset)
                            callback?.onSuccess()
                            LoginReporter.reportSignUpSuccess()
                        }

                    } else {
                        // A successful response without account data is still a failure, reported
                        // with -20003.
                        callback?.onFailure(
                            ClientException(
                                -20003,
                                "Data is null in registerByEmail"
                            )
                        )
                        LoginReporter.reportSignUpFailure(-10000)
                    }
                } else {
                    callback?.onFailure(
                        DetailedException(
                            it.retCode,
                            "",
                            it.message
                        )
                    )
                    LoginReporter.reportSignUpFailure(it.retCode)
                }
            },
            onError = {
                callback?.onFailure(it.toSdkException())
                LoginReporter.reportSignUpFailure(-10000)
            })
        // Counted once the request has been passed to subscribeBy, whatever its later outcome; the
        // early returns above skip this report.
        LoginReporter.reportRegisterWithPassword()
    }

    fun sendEmailCaptcha(activity: Activity, callback: SignUpCallback? = null, aigis: String? = null) {
        val state = SignUpMachine.machine.currentState
        if (state !is ActionTicketEvent.TicketEventBase) {
            callback?.onFailure(
                ClientException(
                    -20051,
                    "state expected: IWithActionTicket, actual: $state"
                )
            )
            return
        }

        val info = TorvoVexInfo
        val apiDomain = info.apiDomain
        // In the TEST environment the request goes to a fixed test host; otherwise it uses the
        // configured apiDomain.
        val api = WebRoute.openWebWithHost(
            if (info.env == Constants.Environment2.TEST) "https://test.account.example" else apiDomain
        ) {
            callback?.onFailure(it)
        } ?: return
        // The auto-test header is added only when a debug listener is set and reports auto-test
        // mode.
        val extraHeaders: MutableMap<String, String> = HashMap()
        SignInDebugHelper.listener?.let {
            if (it.isAutoTest()) {
                extraHeaders["x-rpc-auto_test"] = "true"
            }
        }

        // aigis is null on the first attempt and carries the human-check token on the retry made
        // from the verifier callback.
        val headers = RequestUtils.buildRpcHeaders(
            aigis = aigis,
            extraHeaders = extraHeaders
        )
        // Only the ticket is sent; the server already knows which address it belongs to from
        // startEmailSignUp.
        val body = hashMapOf(
            "action_type" to "regist_by_email",
            "action_ticket" to state.actionTicket
        )
        api.createEmailCaptcha(
            headers,
            sign = RequestUtils.createSign(body),
            body = RequestUtils.createJsonBody(body),
        ).dispatchDefault().subscribeBy(
            onNext = {
                val entity = it.body()
                if (entity?.needCaptcha() == true) {
                    // 需要人机
                    val aigis = it.headers()["x-rpc-aigis"]
                    // The token for the retry comes from the x-rpc-aigis response header, and a
                    // successful check re-enters this method with it, so the whole request, header
                    // building included, runs again.
                    AigisVerifier.verifyByTicket(activity, aigis, object : AigisVerifier.AigisCallback {
                        override fun onSuccess(aigis: String?) {
                            sendEmailCaptcha(activity, callback, aigis)
                            LogUtils.logDebug("SignUpFlowTag geetest success, aigis:" + aigis)
                        }

                        override fun onFailed(code: Int, msg: String) {
                            // A failed or closed check ends the attempt; no retry is made.
                            callback?.onFailure(ErrorFactory.createError(code, msg))
                            LogUtils.logDebug("geetest failed, code=$code, msg=$msg")
                        }

                        override fun onClose(code: Int) {
                            callback?.onClose(code)
                            LogUtils.logDebug("geetest canceled, code=$code")
                        }

                    })
                    // Returning here keeps the captcha-needed response from also reaching the
                    // success or failure handling below.
                    return@subscribeBy
                }

                if (entity?.isSuccess == true) {
                    SignUpMachine.machine.transitionTo(VerifyState.Cancelled)
                    callback?.onSuccess()
                } else {
                    // A null body falls back to -20201; a non-success body passes its own retCode
                    // and message.
                    callback?.onFailure(
                        DetailedException(
                            entity?.retCode ?: -20201,
                            "network err, retry please",
                            entity?.message
                        )
                    )
                }
            },
            onError = {
                callback?.onFailure(it.toSdkException())
                LogUtils.logError(
                    "SignUpFlowTag: ${it.message ?: "Exception in SendEmailCaptcha"}",
                    tag = "torvoVexNonUI/signUp/captcha"
                )
            }
        )
    }

    /**
     * 邮箱注册入口
     */
    fun startEmailSignUp(
        activity: Activity,
        account: String,
        callback: StartSignUpCallback? = null,
        aigis: String? = null
    ) {
        // Unlike the other steps this one needs no prior state, so calling it again starts a fresh
        // ticket for the given address.
        val api = WebRoute.createSignUpApi {
            LoginReporter.reportEmailSignUpStartError()
            callback?.onFailure(it)
        } ?: return
        val extraHeaders: MutableMap<String, String> = HashMap()
        SignInDebugHelper.listener?.let {
            if (it.isAutoTest()) {
                extraHeaders["x-rpc-auto_test"] = "true"
            }
        }
        val headers = RequestUtils.buildRpcHeaders(
            aigis = aigis,
            extraHeaders = extraHeaders
        )
        // The address is encrypted here but kept in plain form for the state, the retry and the
        // later username.
        val encodedAccount = RsaCipher.encryptByPublicKey(account)
        val body = hashMapOf(
            "action_type" to "regist_by_email",
            "account" to encodedAccount
        )
        api.createActionTicket(
            headers = headers,
            sign = RequestUtils.createSign(body),
            body = RequestUtils.createJsonBody(body),
        ).dispatchDefault().subscribeBy(
            onNext = { it ->
                val entity = it.body()
                if (entity?.needCaptcha() == true) {
                    // 需要人机
                    val aigis = it.headers().get("x-rpc-aigis")
                    // A passed check calls startEmailSignUp again with the same address and
                    // callback plus the new token; if the server asks again, the loop repeats.
                    AigisVerifier.verifyByTicket(activity, aigis, object : AigisVerifier.AigisCallback {
                        override fun onSuccess(aigis: String?) {
                            LoginReporter.reportCaptchaSuccess("geetest")
                            startEmailSignUp(activity, account, callback, aigis)
                        }

                        override fun onFailed(code: Int, msg: String) {
                            LoginReporter.reportCaptchaFailure("geetest")
                            callback?.onFailure(ErrorFactory.createError(code, msg))
                        }

                        override fun onClose(code: Int) {
                            // Every close is counted as a captcha failure; close code -20071 is
                            // also counted as a cancel.
                            if (code == -20071) LoginReporter.reportCaptchaCancel("geetest")
                            LoginReporter.reportCaptchaFailure("geetest")
                            callback?.onClose(code)
                        }

                    })
                    // Reported after the verifier has been started, not before it.
                    LoginReporter.reportCaptchaStart("geetest")
                    return@subscribeBy
                }
                if (entity?.isSuccess == true) {
                    // A success response without a ticket is treated as a failure, since every
                    // later step depends on the ticket.
                    if (entity.data?.actionTicket == null) {
                        callback?.onFailure(
                            ClientException(
                                -20202,
                                "ActionTicket is null"
                            )
                        )
                    } else {
                        // 拿到actionTicket，标志人机校验结束
                        val state = VerifyState.ActionTicketReady(
                            account,
                            entity.data!!.actionTicket,
                            entity.data!!.verifyMethodCombinations,
                            entity.data!!.userInfo
                        )
                        // This state is what sendEmailCaptcha, submitEmailCaptcha and
                        // registerWithPassword read back as account, actionTicket and
                        // verifyMethods.
                        SignUpMachine.machine.transitionTo(state)
                        callback?.onSuccess()
                    }
                } else {
                    // For a null body the code falls back to -20201; otherwise the server's own
                    // code and message are passed on.
                    callback?.onFailure(
                        DetailedException(
                            entity?.retCode ?: -20201,
                            "network err, retry please",
                            entity?.message
                        )
                    )
                }
            },
            onError = {
                callback?.onFailure(it.toSdkException())
                LogUtils.logError(
                    "SignUpFlowTag: ${it.message ?: "Exception when StartEmailSignUp"}",
                    tag = "torvoVexNonUI/service/null"
                )
            }
        )

        // Counted once the request is subscribed; an API build failure returns before this and is
        // reported as a start error instead.
        LoginReporter.reportEmailSignUpStart()
    }

    fun submitEmailCaptcha(captcha: String, callback: CaptchaCallback? = null) {
        val state = SignUpMachine.machine.currentState
        if (state !is ActionTicketEvent.TicketEventBase) {
            callback?.onFailure(
                ClientException(
                    -20051,
                    "state expected: IWithActionTicket, actual: $state"
                )
            )
            return
        }

        val api = WebRoute.createSignUpApi {
            LoginReporter.reportSubmitCaptchaError()
            callback?.onFailure(it)
        } ?: return
        // Only the first verify method combination is sent; getOrNull makes it null when the list
        // is null or empty rather than throwing.
        val body = hashMapOf(
            "action_type" to "regist_by_email",
            "action_ticket" to state.actionTicket,
            "email_captcha" to captcha,
            "verify_method_combination" to state.verifyMethods?.getOrNull(0)
        )
        api.verifyActionTicket(
            headers = RequestUtils.buildRpcHeaders(),
            sign = RequestUtils.createSign(body),
            body = RequestUtils.createJsonBody(body),
        ).dispatchDefault().subscribeBy(
            onNext = {
                if (it.isSuccess) {
                    // The machine moves to Finished only on a successful verify; a server error
                    // leaves the state as it was, so the code can be resubmitted.
                    SignUpMachine.machine.transitionTo(VerifyState.Finished)
                    callback?.onSuccess()
                } else {
                    // Server rejections such as a wrong code pass the server's retCode and message
                    // through with an empty second argument.
                    callback?.onFailure(
                        DetailedException(
                            it.retCode,
                            "",
                            it.message
                        )
                    )
                }
            },
            onError = {
                callback?.onFailure(it.toSdkException())
            }
        )

        // Reported for every attempt that reaches the request, before its result is known.
        LoginReporter.reportSubmitCaptcha()
    }
}
