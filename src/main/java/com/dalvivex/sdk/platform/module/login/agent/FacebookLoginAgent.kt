/*
 * Wraps Facebook SDK login in a singleton that feeds access tokens into the inherited token.
 * create registers this agent with LoginManager through callbackManager, and launchLogin requests
 * public_profile and email. The host must forward onActivityResult so callbackManager can dispatch
 * the result to onSuccess, onCancel or onError. loginWithCache reuses an unexpired current token,
 * and destroy unregisters the callback.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * Facebook第三方登录
 *
 */
class FacebookLoginAgent private constructor() : LoginAgent(), FacebookCallback<LoginResult> {

    /**
     * callbackManager
     * FaceBook SDK 回调的句柄
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * checkLoginState<p>
     * 检测FB登陆状态
     */
    fun checkLoginState(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        // A cached login counts only when a token exists and has not expired.
        return accessToken != null && !accessToken.isExpired
    }

    /**
     * Must run before launchLogin, otherwise results forwarded to callbackManager have no
     * registered callback to reach.
     */
    override fun create() {
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    /**
     * Undoes create; call it once results should no longer reach this agent.
     */
    fun destroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager)
    }

    override fun launchLogin(activity: Activity, loginParam: String?) {
        // Marks a third-party flow as running until onActivityResult clears the flag.
        isThirdPartyFlowInProcess = true
        val permissions: ArrayList<String> = ArrayList()
        permissions.add("public_profile")
        permissions.add("email")
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
    }

    override fun loginWithCache(account: AccountEntity) {
        // Relies only on the SDK's current access token, emitting it when checkLoginState holds
        // and an error otherwise.
        if (checkLoginState()) {
            val currentAccessToken = AccessToken.getCurrentAccessToken()
            token.onNext(currentAccessToken?.token)
        } else {
            token.onError(OSException(OSTools.getString("facebook login cancel")))
        }
    }

    override fun logout() {
        LoginManager.getInstance().logOut()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The flag is cleared before the result is handed to callbackManager.
        isThirdPartyFlowInProcess = false
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCancel() {
        val reportData = KibanaDataReportUtils.create()
        reportData["scene"] = "FacebookLogin"
        LogUtils.d("facebook login onCancel")
        // A cancel reaches subscribers as an error but is reported as FacebookLoginCancel, through
        // handleMessage rather than as a thrown failure.
        token.onError(OSException(OSTools.getString("facebook login cancel")))
        KibanaDataReportUtils.handleMessage(reportData, "FacebookLoginCancel")
    }

    override fun onError(error: FacebookException) {
        val reportData = KibanaDataReportUtils.create()
        reportData["scene"] = "FacebookLogin"
        LogUtils.d("facebook login onError", error)
        // The SDK exception is passed on unchanged, and KibanaDataReportUtils records it together
        // with the throwable.
        token.onError(error)
        KibanaDataReportUtils.handleThrowable(reportData, error, "FacebookLoginFailed")
    }

    override fun onSuccess(result: LoginResult) {
        val reportData = KibanaDataReportUtils.create()
        reportData["scene"] = "FacebookLogin"
        LogUtils.d("facebook login onSuccess")
        val accessToken = result.accessToken
        val declinedPermissions = result.recentlyDeniedPermissions
        val grantedPermissions = result.recentlyGrantedPermissions

        // Logs the user id, refresh and expiry times and the permissions granted or denied in this
        // login; only the token string is emitted afterwards.
        LogUtils.d(
            "userId: ${accessToken.userId} , LastRefresh: ${accessToken.lastRefresh.toLocaleString()},\n        DataAccessExpirationTime :${accessToken.dataAccessExpirationTime}, recentlyDeniedPermissions\uff1a$declinedPermissions,\n        recentlyGrantedPermissions\uff1a$grantedPermissions\n        "
        )
        token.onNext(accessToken.token)
        KibanaDataReportUtils.handleMessage(reportData, "FacebookLoginSuccess")
    }

    companion object {

        /**
         * instance
         * 设置为单例模式
         */
        @Volatile
        private var INSTANCE: FacebookLoginAgent? = null

        /**
         * The constructor is private, so this double-checked lazy getter is the only way to get an
         * agent, and every caller shares one callbackManager.
         */
        fun getInstance(): FacebookLoginAgent =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: FacebookLoginAgent().also { INSTANCE = it }
            }
    }
}
