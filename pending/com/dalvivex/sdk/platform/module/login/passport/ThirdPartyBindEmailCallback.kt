package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import android.os.Handler
import android.os.Looper
import app.auth.result.EmailBindCallback
import auth.ThirdPartyLoginAction
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil

class ThirdPartyBindEmailCallback(
    private val autoLogin : Boolean,
    private val trackType : Int,
    private val interfaceId : String,
    private val appLoginByThirdPartyAction : ThirdPartyLoginAction,
) : EmailBindCallback {
    override fun onClose(action: Int) {
        PassportLogUtil.i("thirdPartyLogin showBindEmailWeb onClose $action", module = "passport/login/third")
        PassportLoginHelper.trackLoginSuccess(trackType,autoLogin)
        // afterLogin runs on the main thread whatever thread onClose comes from. The cast to
        // BindEmail happens inside the posted block, so a mismatch throws there.
        Handler(Looper.getMainLooper()).post {
            PassportLoginManager.afterLogin(
                AccountManager.getCurrentAccount(),
                interfaceId,"third_bind",
                (appLoginByThirdPartyAction as ThirdPartyLoginAction.BindEmail).isFirstLogin,
                trackType
            )
        }
    }
}
