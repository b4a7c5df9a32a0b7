/*
 * A single shared Throwable handler that discards each error, except that it forwards the error to
 * the director when that field is set and reports a redirect for its key.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

/**
 * From mainGameHomePage
 */
object DialogErrorSwallower : Lambda<Unit>(1), Function1<Throwable, Unit> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(e: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect("5e1132b", 0)) {
            director.invocationDispatch("5e1132b", 0, this, e)
        }
    }
}
