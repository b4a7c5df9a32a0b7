/*
 * Receives the close of the bind-email page shown after a third-party login that needs an email.
 * Closing counts as a successful login, then login is finished with the current account, the
 * "third_bind" source, the result's new-register flag and trackType.
 */
package com.dalvivex.sdk.platform.module.login.passport

import account.AccountManager
import android.os.Handler
import android.os.Looper
import app.auth.result.EmailBindCallback
import app.auth.result.LoginResult3
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil

class ThirdPartyBindEmailCallback(
    private val autoLogin : Boolean,
    private val trackType : Int,
    private val interfaceId : String,
    private val appLoginByThirdPartyAction : LoginResult3.NeedBindEmail,
) : EmailBindCallback {
    /**
     * The action code is only logged; every value leads to the same steps.
     */
    override fun onClose(action: Int) {
        PassportLogUtil.i("thirdPartyLogin showBindEmailWeb onClose $action", tag = "passport/login/third")
        PassportLoginHelper.trackLoginSuccess(trackType,autoLogin)
        // afterLogin runs on the main thread whatever thread onClose comes from.
        Handler(Looper.getMainLooper()).post {
            PassportLoginManager.afterLogin(
                AccountManager.getCurrentAccount(),
                interfaceId,"third_bind",
                appLoginByThirdPartyAction.isNewRegister,
                trackType
            )
        }
    }
}
