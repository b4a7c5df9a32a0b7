/*
 * Turns a login verification response into the current SDK user data and merges in the guest,
 * token and new-registration flags from the extension parameters, then notifies the caller;
 * failures are forwarded to the caller and reported.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback
import org.json.JSONObject

internal class LoginVerifyCallback(
    private val callback: ComboLoginManager.IComboLoginVerifyCallback,
    private val extensionParams: JSONObject
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {

    override fun onSuccess(response: PlatformApiServer.LoginVerifyEntity?) {
        if (response == null) {
            // A null body counts as a failure with code -999, and no user data is stored.
            callback.onFailed(-999, "verify error, callback entity is null!")
            return
        }

        val userData = response.toUserData()

        with(extensionParams) {
            opt("guest")?.let { userData.guest = it as Boolean }
            opt("token")?.let { userData.channelToken = it as String }
            opt("is_new_register")?.let { userData.isNewAccount = it as Boolean }
        }

        // The data is stored before the caller is notified, so the caller's onSuccess can already
        // read it.
        SDKData.instance.userData = userData
        callback.onSuccess(response)
    }

    override fun onFailure(code: Int, t: Throwable) {
        callback.onFailed(code, t.message.orEmpty())
        LoginFlowTracker.comboLoginErrorReport(code, t)
    }
}
