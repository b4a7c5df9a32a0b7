/*
 * Runs the Google channel's activity destroy hook: the SDK proxy singleton's onDestroy receives a
 * block that tears down GoogleIABAgent, unless m__m takes over the call at index 0.
 */
package com.torvinor.forMDKOS.lifecycle.implementation

import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent

class GoogleChannelActivityLifecycle : IActivityLifecycle {
    //NOTE 谷歌渠道的Activity生命周期钩子

    //ActivityLifeCycle接口的onDestroy方法
    override fun onDestroy() {
        val runtimeDirector = m__m
        // When m__m is set and isRedirect reports true for index 0, invocationDispatch receives
        // the call and the local body is skipped.
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>())
        } else {
            MiHoYoSDKProxy.getInstance()
                .onDestroy {
                    // The billing agent is left in place when clientType is 8.
                    if (SDKInfo.clientType != 8) {
                        GoogleIABAgent.INSTANCE.destroy()
                    }
                }
        }
    }

    companion object {
        //热修复重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
