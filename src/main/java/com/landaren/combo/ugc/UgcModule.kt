/*
 * Runs a community-agreement flow for the current game user and routes bridge calls into it. The
 * nested Dispatcher maps string function names to setToken or showBbsAgreement. showBbsAgreement
 * reads a domain from JSON and checks a per-user cache. It may then query a status endpoint and
 * show an agreement dialog, whose accept button posts to an approve endpoint and whose reject
 * button opens a reconfirm dialog. The shared state is ugcToken, uid, serverId and the cache.
 * onGameEnter must run first or the flow reports "user not login", and setToken supplies the token
 * header. Most paths end in one code/message callback, with request and flow durations recorded
 * through H5LogProxy.
 */
package com.landaren.combo.ugc

import android.app.Application
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IUgcModule
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.ErrorTranslator
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/***
 * Document  : UGC 模块
 */
@ComboModule(dispatchPath = "ugc", moduleName = "ugc")
object UgcModule : IUgcModule {
    /**
     * Resets the agreement cache only when the user or the region changes. For example, entering
     * ("a","r1") twice keeps the cache, but then entering ("a","r2") clears it even though the
     * cache is keyed by uid alone.
     */
    override fun onGameEnter(userId: String, region: String) {
        if (uid != userId || serverId != region) {
            ugcAgreementStateCache.clear()
            uid = userId
            serverId = region
        }
    }
    /**
     * The remaining lifecycle hooks do nothing, so game exit keeps uid, serverId, the token and
     * the cached agreement state.
     */
    override fun onGameExit() {
    }
    override fun setEnvironment(type: Int) {
    }
    override fun onGameReconnection() {
    }
    override fun onGameInitStart() {
    }
    override fun onGameInitSuccess() {
    }
    override fun setLanguage(lang: String) {
    }
    override fun init(context: Application) {
    }

    @ComboDispatcher(dispatchPath = "ugc", moduleName = "ugc")
    object Dispatcher : IComboDispatcher {
        /**
         * A null jsonStr becomes an empty string, and a string that fails to parse falls back to
         * an empty JSONObject instead of throwing.
         */
        override fun invoke(functionName: String, jsonStr: String?, callbackId: Int) {
            val jsStr = jsonStr ?: ""
            val jsonObj = try {
                JSONObject(jsStr)
            } catch (e: Exception) {
                JSONObject()
            }

            when (functionName) {
                "set_token" -> {
                    // The whole incoming string becomes the token, not a field inside it.
                    setToken(jsStr)
                }

                "show_bbs_agreement" -> {
                    // The raw string is passed through unchanged, and the scheme_domain field is
                    // extracted later in showBbsAgreementInternal.
                    UgcModule.showBbsAgreement(
                        jsStr,
                        DefaultInvokeCallback(callbackId, "show_bbs_agreement", "ugc")
                    )
                }

                else -> if (callbackId >= 0) {
                    // An unknown name is answered with -10 only when callbackId is non-negative; a
                    // negative id means the caller gets no reply.
                    DefaultInvokeCallback(callbackId, "", "").callback(
                        -10, "no such method: $functionName found in combo."
                    )
                }
            }
        }

