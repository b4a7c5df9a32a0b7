/*
 * Starts the game straight from the home page, but only when AppConfig.module_instantLaunch is on
 * and the settings enable launcher v2. In that case it logs, calls page.launchGame(4) and then
 * invokes disposableProvider. If either check fails, the task does nothing.
 */
package com.landaren.zennorio.main.page

import app.config3.SettingKeys
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import config.AppConfig
import io.reactivex.disposables.Disposable
import app.log.SoraLog
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

class InstantLaunchTask(
    private val page: MainGameHomePage,
    private val disposableProvider: Function0<Disposable?>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect("-67938781", 0)) {
            director.invocationDispatch("-67938781", 0, this, *EmptyArgs.EMPTY)
        } else {
            // Both conditions must hold; with only one of them set, neither launchGame nor
            // disposableProvider is called.
            if (AppConfig.module_instantLaunch && SettingKeys.settings.isLauncherV2Enabled()) {
                SoraLog.debug("MainGameHomePage: begin call launcher")
                page.launchGame(4)
                disposableProvider.invoke()
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
