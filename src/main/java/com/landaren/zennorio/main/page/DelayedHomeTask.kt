/*
 * Invoking this task starts a two-second timer that reloads the page's home, keeps the
 * subscription on the page and ties it to the page context's destroy. When the shared director
 * redirects, its dispatched result is returned and nothing is scheduled.
 */
package com.landaren.zennorio.main.page

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.bindDestroy
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

class DelayedHomeTask(
    private val page: MainGameHomePage
) : Lambda<Disposable?>(0), Function0<Disposable?> {
    override fun invoke(): Disposable? {
        val director = m__m
        // A null director or a false redirect check both fall through to the local timer path.
        if (director != null && director.isRedirect("-77c7bc18", 0)) {
            return director.invocationDispatch("-77c7bc18", 0, this, *EmptyArgs.EMPTY) as Disposable?
        } else {
            // Passes 2 seconds to Observable.timer. RefreshHomeCallback reloads home, and
            // LaunchErrorSwallower drops errors.
            val disposable = applySchedulers(Observable.timer(2L, TimeUnit.SECONDS))
                .subscribe(RefreshHomeCallback(page), LaunchErrorSwallower)
            // Assigning here overwrites any earlier home reload timer reference on the page.
            page.homeReloadTimer = disposable
            // Returns the result of bindDestroy, or null when homeReloadTimer is null.
            return page.homeReloadTimer?.bindDestroy(page.context)
        }
    }

    companion object {
        /**
         * This is shared by every instance.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