        override fun invokeReturn(functionName: String, jsonStr: String?): String {
            val jsStr = jsonStr ?: ""
            val jsonObj = try {
                JSONObject(jsStr)
            } catch (e: Exception) {
                JSONObject()
            }


            // No function is served synchronously, so every name gets this -10 JSON reply, with
            // ret written as a string.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }

    @ComboInvoke(funcName = "show_bbs_agreement")
    override fun showBbsAgreement(
        schemaDomain: String,
        @ComboParam callback: IInvokeCallback
    ) {
        // The duration logged on completion covers the whole flow, including network time and the
        // time the user spends reading the dialogs.
        val startTime = System.currentTimeMillis()
        showBbsAgreementInternal(schemaDomain, object : IUgcAgreementCallback {
            override fun callback(code: Int, msg: String) {
                val map = hashMapOf<String, Any>(
                    "function" to "ugc_bbs_agreement_callback",
                    "code" to code,
                    "msg" to msg,
                )
                h5logDurationReportWrapper(startTime, map)
                callback.callback(code, msg)
            }
        })
    }

    @ComboInvoke(funcName = "set_token")
    override fun setToken(token: String) {
        ugcToken = token
    }

    /**
     * Sent in the token header of both requests; it stays empty until set_token is called.
     */
    private var ugcToken: String = ""
    /**
     * uid and serverId are set only by onGameEnter, and both must be non-blank before any request
     * is made.
     */
    private var uid: String = ""
    private var serverId: String = ""
    private const val SCHEME_DOMAIN = "scheme_domain"
    private const val AGREE_KEY = "is_agree"
    /**
     * Maps a uid to its last known agreement state. A false entry makes later calls skip the
     * status request and go straight to the dialog, while a true entry ends the flow at once with
     * the history-agree code.
     */
    private val ugcAgreementStateCache = ConcurrentHashMap<String, Boolean>()
    private fun showBbsAgreementInternal(
        schemaDomain: String,
        agreementCallback: IUgcAgreementCallback
    ) {
        val domain = try {
            // optString returns an empty string for a missing key, so a missing or blank
            // scheme_domain takes the same error path as a blank value.
            val jsonDomain = JSONObject(schemaDomain).optString(SCHEME_DOMAIN)
            if (jsonDomain.isBlank()) {
                ToastUtils.show(MultiLangManager.getString("request_fail"))
                agreementCallback.callback(-1, "scheme_domain is empty")
                // This return exits showBbsAgreementInternal itself, not only the try expression.
                return
            }
            val normalized = jsonDomain.substringBefore("?")
            if (normalized.endsWith("/")) normalized else "$normalized/"
        } catch (e: JSONException) {
            ToastUtils.show(MultiLangManager.getString("request_fail"))
            agreementCallback.callback(-1, "invalid JSON format: ${e.message}")
            return
        }

        // The decision order is: a missing login is an error, then a cached true reports prior
        // approval, a cached false shows the dialog, and no cache entry asks the server.
        if (uid.isNotBlank() && serverId.isNotBlank()) {
            if (ugcAgreementStateCache.containsKey(uid)) {
                if (ugcAgreementStateCache[uid] == true) {
                    agreementCallback.callback(UgcConst.UGC_HISTORY_AGREE_CALLBACK_RET_CODE, "user has approved")
                } else {
                    showUgcAgreementDialog(domain, agreementCallback)
                }
            } else {
                getUgcAgreementStatus(domain, agreementCallback)
            }
        } else {
            ToastUtils.show(MultiLangManager.getString("request_fail"))
            agreementCallback.callback(-1, "user not login")
        }
    }

    /**
     * Sends a GET with a 3-second call timeout and no connection retry. The game name is embedded
     * in the token header's name, and a progress view covers the current activity until a response
     * arrives.
     */
    private fun getUgcAgreementStatus(domain: String, agreementCallback: IUgcAgreementCallback) {
        val game = SDKInfo.game()
        val startTime = System.currentTimeMillis()
        ProgressViewUtils.show(ComboApplication.getCurrentActivity()?.window)
        val statusUrl = "${domain}ugc_gateway/v1/bbs/agreement/status"
        ComboNetClient.default().requestUrl(statusUrl)
            .withClientConfig {
                it.callTimeout(3, TimeUnit.SECONDS).retryOnConnectionFailure(false)
            }.withRequestConfig {
                it.headers(
                    "x-rpc-ugc_${game}_token" to ugcToken,
                    "x-rpc-ugc_login_uid" to uid,
                    "x-rpc-ugc_login_region" to serverId
                )
                ComboNetClient.fullCommonHeader(it)
                it.get()
            }.enqueue(object : ComboResponseCallback<Any>() {
                override fun onFailure(code: Int, e: Throwable) {
                    ProgressViewUtils.hide(ComboApplication.getCurrentActivity()?.window)
                    val map = hashMapOf<String, Any>(
                        "function" to "ugc_bbs_agreement_request",
                        "url" to statusUrl,
                        "code" to code,
                        "msg" to e.message.toString()
                    )
                    h5logDurationReportWrapper(startTime, map)
                    // A token-invalid code is reported with its own return code and no toast. A
                    // processing error toasts a translated message from the exception, and any
                    // other failure toasts a generic message.
                    if (UgcConst.INSTANCE.isTokenInvalid(code)) {
                        agreementCallback.callback(UgcConst.UGC_TOKEN_INVALID_CALLBACK_RET_CODE, "token invalid")
                    } else if (code == ComboResponseCallback.REQUEST_PROCESS_ERROR) {
                        ToastUtils.show(ErrorTranslator.getErrorMsg(e))
                        agreementCallback.callback(-1, "response error")
                    } else {
                        ToastUtils.show(MultiLangManager.getString("request_fail"))
                        agreementCallback.callback(-1, "response error")
                    }
                }

                override fun onSuccess(data: Any?) {
                    ProgressViewUtils.hide(ComboApplication.getCurrentActivity()?.window)
                    val map = hashMapOf<String, Any>(
                        "function" to "ugc_bbs_agreement_request",
                        "url" to statusUrl,
                        "code" to 0,
                        "msg" to data.toString(),
                    )
                    h5logDurationReportWrapper(startTime, map)
                    // The log map uses data.toString(), which is "null" for null data. The parsing
                    // below treats null separately.
                    val responseStr = data?.toString()
                    if (responseStr != null) {
                        try {
                            val jsonObj = JSONObject(responseStr)
                            // A response without is_agree counts as a format error rather than as
                            // "not agreed", and nothing is cached in that case.
                            if (jsonObj.has(AGREE_KEY)) {
                                val agreed = jsonObj.optBoolean(AGREE_KEY)
                                // The cache entry is keyed by uid as read when the response
                                // arrives.
                                ugcAgreementStateCache[uid] = agreed
                                if (agreed) {
                                    agreementCallback.callback(UgcConst.UGC_HISTORY_AGREE_CALLBACK_RET_CODE, "user has approved")
                                } else {
                                    showUgcAgreementDialog(domain, agreementCallback)
                                }
                            } else {
                                ToastUtils.show(MultiLangManager.getString("request_fail"))
                                agreementCallback.callback(-1, "response format error")
                            }
                        } catch (e: JSONException) {
                            ToastUtils.show(MultiLangManager.getString("request_fail"))
                            agreementCallback.callback(-1, "json error")
                        }
                    } else {
                        ToastUtils.show(MultiLangManager.getString("request_fail"))
                        agreementCallback.callback(-1, "response is null")
                    }
                }
            })
    }

    private fun showUgcAgreementDialog(domain: String, agreementCallback: IUgcAgreementCallback) {
        val activity = ComboApplication.getCurrentActivity()
        // A finishing or destroyed activity cannot host a dialog, so the flow ends with -1
        // instead.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            ToastUtils.show(MultiLangManager.getString("request_fail"))
            agreementCallback.callback(-1, "activity unavailable")
            return
        }

        val buttonClickListener = object : UgcAgreementDialogLayout.OnButtonClickListener {
            override fun onAcceptClick() {
                // Accepting does not close the dialog here; approveAgreement closes it on success
                // or on an invalid token.
                approveAgreement(domain, agreementCallback)
            }

            override fun onRejectClick() {
                showRejectConfirmDialog(agreementCallback)
            }

            override fun onCloseFromOuter() {
                // An outer close ends the flow with -1 and never reaches the reconfirm step.
                UgcAgreementDialog.dismissCurrentDialog()
                agreementCallback.callback(-1, "joypad disconnect or game close")
            }
        }

        UgcAgreementDialog(activity, buttonClickListener).show()
    }

