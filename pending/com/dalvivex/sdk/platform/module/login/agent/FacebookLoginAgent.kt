package com.dalvivex.sdk.platform.module.login.agent

import G0.j_2
import G0.o_2
import G0.t_2
import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.login.w_2
import com.facebook.login.y_2
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * Facebook第三方登录
 *
 */
class FacebookLoginAgent private constructor() : LoginAgent(), o_2<y_2> {

    /**
     * callbackManager
     * FaceBook SDK 回调的句柄
     */
    private val callbackManager: j_2 = j_2.b_2.a()

    /**
     * checkLoginState<p>
     * 检测FB登陆状态
     */
    fun checkLoginState(): Boolean {
        val accessToken = AccessToken.l.i()
        // A cached login counts only when a token exists and x() is false.
        return accessToken != null && !accessToken.x()
    }

    override fun create() {
        // Registers with callbackManager; destroy must pass the same callbackManager to undo it.
        w_2.j.e().p0(callbackManager, this)
    }

    fun destroy() {
        w_2.j.e().O0(callbackManager)
    }

    override fun launchLogin(activity: Activity, loginParam: String?) {
        // Marks a third-party flow as running; onActivityResult clears it.
        setThirdPartyFlowInProcess(true)
        val permissions: ArrayList<String> = ArrayList()
        // Only these two permissions are requested.
        permissions.add("public_profile")
        permissions.add("email")
        w_2.j.e().a0(activity, permissions)
    }

    override fun loginWithCache(account: AccountEntity) {
        if (checkLoginState()) {
            val currentAccessToken = AccessToken.l.i()
            token.onNext(currentAccessToken?.s())
        } else {
            // When checkLoginState fails, the cancel message is used rather than a distinct error.
            token.onError(OSException(OSTools.getString("facebook login cancel")))
        }
    }

    override fun logout() {
        w_2.j.e().f0()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cleared before forwarding, so the flag is reset even if handling the result throws.
        setThirdPartyFlowInProcess(false)
        // Results reach onSuccess, onCancel or onError only through this callbackManager,
        // registered in create.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCancel() {
        val reportData = KibanaDataReportUtils.create()
        reportData["scene"] = "FacebookLogin"
        LogUtils.d("facebook login onCancel")
        // Cancellation reaches token subscribers as an error, just like a failure.
        token.onError(OSException(OSTools.getString("facebook login cancel")))
        KibanaDataReportUtils.handleMessage(reportData, "FacebookLoginCancel")
    }

    override fun onError(error: t_2) {
        val reportData = KibanaDataReportUtils.create()
        reportData["scene"] = "FacebookLogin"
        LogUtils.d("facebook login onError", error)
        token.onError(error)
        KibanaDataReportUtils.handleThrowable(reportData, error, "FacebookLoginFailed")
    }

    override fun onSuccess(result: y_2) {
        val reportData = KibanaDataReportUtils.create()
        reportData["scene"] = "FacebookLogin"
        LogUtils.d("facebook login onSuccess")
        val accessToken = result.g()
        val declinedPermissions = result.i()
        val grantedPermissions = result.j()

        LogUtils.d(
            "userId: ${accessToken.t()} , LastRefresh: ${accessToken.o().toLocaleString()},\n        DataAccessExpirationTime :${accessToken.j()}, recentlyDeniedPermissions\uff1a$declinedPermissions,\n        recentlyGrantedPermissions\uff1a$grantedPermissions\n        "
        )
        token.onNext(accessToken.s())
        KibanaDataReportUtils.handleMessage(reportData, "FacebookLoginSuccess")
    }

    companion object {

        /**
         * instance
         * 设置为单例模式
         */
        @Volatile
        private var INSTANCE: FacebookLoginAgent? = null

        fun getInstance(): FacebookLoginAgent =
            INSTANCE ?: synchronized(this) {
                // The private constructor makes this the only way to get an instance; the second
                // check inside the lock prevents duplicates.
                INSTANCE ?: FacebookLoginAgent().also { INSTANCE = it }
            }
    }
}
