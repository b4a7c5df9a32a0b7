/*
 * Runs the home page's startup step. It marks an area as chosen and copies the session user id to
 * Astrolabe. It then calls the given action either at once or no sooner than three seconds after
 * startTime. When either AppConfig launch flag is on, or more than three seconds have passed, the
 * action runs immediately. Otherwise the loading text is shown and an RxJava timer runs the action
 * later; that timer is stored in page.loadingTextTimer and passed to bindDestroy. After whichever
 * branch runs, an InstantLaunchTask is handed to page.runAfterLayout.
 */
package com.landaren.zennorio.main.page

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.input.UserSession
import area.SelectAreaHelper
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import config.AppConfig
import lifecycle.bindDestroy
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

class HomeStartupTask(
    private val action: Function0<Unit>,
    private val startTime: Long,
    private val page: MainGameHomePage,
    private val disposableProvider: Function0<Disposable?>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect("2bd8aff0", 0)) {
            director.invocationDispatch("2bd8aff0", 0, this, *EmptyArgs.EMPTY)
        } else {
            SelectAreaHelper.areaChosen = true
            Astrolabe.userId = UserSession.getUserId()
            // Either launch flag skips the minimum wait completely, so the loading text is never
            // shown on this path.
            if (AppConfig.module_instantLaunch || AppConfig.module_speedUpStart) {
                action.invoke()
            } else {
                val currentTime = System.currentTimeMillis()
                // Only strictly more than 3000 ms runs the action now. At exactly 3000 ms elapsed,
                // control falls to the timer branch with a delay of zero.
                if (currentTime - startTime > 3000L) {
                    action.invoke()
                } else {
                    // Keep the loading text up until three seconds have passed since start
                    val tvLoading = page.binding.tvLoading
                    tvLoading.setVisible()
                    // The delay is what remains of three seconds. With startTime 1000 ms before
                    // now, the timer fires after 2000 ms and TimerTickInvoker runs the action,
                    // while TimerErrorSwallower receives any error.
                    val disposable = applySchedulers(
                        Observable.timer(
                            3000 - (currentTime - startTime),
                            TimeUnit.MILLISECONDS
                        )
                    )
                        .subscribe(
                            TimerTickInvoker(action),
                            TimerErrorSwallower
                        )
                    // This replaces any earlier value in loadingTextTimer before bindDestroy gets
                    // page.context.
                    page.loadingTextTimer = disposable
                    val loadingTextTimer = page.loadingTextTimer
                    if (loadingTextTimer != null) {
                        loadingTextTimer.bindDestroy(page.context)
                    }
                }
            }
            // Reached on all three paths, so the instant-launch check is scheduled whether the
            // action ran at once or is still waiting on the timer.
            page.runAfterLayout(InstantLaunchTask(page, disposableProvider))
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
