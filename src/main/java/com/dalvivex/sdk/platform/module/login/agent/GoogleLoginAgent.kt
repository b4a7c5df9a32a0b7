/*
 * Drives Google Sign-In and delivers the resulting ID token, or an error, through the inherited
 * token subject. create() asks GoogleClientIdConfig which server client id to use and builds a
 * GoogleSignInClient. launchLogin starts the interactive sign-in, whose result returns through
 * onActivityResult, while loginWithCache runs a silent sign-in. Both paths end in
 * handleSignInResult, which on a non-cancel failure may rebuild the client with the secondary id
 * and repeat the same kind of login once. The agent is a process-wide singleton, so its mode,
 * activity and secondary flags are shared by every caller.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ResUtils
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * The constructor is private, so instances come only from getInstance, and the Context given there
 * is kept by the single agent.
 */
class GoogleLoginAgent private constructor(val context: Context) : LoginAgent() {

    companion object {
        const val TAG = "GoogleLoginAgent"

        /**
         * Volatile so that a thread reading INSTANCE outside the lock sees a fully constructed
         * agent.
         */
        @Volatile
        private var INSTANCE: GoogleLoginAgent? = null

        /**
         * Double-checked locking: the first call builds the agent with its context, and later
         * calls return that same agent even if they pass a different context.
         */
        fun getInstance(context: Context): GoogleLoginAgent{
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GoogleLoginAgent(context).also { INSTANCE = it }
            }
        }
    }

    /**
     * Request code given to startActivityForResult and matched in onActivityResult; results with
     * any other code are ignored here.
     */
    private val RC_SIGN_IN = 9001
    /**
     * Lets fallbackToSecondary repeat the same flow that failed; it stays NONE until launchLogin
     * or loginWithCache runs.
     */
    private var lastLoginMode: LoginMode = LoginMode.NONE
    /**
     * Set only by an interactive login so a fallback can relaunch from the same screen;
     * loginWithCache clears it, and onActivityResult clears it after handling the result.
     */
    private var lastLoginActivity: Activity? = null
    /**
     * Set from the config decision in create(); a switch or fallback also sets it to true, which
     * limits fallback to once until create() runs again.
     */
    private var isUsingSecondary: Boolean = false
    private var isForcedByBox: Boolean = false

    /**
     * 当前 agent 是否还可以发起一次 secondary fallback。
     * 强制使用的兜底(`isForcedByBox`) 已经是终点，再怎么失败也不允许再退。
     */
    private fun canFallbackToSecondary(): Boolean {
        // A forced secondary is final, and a client already on the secondary id has no further id
        // to fall back to; only otherwise does the config decide.
        if (isForcedByBox) return false
        if (isUsingSecondary) return false
        return GoogleClientIdConfig.hasSecondaryId(context)
    }

    /**
     * Builds a client that requests an ID token for the given server id plus the email. An empty
     * id returns early and leaves googleSignInClient unchanged, which is null if no client was
     * ever built.
     */
    private fun createWithServerId(serverId: String?) {
        // serverId 为空时不创建 client
        if (serverId.isNullOrEmpty()) {
            LogUtils.w("GoogleLoginAgent createWithServerId skipped: serverId is empty")
            return
        }
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverId)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(context, gso)
    }

    private var googleSignInClient: GoogleSignInClient? = null

    override fun create() {
        // Re-reading the decision resets isUsingSecondary, so another create() allows a fresh
        // fallback when the config again picks the primary id.
        val decision = GoogleClientIdConfig.resolve(context)
        isUsingSecondary = decision.isSecondary
        isForcedByBox = decision.isForcedByBox
        LogUtils.d(
            "GoogleLoginAgent create: serverId=${
                if (!decision.serverId.isNullOrEmpty()) "***" else "EMPTY"
            }, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox"
        )
        createWithServerId(decision.serverId)
    }

    override fun launchLogin(activity: Activity, loginType: String?) {
        // Mode and activity are recorded first so that a failed result can be retried the same way
        // by fallbackToSecondary.
        lastLoginMode = LoginMode.LAUNCH
        lastLoginActivity = activity
        if (googleSignInClient != null) {
            LogUtils.d("GoogleLoginAgent launchLogin, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox")
            activity.startActivityForResult(googleSignInClient?.signInIntent, RC_SIGN_IN)
        } else {
            // With no client, for example after an empty server id in create, the error goes
            // straight to the token and no sign-in starts.
            token.onError(OSException(OSTools.getString("login_failed")))
        }
    }

    override fun loginWithCache(account: AccountEntity) {
        lastLoginMode = LoginMode.CACHE
        lastLoginActivity = null
        if (googleSignInClient != null) {
            LogUtils.d("GoogleLoginAgent loginWithCache, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox")
            // The silent result arrives asynchronously in the listener, which shares
            // handleSignInResult with the interactive path.
            googleSignInClient?.silentSignIn()?.addOnCompleteListener { task ->
                handleSignInResult(task)
            }
        } else {
            token.onError(OSException(OSTools.getString("login_failed")))
        }
    }

    override fun logout() {
        googleSignInClient?.signOut()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not read; getSignedInAccountFromIntent reports cancellation or failure
        // through the task instead.
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
            // Cleared only after handling, because a fallback inside handleSignInResult still
            // needs this activity to relaunch sign-in.
            lastLoginActivity = null
        }
    }

    // 是否还能回退到 secondary client ID。
    override fun hasSecondaryClientId(): Boolean {
        return canFallbackToSecondary()
    }

    // 切换到 secondary client ID；不满足回退条件时返回 false。
    override fun switchToSecondaryClientId(): Boolean {
        if (!canFallbackToSecondary()) {
            LogUtils.d(
                "GoogleLoginAgent " +
                    "switchToSecondary rejected: isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox, hasSecondary=${GoogleClientIdConfig.hasSecondaryId(
                        context
                    )}"
            )
            return false
        }
        // Unlike fallbackToSecondary, a successful switch only rebuilds the client and starts no
        // login; the caller must launch or retry itself.
        LogUtils.d("GoogleLoginAgent switching to secondary client ID (server-side 28444 fallback)")
        isUsingSecondary = true
        googleSignInClient?.signOut()
        createWithServerId(ResUtils.getString(context, "secondary_google_login_server_client_id"))
        return true
    }

    /**
     * 处理 signIn/silentSignIn 的返回结果。
     */
    private fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        // Every path below sends exactly one report with scene GoogleLogin.
        val mapData = KibanaDataReportUtils.create()
        mapData["scene"] = "GoogleLogin"
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block.
            val account = task.getResult(ApiException::class.java)
            LogUtils.d("GoogleLoginAgent signIn success, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox")
            // A null account or null idToken falls to the run block below, and an empty string
            // takes the else branch; both report the same empty-token failure.
            account?.idToken?.let { account.idToken }?.apply {
                if (isNotEmpty()) {
                    // secondary 登录成功且非强制兜底时，持久化降级标志。
                    if (isUsingSecondary && !isForcedByBox) {
                        // Only a secondary reached by switch or fallback is persisted; when the
                        // config forced the secondary, nothing is written.
                        GoogleClientIdConfig.persistDegradation(context, true)
                    }
                    token.onNext(this)
                    KibanaDataReportUtils.handleMessage(
                        mapData,
                        "GoogleLoginSuccess" +
                            "_secondary=" +
                            "$isUsingSecondary" +
                            "_forcedByBox=" +
                            "$isForcedByBox"
                    )
                } else {
                    token.onError(OSException(OSTools.getString("login_failed")))
                    KibanaDataReportUtils.handleMessage(
                        mapData,
                        "GoogleLoginFailed:ThirdPartyToken Empty"
                    )
                }
            } ?: run {
                token.onError(OSException(OSTools.getString("login_failed")))
                KibanaDataReportUtils.handleMessage(
                    mapData,
                    "GoogleLoginFailed:ThirdPartyToken Empty"
                )
            }
        } catch (e: ApiException) {
            LogUtils.w(
                "GoogleLoginAgent signIn failed: statusCode=${e.statusCode}, isSecondary=$isUsingSecondary, forcedByBox=$isForcedByBox"
            )
            // On the first failure other than a user cancellation, the token gets no error, and
            // the caller instead receives the result of the retry.
            if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED && canFallbackToSecondary()) {
                // Example: a primary silent sign-in fails with a non-cancel status, and the flags
                // show primary with a secondary id configured, so one fallback report is sent and
                // the retry's outcome becomes the token's only event.
                LogUtils.w(
                    "GoogleLoginAgent primary failed (statusCode=${e.statusCode}), " +
                        "auto-degrading to secondary client ID"
                )
                mapData["code"] = e.statusCode
                KibanaDataReportUtils.handleMessage(
                    mapData,
                    "GoogleLoginFallback:primaryFailed_code=" +
                        e.statusCode
                )
                // fallbackToSecondary sets isUsingSecondary first, so if the retry also fails,
                // canFallbackToSecondary is false and the error reaches the token.
                fallbackToSecondary()
                return
            }
            // Reached on cancellation, on a forced or already-secondary client, or when no
            // secondary id exists; the ApiException status code and message go to the caller.
            token.onError(OSException(e.statusCode, e.message ?: ""))
            mapData["code"] = e.statusCode
            KibanaDataReportUtils.handleThrowable(
                mapData,
                e,
                "GoogleLoginFailed" +
                    "_secondary=" +
                    "$isUsingSecondary" +
                    "_forcedByBox=" +
                    "$isForcedByBox"
            )
        }
    }

    /**
     * 主 client ID 失败时自动切到 secondary 并用同类型登录重试。
     */
    private fun fallbackToSecondary() {
        isUsingSecondary = true
        googleSignInClient?.signOut()
        // If the secondary id resource is empty, createWithServerId keeps the old client, which
        // was signed out above.
        createWithServerId(ResUtils.getString(context, "secondary_google_login_server_client_id"))
        when (lastLoginMode) {
            LoginMode.LAUNCH -> {
                val activity = lastLoginActivity
                // A null or finishing activity cannot host a new sign-in screen, so the attempt
                // ends with login_failed.
                if (activity != null && !activity.isFinishing) {
                    LogUtils.d("GoogleLoginAgent re-launching login with secondary client ID")
                    activity.startActivityForResult(googleSignInClient?.signInIntent, RC_SIGN_IN)
                } else {
                    LogUtils.e("GoogleLoginAgent fallback aborted: activity unavailable")
                    token.onError(OSException(OSTools.getString("login_failed")))
                }
            }
            LoginMode.CACHE -> {
                LogUtils.d("GoogleLoginAgent retrying silentSignIn with secondary client ID")
                // Its result goes through handleSignInResult again, now with isUsingSecondary
                // true.
                googleSignInClient?.silentSignIn()?.addOnCompleteListener { task ->
                    handleSignInResult(task)
                }
            }
            // Reached when no login has been started on this agent.
            LoginMode.NONE -> {
                LogUtils.e("GoogleLoginAgent fallback aborted: unknown login mode")
                token.onError(OSException(OSTools.getString("login_failed")))
            }
        }
    }

    private enum class LoginMode {
        NONE,
        LAUNCH,
        CACHE,
    }
}
