/*
 * Handles the response of the login verification request. A non-null entity is stored on the
 * PlatformHandler and turned into SDKData user data. A token map and a combined login response
 * then go to showWithToken with a LoginVerifyShowCallback, which carries the login callback on. A
 * failure is tracked, may log the channel account out, is shown to the user and is reported
 * through the login callback.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.support.ToastUtils
import org.json.JSONObject

internal class LoginVerifyCallback(
    private val loginCallback: IAccountModule.ILoginCallback?,
    private val platformHandler: PlatformHandler,
    private val json: JSONObject,
    private val accountModule: IChannelModule
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
    override fun onSuccess(s: PlatformApiServer.LoginVerifyEntity?) {
        // A null entity stops here: code -999 goes to the caller, the progress view is hidden and
        // nothing is stored.
        if (s == null){
            loginCallback?.onFailed(-999, RuntimeException("verify error,callback entity is null!"))
            ProgressViewUtils.hide(SDKConfig.instance.activity)
            return
        }
        // Set first, since the non-null assertions below read the entity back from the handler.
        platformHandler.loginVerifyEntity = s

        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
        // Must come before the map below, whose uid is the openId of this user data.
        SDKData.instance.userData = s.toUserData()

        val params = mutableMapOf("token" to json.optString("token"),
            "uid" to SDKData.instance.userData?.openId,
            "country_code" to json.optString("country_code"))
        val mLoginResponseEntity = IAccountModule.ChannelLoginResponseEntity(
            json.optString("uid"), "", false, false
        )
        val comboLoginResponse = IAccountModule.ComboLoginResponseEntity(
            mLoginResponseEntity,
            platformHandler.loginVerifyEntity!!.openId,
            platformHandler.loginVerifyEntity!!.comboToken,
            SDKInfo.deviceId(),
            SDKInfo.getChannelId(),
            SDKInfo.getEnvInfo().appId,
            platformHandler.loginVerifyEntity!!.accountType,
            if (!TextUtils.isEmpty(platformHandler.loginVerifyEntity!!.data)) JSONObject(platformHandler.loginVerifyEntity!!.data)
            else JSONObject()
        )

        ComboInternal.uaInternal()?.showWithToken(GsonUtils.toString(params),
            LoginVerifyShowCallback(loginCallback, comboLoginResponse, accountModule))

    }

    override fun onFailure(code: Int, throwable: Throwable) {
        val errMsg = throwable.message

        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)
        // The account is logged out here, with no callback, unless the logout type is the
        // open-dialog one.
        if (accountModule.logoutType() !=  IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) {
            accountModule.logout(null)
        }

        // Code -108 shows a dialog that cannot be cancelled and closes on confirm, and every other
        // code shows a toast.
        if (code == -108) {
            val callDialog = EnsureTipsDialog(
                SDKConfig.instance.activity, errMsg,
                PlatformTools.getString("tips_ok")
            )
            callDialog.setEnsureListener { callDialog.dismiss() }
            callDialog.setCancelable(false)
            callDialog.show()
        } else {
            ToastUtils.show(errMsg)
        }

        ProgressViewUtils.hide(SDKConfig.instance.activity)
        // A null message falls back to a fixed text.
        loginCallback?.onFailed( code, RuntimeException(errMsg ?: "verify error!") )
    }
}
