/*
 * A shared Throwable handler that ignores the error, unless the director field is set and reports
 * a redirect for its key, in which case the error is forwarded.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

object LaunchErrorSwallower : Lambda<Unit>(1), Function1<Throwable, Unit> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(e: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect("5b36ee76", 0)) {
            director.invocationDispatch("5b36ee76", 0, this, e)
        }
    }
}