    /**
     * Opens a second dialog over the agreement dialog, asking the user to confirm the refusal.
     */
    private fun showRejectConfirmDialog(agreementCallback: IUgcAgreementCallback) {
        val activity = ComboApplication.getCurrentActivity()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            ToastUtils.show(MultiLangManager.getString("request_fail"))
            agreementCallback.callback(-1, "activity unavailable")
            return
        }

        val dialog = UgcReconfirmDialog(activity, object : UgcReconfirmDialogLayout.OnButtonClickListener {
            override fun onReReadClick() {
                // Re-reading closes only the reconfirm dialog and sends no callback, so the
                // agreement dialog stays open and the flow continues.
                UgcReconfirmDialog.dismissCurrentDialog()
            }

            override fun onExitClick() {
                UgcReconfirmDialog.dismissCurrentDialog()
                UgcAgreementDialog.dismissCurrentDialog()
                // Both dialogs are closed before the refusal code is reported, so no dialog is
                // left on screen.
                agreementCallback.callback(UgcConst.UGC_USER_REFUSE_CALLBACK_RET_CODE, "user refused")
            }

            override fun onCloseFromOuter() {
                UgcReconfirmDialog.dismissCurrentDialog()
                UgcAgreementDialog.dismissCurrentDialog()
                agreementCallback.callback(-1, "joypad disconnect or game close")
            }
        })
        // Back press and outside touches cannot close this dialog, so it closes only through its
        // buttons or an outer close, each of which dismisses it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun approveAgreement(domain: String, agreementCallback: IUgcAgreementCallback) {
        val game = SDKInfo.game()
        val startTime = System.currentTimeMillis()
        // The progress view is attached to the dialog's window when one exists so that it appears
        // above the dialog; otherwise it falls back to the activity window.
        ProgressViewUtils.show(UgcAgreementDialog.getCurrentDialogWindow() ?: ComboApplication.getCurrentActivity()?.window)
        val approveUrl = "${domain}ugc_gateway/v1/bbs/agreement/approve"
        ComboNetClient.default().requestUrl(approveUrl)
            .withClientConfig {
                it.callTimeout(3, TimeUnit.SECONDS).retryOnConnectionFailure(false)
            }.withRequestConfig {
                it.headers(
                    "x-rpc-ugc_${game}_token" to ugcToken,
                    "x-rpc-ugc_login_uid" to uid,
                    "x-rpc-ugc_login_region" to serverId
                )
                ComboNetClient.fullCommonHeader(it)
                // Approval is a POST with an empty map as body, and the user is identified only by
                // the headers.
                it.post(HashMap<String, Any>())
            }.enqueue(object : ComboResponseCallback<Any>() {
                override fun onFailure(code: Int, e: Throwable) {
                    ProgressViewUtils.hide(UgcAgreementDialog.getCurrentDialogWindow() ?: ComboApplication.getCurrentActivity()?.window)
                    val map = hashMapOf<String, Any>(
                        "function" to "ugc_bbs_agreement_request",
                        "url" to approveUrl,
                        "code" to code,
                        "msg" to e.message.toString()
                    )
                    h5logDurationReportWrapper(startTime, map)
                    // Only an invalid token closes the dialog and ends the flow. Other failures
                    // just toast and leave the dialog open without a callback, so the user can
                    // press accept again.
                    if (UgcConst.INSTANCE.isTokenInvalid(code)) {
                        UgcAgreementDialog.dismissCurrentDialog()
                        agreementCallback.callback(UgcConst.UGC_TOKEN_INVALID_CALLBACK_RET_CODE, "token invalid")
                    } else if (code == ComboResponseCallback.REQUEST_PROCESS_ERROR) {
                        ToastUtils.show(ErrorTranslator.getErrorMsg(e))
                    } else {
                        ToastUtils.show(MultiLangManager.getString("request_fail"))
                    }
                }

                override fun onSuccess(data: Any?) {
                    ProgressViewUtils.hide(UgcAgreementDialog.getCurrentDialogWindow() ?: ComboApplication.getCurrentActivity()?.window)
                    val map = hashMapOf<String, Any>(
                        "function" to "ugc_bbs_agreement_request",
                        "url" to approveUrl,
                        "code" to 0,
                        "msg" to data.toString(),
                    )
                    h5logDurationReportWrapper(startTime, map)
                    UgcAgreementDialog.dismissCurrentDialog()
                    // After this, later calls for the same uid skip both the request and the
                    // dialog until onGameEnter clears the cache.
                    ugcAgreementStateCache[uid] = true
                    // This code differs from the history-agree code sent when approval was already
                    // on record, so callers can tell a fresh agreement from a prior one.
                    agreementCallback.callback(UgcConst.UGC_USER_AGREE_CALLBACK_RET_CODE, "user agreed")
                }
            })
    }

    private fun h5logDurationReportWrapper(startTime: Long, map: MutableMap<String, Any>?) {
        // The duration is in milliseconds since startTime, and the module and duration keys are
        // added to the caller's map before it is recorded.
        val duration = System.currentTimeMillis() - startTime
        map?.put("module", "ugc")
        map?.put("duration", duration)
        H5LogProxy.recordEvent(map)
    }

    /**
     * Private functional interface used by the internal steps, so they report a code and message
     * without depending on IInvokeCallback.
     */
    private fun interface IUgcAgreementCallback {
        fun callback(code: Int, msg: String)
    }
}
