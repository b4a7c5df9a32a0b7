/*
 * The tick handler for HomeStartupTask's loading-text timer. The tick value is ignored and the
 * wrapped action runs, unless the companion's director is set and claims the call, which then gets
 * the tick.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

class TimerTickInvoker(
    private val action: Function0<Unit>
) : Lambda<Unit>(1), Function1<Long, Unit> {
    override fun invoke(l: Long) {
        val director = m__m
        if (director != null && director.isRedirect("-67938783", 0)) {
            director.invocationDispatch("-67938783", 0, this, l)
        } else {
            action.invoke()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
