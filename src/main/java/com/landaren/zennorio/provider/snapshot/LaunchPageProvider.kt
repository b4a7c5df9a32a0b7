/*
 * Puts the main activity's home screen into its launch state and takes it back out. openPage shows
 * the login button. When module_instantLaunch or module_speedUpStart is on, it also shows the
 * instant-launch views. closePage hides the same buttons under the same flag check. Views are
 * found by id, and any missing one is skipped.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import config.AppConfig
import app.language2.LanguageManager
import app.context.AppResources

@Route(name = "LaunchPageProvider", path = "/home/launch")
class LaunchPageProvider : IPageProvider {

    override fun buildParams(querys: Map<String, String>): Map<String, Any?> =
        super.buildParams(querys)

    override fun captureDelayMs(): Long = super.captureDelayMs()

    override fun snapshotScanRoots(): List<View> = super.snapshotScanRoots()

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // Both flags lead to the same branch. With both off, only the login button is touched.
        if (AppConfig.module_instantLaunch || AppConfig.module_speedUpStart) {
            val flInstantLaunch = activity.findViewById<View>(AppResources.ViewIds.flInstantLaunch)
            flInstantLaunch?.apply {
                setVisible()
                // Alpha is set to 1 on each view so that it is fully opaque, whatever alpha it
                // held before.
                alpha = 1f
            }
            val vSplashBgLogo = activity.findViewById<View>(AppResources.ViewIds.vSplashBgLogo)
            vSplashBgLogo?.alpha = 1f
            val tvStartGame = activity.findViewById<TextView>(AppResources.ViewIds.tvStartGame)
            tvStartGame?.apply {
                alpha = 1f
                text = LanguageManager.translate("instant_launch_click_tip")
                setVisible()
            }
            (activity as? MiHoYoCloudMainActivity)?.resetHomePage()
        }
        // The login button is shown regardless of the flags.
        val btnLogin = activity.findViewById<TextView>(AppResources.ViewIds.btnLogin)
        btnLogin?.apply {
            text = LanguageManager.translate("main_page_login_tip")
            setVisible()
        }

    }

    override fun closePage() {
        // closePage takes no activity, so it looks up the main activity instance instead. If that
        // instance is null, nothing is hidden.
        val mainActivity = MiHoYoCloudMainActivity.getInstance()?.get()
        val btnLogin = mainActivity?.findViewById<View?>(AppResources.ViewIds.btnLogin)
        btnLogin?.apply { setGone() }
        if (AppConfig.module_instantLaunch || AppConfig.module_speedUpStart) {
            val tvStartGame = mainActivity?.findViewById<View?>(AppResources.ViewIds.tvStartGame)
            tvStartGame?.apply { setGone() }
            val flInstantLaunch = mainActivity?.findViewById<View?>(AppResources.ViewIds.flInstantLaunch)
            flInstantLaunch?.apply { setGone() }
        }
    }

    override fun init(context: Context?) = super.init(context)

}
