/*
 * Passes game-session data to the SDK: the entered server and role, a device id written into the
 * current game config, and the bind state read back from the proxy. Each method first offers the
 * call to the RuntimeDirector in m__m at its own index.
 */
package com.torvinor.forMDKOS.module.implementation


import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.config.SdkConfig
import Shared.EmptyArgs

open class CommonInfoModule : IInfoModule {

    override fun enterGame(data: GameData?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(data))
            return
        }
        if (null != data) {
            MiHoYoSDKProxy.getInstance().onEnterGame(data.serverId, data.roleId)
        } else {
            // A null GameData sends nothing to the SDK; only a warning is logged.
            ComboLog.w("enterGame role and server info is invalid")
        }
    }

    override fun setDeviceId(deviceId: Map<String, Any>?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(deviceId))
            return
        }
        if (null != deviceId) {
            // A missing key yields null, which then overwrites the stored device id; a non-String
            // value makes the cast throw.
            val adid = deviceId["default_key"] as String?
            if (null != SdkConfig.getInstance().gameConfig) {
                // If SdkConfig has no gameConfig yet, the id is dropped rather than kept for
                // later.
                SdkConfig.getInstance().gameConfig.deviceId = adid
            }
        }
    }

    override fun getBindState(): String {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
        }
        return MiHoYoSDKProxy.getInstance().userState
    }

    companion object {
        // Patch hook: when set, calls are redirected to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
