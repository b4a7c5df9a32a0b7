/*
 * Runs after a successful cloud game login. It reports the event, sets up SDK and wallet state for
 * the signed-in user and flushes pending notifications. It then starts area selection, whose
 * confirm and error outcomes both lead into the same home startup task. The login data argument is
 * used only when the call is redirected.
 */
package com.landaren.zennorio.main.page

import app.analytics.AdEventReporter
import config.AppConfig
import area.SelectAreaHelper
import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.gamecloud.playcenter.ActivityTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.input.UserSession
import app.input.WalletDataCenter
import app.log.SoraLog
import app.playcenter.SdkHolder
import app.web.RuntimeConfigManager

class LoginFinishCallback(private val page: MainGameHomePage)
    : Function1<BaseBean<GameLoginBean>, Unit> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


    
    override fun invoke(data: BaseBean<GameLoginBean>) {
        if (runtimeDirector?.isRedirect("27953adb", 0) == true) {
            runtimeDirector?.invocationDispatch("27953adb", 0, this, data)
            return
        }

        SoraLog.debug("MainGameHomePage: cloud game login finish")
        if (AppConfig.isOversea) {
            AdEventReporter.logEvent("event_login", null)
        }
        if (ActivityTracker.isPluginInstalled) {
            SdkHolder.getService()?.setSdkRuntimeEnvironment(
                0,
                RuntimeConfigManager.getConfig().appEnv.env,
                UserSession.getUserId(),
                DevicesUtils.getDeviceId(page.context)
            )
        }
        TorviNorHolderFactory.getTorviNorHolder()?.getCookieTokenCloud()
        // The role id joins device id, user id and current milliseconds with underscores, for
        // example "d1_42_<millis>", so each login produces a new value.
        WalletDataCenter.setRoleId("${DevicesUtils.getDeviceId(page.activity)}_${UserSession.getUserId()}_${System.currentTimeMillis()}")
        // The loaded flag is cleared before page.callback is registered through whenLoaded.
        WalletDataCenter.setLoaded(false)
        WalletDataCenter.whenLoaded(page.callback)

        // run pending notify
        page.runPendingNotify()


        // Because this is taken before area selection, the time handed to HomeStartupTask also
        // covers any area dialog.
        val startAppStartTime = System.currentTimeMillis()

        val delayTask = DelayedHomeTask(page)
        val launchTask: Function0<Unit> = HomeTabLaunchTask(page)


        val homeStartupTask = HomeStartupTask(launchTask, startAppStartTime, page, delayTask)

        SoraLog.debug("MainGameHomePage: begin initArea")
        val context = page.context
        val dismissLoadingAction = HideLoadingAction(page)


        // the two optional arguments after the context keep their defaults
        SelectAreaHelper.selectAndConfirmArea(
            context,
            beforePopDialog = dismissLoadingAction,
            onConfirmed = IgnoreArgsInvoker(homeStartupTask),
            onError = ErrorIgnoringInvoker(homeStartupTask)
        )


    }

}
