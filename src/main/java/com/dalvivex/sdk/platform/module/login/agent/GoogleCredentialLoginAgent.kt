/*
 * Signs a user in with Google through the Android Credential Manager and delivers the resulting ID
 * token to the inherited `token` callback. `create` must run first: it resolves the client ID
 * config and builds the `CredentialManager`. `launchLogin` and `loginWithCache` then share
 * `realLaunchLogin`, which requests a credential on the main dispatcher and hands the response to
 * `handleSignInResult`. State is shared across calls in `currentServerId`, `isUsingSecondary` and
 * `isForcedByBox`, which decide both the ID used and whether a failed attempt may fall back once
 * to the secondary client ID.
 */
package com.dalvivex.sdk.platform.module.login.agent

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ResUtils
import com.dalvivex.sdk.platform.entity.AccountEntity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 *  通过 Credential Manager 进行 Google 登录
 */
class GoogleCredentialLoginAgent private constructor(private val context: Context) : LoginAgent() {
    /**
     * Prefix for every log line and report message from this agent, so its entries can be filtered
     * together.
     */
    private val TAG = "GoogleCredentialLoginAgent"

    // server client id
    private var currentServerId: String? = null

    //判断是否使用备用GoogleClientId
    private var isUsingSecondary = false

    //盒子强制切换标记（与 isUsingSecondary 语义区分：强制切换时拥有最高优先级）
    private var isForcedByBox = false

    /**
     * Stays null unless `create` saw a non-empty server ID; `realLaunchLogin` then fails each
     * attempt immediately, and switching to the secondary ID later never creates it.
     */
    private var credentialManager: CredentialManager? = null

