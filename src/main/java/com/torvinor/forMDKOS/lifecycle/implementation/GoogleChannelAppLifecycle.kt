/*
 * Runs order retries for the Google channel when the app comes to the foreground: the SDK proxy's
 * onAppForward receives a block that picks one retry implementation by a gray switch, unless m__m
 * takes over at index 0.
 */
package com.torvinor.forMDKOS.lifecycle.implementation

import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle
import com.torvinor.framework.drm.DrmManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry

class GoogleChannelAppLifecycle : IAppLifecycle {
    //NOTE 谷歌渠道应用程序生命周期钩子
    //成员函数
    override fun onAppForward() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>())
        } else {
            MiHoYoSDKProxy.getInstance()
                .onAppForward {
                    //按灰度开关选择新版或旧版谷歌支付的订单重试
                    if (DrmManager.isGray("isGooglePayV2")) {
                        OrderRetry.INSTANCE.retry()
                    } else {
                        GoogleOrderRetry.INSTANCE.retry()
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
