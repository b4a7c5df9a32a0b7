/*
 * Configures and starts the SDK. Environment and language go straight to MiHoYoSDKProxy, and init
 * builds a GameConfig from channel params, the device id and the current SdkConfig language before
 * calling the proxy's init. The init result comes back through SdkInitCallback, which shares
 * initCallbackFlag with its owning module to block re-entrant reports. Each method first offers
 * the call to the RuntimeDirector in m__m at its own index and skips its body when that call is
 * redirected.
 */
package com.torvinor.forMDKOS.module.implementation


import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import Shared.EmptyArgs

class CommonConfigModule : IConfigModule {

    /**
     * This is true only while a result is being delivered to the caller. It is shared by success
     * and failure and by every SdkInitCallback of this module.
     */
    @JvmField
    var initCallbackFlag = false

    override fun setEnv(env: String?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(env))
            return
        }
        MiHoYoSDKProxy.getInstance().setEnv(env)
    }

    override fun setLanguage(language: String?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(language))
            return
        }
        MiHoYoSDKProxy.getInstance().setLang(language)
        // Besides the proxy, the language is also handed to LoginTrackerHelper as a common
        // parameter.
        LoginTrackerHelper.addLanguageCommonParam(language)
    }

    override fun setGameResType(resType: String?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(resType))
            return
        }
    }

    override fun init(callback: InitCallback?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(callback))
            return
        }
        // Any Throwable from reading channel params or from init is logged and reported to the
        // caller's callback through onFailed.
        try {
            val data = SDKData.instance.channelParams
            val gameConfig = GameConfig()
            gameConfig.gameKey = data.gameBiz
            gameConfig.appKey = data.cpAppKey
            gameConfig.deviceId = SDKInfo.deviceId()
            // The language is read from SdkConfig at this moment, so it is whatever SdkConfig
            // holds when init runs.
            gameConfig.lang = SdkConfig.getInstance().lang
            MiHoYoSDKProxy.getInstance().init(gameConfig, SdkInitCallback(this, callback))

        } catch (e: Throwable) {
            ComboLog.e("init exception", e)
            // This failure passes the same flag guard as failures the SDK reports. A Throwable
            // with no message falls back to its toString text.
            SdkInitCallback(this, callback).onFailed(e.message ?: e.toString())
        }
    }

    // Reports the SDK init result to the caller once per result, guarded by initCallbackFlag.
    private class SdkInitCallback(
        private val module: CommonConfigModule,
        private val callback: InitCallback?
    ) : InitCallback {

        override fun onSuccess() {
            val runtimeDirector = m__m
            if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
            if (!module.initCallbackFlag) {
                module.initCallbackFlag = true
                // initFinish runs before the caller hears of success, and only on success;
                // onFailed never calls it.
                MiHoYoSDKProxy.getInstance().initFinish()
                callback?.onSuccess()
                // Resetting the flag lets a later result be reported. For example, if
                // callback.onSuccess synchronously triggers onFailed, the flag is still true
                // there, so that failure is dropped.
                module.initCallbackFlag = false
            }
        }

        override fun onFailed(s: String) {
            val runtimeDirector = m__m
            if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(s))
                return
            }
            if (!module.initCallbackFlag) {
                module.initCallbackFlag = true
                callback?.onFailed(s)
                module.initCallbackFlag = false
            }
        }

        companion object {
            // Patch hook: when set, calls are redirected to it.
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Patch hook: when set, calls are redirected to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
