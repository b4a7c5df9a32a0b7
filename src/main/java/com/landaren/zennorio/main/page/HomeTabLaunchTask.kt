/*
 * Completes the home tab launch for one page. It hides the loading text, resets the launcher's
 * starting state and clears the page's loading flag. It then rebuilds the homepage layout,
 * refreshes login and runs the page's pending home and init work in that order. Finally it retries
 * a combo order when ServiceLocator provides one, unpauses the page, loads notifications for the
 * page's activity and calls finishHomeTabLaunch last.
 */
package com.landaren.zennorio.main.page

import app.event.DataLoader
import app.launcher.GameLauncher
import app.log.SoraLog
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import service.ServiceLocator
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

class HomeTabLaunchTask(
    private val page: MainGameHomePage
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect("28dd4f07", 0)) {
            director.invocationDispatch("28dd4f07", 0, this, *EmptyArgs.EMPTY)
        } else {
            val tvLoading = page.binding.tvLoading
            tvLoading.setGone()
            GameLauncher.resetStarting()
            page.setLoading(false)
            SoraLog.debug("launchHomeTab: call changeHomepageLayout, skipBackgroundChange")
            page.changeHomepageLayout()
            page.refreshLogin(true)
            page.runPendingHome()
            page.runPendingInit()
            // A null comboCompact only skips the retry; every later step still runs.
            val comboCompact: ComboCompact? = ServiceLocator.comboCompact
            if (comboCompact != null) {
                comboCompact.retryOrder()
            }
            page.setPaused(false)
            DataLoader.loadNotifications(page.activity)
            page.finishHomeTabLaunch()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
