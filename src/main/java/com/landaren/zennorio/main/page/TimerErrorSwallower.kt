/*
 * The error handler for HomeStartupTask's loading-text timer. It drops the Throwable unless the
 * director field is set and reports a redirect, which then receives it.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

object TimerErrorSwallower : Lambda<Unit>(1), Function1<Throwable, Unit> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(e: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect("-67938782", 0)) {
            director.invocationDispatch("-67938782", 0, this, e)
        }
    }
}
