package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.app.Activity
import com.landaRen.support.utils.LogUtils

/**
 * cashier SDK 的前端启动入口。
 *
 * 复用 [WebCheckoutWebActivity] 承接 checkout url。
 *
 * hostActivity 仅用于在线程切换前做最小存活校验（避免在已结束的宿主 Activity 上拉起新前端）。
 */
internal object WebCheckoutFrontendLauncher {

    /**
     * 打开 cashier 承接的 checkout 前端页。
     *
     * 若当前传入的 [hostActivity] 为空或已结束，
     * 则直接忽略，不继续拉起新的 checkout 前端，避免在悬空上下文上创建视图。
     */
    fun launch(hostActivity: Activity?, url: String, sessionId: String) {
        if (hostActivity == null) {
            LogUtils.w("WebCheckoutFrontendLauncher launch skipped: hostActivity is null")
            return
        }
        LogUtils.d("WebCheckoutFrontendLauncher URL: " + url)
        hostActivity.runOnUiThread {
            if (hostActivity.isFinishing || hostActivity.isDestroyed) {
                LogUtils.w("WebCheckoutFrontendLauncher launch skipped: hostActivity already finishing.")
                return@runOnUiThread
            }
            WebCheckoutWebActivity.start(
                hostActivity,
                url,
                sessionId
            )
        }
    }
}
