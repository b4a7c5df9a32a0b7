/*
 * Handles the login-verify reply. A non-null entity becomes the current user data, then a callback
 * map that is reported as a successful account login with code 0. A null entity or a network
 * failure reports -101 with a message.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class JustLoginVerifyCallback(
    private val handler: PlatformHandler,
    private val paramsGetListener: PlatformHandler.ParamsGetListener?
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity?>() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity?) {
        // When m__m is set and isRedirect(0) is true, the entity goes to invocationDispatch and
        // the body is skipped.
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, arrayOf(entity))
                return
            }
        }

        if (null == entity) {
            // A null entity is reported through callLoginResult, while onFailure uses
            // callLoginWithAccountResult.
            CallbackManager.instance.callLoginResult(-101, "verify error,callback entity is null!")
            return
        }

        SDKData.instance.userData = entity.toUserData()

        // The listener's addParams() result is passed into toMap, or null when there is no
        // listener. The map is kept on the handler and is also the payload reported below.
        handler.cloudLoginCallback = entity.toMap(paramsGetListener?.addParams())

        CallbackManager.instance.callLoginWithAccountResult(0, "login success!!", handler.cloudLoginCallback)
    }

    override fun onFailure(code: Int, t: Throwable) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, arrayOf(code, t))
                return
            }
        }

        CallbackManager.instance.callLoginWithAccountResult(-101, "verify error,code:$code,msg:${t.message}")
    }
}