    companion object {

        @Volatile
        private var INSTANCE: GoogleCredentialLoginAgent? = null

        /**
         * Double-checked singleton: only the first caller's context is kept, and later calls
         * return that instance whatever context they pass.
         */
        fun getInstance(context: Context): GoogleCredentialLoginAgent {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GoogleCredentialLoginAgent(context).also { INSTANCE = it }
            }
        }
    }

    /**
     * A new random UUID nonce is set on every build, so each sign-in request carries a different
     * nonce; an empty ID yields null, which the caller turns into a login error.
     */
    private fun getSignInWithGoogleOption(): GetSignInWithGoogleOption? {
        val serverId = currentServerId
        return if (serverId.isNullOrEmpty()) {
            ComboLog.w("$TAG getSignInWithGoogleOption: serverId is empty")
            null
        } else {
            GetSignInWithGoogleOption.Builder(serverId)
                .setNonce(UUID.randomUUID().toString()).build()
        }
    }

    /**
     * Only `create` sets `isForcedByBox`, so the forced-switch priority is fixed from here on,
     * while `isUsingSecondary` can still turn true later through a fallback or a manual switch.
     */
    override fun create() {
        val config = GoogleClientIdConfig.resolve(context)
        currentServerId = config.serverId
        isUsingSecondary = config.isSecondary
        isForcedByBox = config.isForcedByBox
        ComboLog.d("$TAG create: serverId=${if (currentServerId.isNullOrEmpty()) "EMPTY" else "***"}, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox")
        if (!TextUtils.isEmpty(currentServerId)) {
            credentialManager = CredentialManager.create(context)
        } else {
            ComboLog.w("$TAG create failed: serverId is empty")
            KibanaDataReportUtils.handleMessage(mutableMapOf(), "$TAG create failed: serverId is empty")
        }
    }

    /**
     *  检查是否存在可降级的备用 Client ID。
     *
     *  盒子强制切换时拥有最高优先级，此时不允许再降级；已经在使用备用 ID 时也不再降级。
     */
    private fun canFallbackToSecondary(): Boolean {
        // The order sets priority: a forced switch blocks fallback even when a secondary ID
        // exists, and an agent already on the secondary ID never falls back a second time.
        if (isForcedByBox) return false
        if (isUsingSecondary) return false
        return GoogleClientIdConfig.hasSecondaryId(context)
    }

    /**
     * 当前是否可以降级到备用 Google Client ID
     */
    override fun hasSecondaryClientId(): Boolean {
        return canFallbackToSecondary()
    }

    /**
     *  手动切换到备用 Google Client ID（服务端返回 28444 时整体重试）。
     *
     *  复用 [canFallbackToSecondary] 的条件（盒子强制切换优先 / 已经在 secondary / 无配置时禁用）。
     *
     *  @return true 表示成功切换并应重新发起登录；false 表示切换被拒绝。
     */
    override fun switchToSecondaryClientId(): Boolean {
        // On rejection the current ID and flags are left unchanged, so the caller should report
        // the original failure rather than retry.
        if (!canFallbackToSecondary()) {
            ComboLog.d("$TAG switchToSecondary rejected: isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox, hasSecondary=${GoogleClientIdConfig.hasSecondaryId(context)}")
            return false
        }
        ComboLog.d("$TAG switching to secondary client ID (server-side 28444 fallback)")
        // Only the ID used for the next request changes; the existing `credentialManager` is
        // reused, because the ID is read when `getSignInWithGoogleOption` builds each request.
        isUsingSecondary = true
        currentServerId = ResUtils.getString(context, "secondary_google_login_server_client_id")
        return true
    }

    /**
     *  处理 Credential 获取结果：解析 idToken -> 通知 token 回调 -> 上报日志
     */
    private fun handleSignInResult(response: GetCredentialResponse) {
        // One report map collects the scene tag for whichever success or failure branch below is
        // taken.
        val data = KibanaDataReportUtils.create()
        data["scene"] = "GoogleCredentialLogin"
        val credential = response.credential

        when (credential) {
            is CustomCredential -> {
                // The credential payload is parsed only when its type string matches the Google ID
                // token credential type.
                if (credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                        val idToken = googleIdTokenCredential.idToken
                        val loginStatus = "$TAG received id token, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox"
                        ComboLog.d(loginStatus)
                        if (!TextUtils.isEmpty(idToken)) {
                            // Degradation is saved only when the secondary ID was reached by
                            // fallback or manual switch; when the box forced it (`isForcedByBox`
                            // true), nothing is saved even though `isUsingSecondary` is also true.
                            if (isUsingSecondary && !isForcedByBox) {
                                GoogleClientIdConfig.persistDegradation(context, true)
                            }
                            token.onNext(idToken)
                            KibanaDataReportUtils.handleMessage(data, "$TAG CredentialLoginSuccess_secondary=${isUsingSecondary}_forcedByBox=$isForcedByBox")
                        } else {
                            token.onError(OSException(OSTools.getString("login_failed")))
                            KibanaDataReportUtils.handleMessage(data, "$TAG CredentialLoginFailed ThirdPartyToken Empty")
                        }
                    } catch (e: Exception) {
                        token.onError(OSException(OSTools.getString("login_failed")))
                        KibanaDataReportUtils.handleThrowable(data, e, "$TAG CredentialLoginFailed Received an invalid google id token response")
                    }
                }
            }

            else -> {
                // Any credential class other than `CustomCredential` is treated as a failed login.
                token.onError(OSException(OSTools.getString("login_failed")))
                KibanaDataReportUtils.handleMessage(data, "$TAG CredentialLoginFailed get unknown credential type: ${credential.javaClass}")
            }
        }
    }

    /**
     *  实际发起登录流程（复用于 launchLogin / loginWithCache）
     */
    private fun realLaunchLogin(context: Context) {
        // The field is copied to a local so the null check and the later use inside the coroutine
        // see the same value.
        val credentialMgr = credentialManager

        if (credentialMgr == null) {
            ComboLog.w("$TAG credentialManager is null")
            KibanaDataReportUtils.handleMessage(mutableMapOf(), "$TAG CredentialLoginFailed credentialMgr is null")
            token.onError(OSException(OSTools.getString("login_failed")))
            return
        }

        val signInWithGoogleOption = getSignInWithGoogleOption()
        if (signInWithGoogleOption == null) {
            ComboLog.w("$TAG realLaunchLogin: serverId is empty, cannot build sign-in option")
            token.onError(OSException(OSTools.getString("login_failed")))
            return
        }

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(signInWithGoogleOption)
            .build()

        // `getCredential` suspends, and may show the account picker, so the call runs in a
        // coroutine on the main dispatcher instead of blocking the caller.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = credentialMgr.getCredential(context, request)
                handleSignInResult(response)
            } catch (e: Exception) {
                // Every exception from getCredential reaches this handler, including a user
                // cancelling the picker; any failure on the primary ID other than a
                // cancellation can trigger the fallback.
                ComboLog.e("$TAG Credential failed: isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox, error=${e.javaClass.simpleName}: ${e.message}")
                // primary client id 登录失败时自动降级尝试 secondary
                if (e !is GetCredentialCancellationException && canFallbackToSecondary()) {
                    ComboLog.w("$TAG primary failed, auto-degrading to secondary client ID")
                    KibanaDataReportUtils.handleMessage(mutableMapOf(), "$TAG CredentialLoginFallback:primaryFailed_${e.javaClass.simpleName}")
                    // The flag is set before the retry, so on a second failure
                    // `canFallbackToSecondary` returns false and the error goes to
                    // `token.onError`. Example: the primary fails with a non-cancellation error →
                    // retry on the secondary → that fails too → `login_failed` is reported; at
                    // most one extra attempt is made.
                    isUsingSecondary = true
                    // The ID is read through the agent's own context, while the retry keeps the
                    // activity passed in so the picker still has a UI host.
                    currentServerId = ResUtils.getString(this@GoogleCredentialLoginAgent.context, "secondary_google_login_server_client_id")
                    realLaunchLogin(context)
                    return@launch
                }
                ComboLog.e("$TAG login failed with no fallback available")
                token.onError(OSException(OSTools.getString("login_failed")))
                KibanaDataReportUtils.handleThrowable(mutableMapOf(), e, "$TAG CredentialLoginFailed_secondary=${isUsingSecondary}_forcedByBox=$isForcedByBox")
            }
        }
    }

    /**
     * The activity is passed on as the context, which `getCredential` uses to show its picker.
     */
    override fun launchLogin(activity: Activity, extra: String?) {
        KibanaDataReportUtils.handleMessage(mutableMapOf(),"$TAG launchLogin, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox")
        realLaunchLogin(activity)
    }

    /**
     * Results arrive from the coroutine in `realLaunchLogin`, so this activity callback has
     * nothing to route.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Credential Manager 登录结果通过协程返回，此处无需处理
    }

    override fun loginWithCache(account: AccountEntity) {
        KibanaDataReportUtils.handleMessage(mutableMapOf(),"$TAG loginWithCache, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox")
        // The cached account is not reused here: a fresh credential request is made against
        // whatever activity is currently in front.
        val currentActivity = ComboApplication.getCurrentActivity()
        realLaunchLogin(currentActivity)
    }

    /**
     * Clears the stored credential state so the next sign-in does not reuse the previous Google
     * account; it runs on the main dispatcher like the login path.
     */
    override fun logout() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val manager = credentialManager
                // With no manager, nothing is cleared, but the success line below is still logged.
                if (manager != null) {
                    val clearRequest = ClearCredentialStateRequest()
                    manager.clearCredentialState(clearRequest)
                }
                ComboLog.d("$TAG clearCredentialState success")
            } catch (t: Throwable) {
                ComboLog.w("$TAG clearCredentialState failed", t)
                KibanaDataReportUtils.handleMessage(mutableMapOf(), "$TAG clearCredentialStateFailed")
            }
        }
    }
}
