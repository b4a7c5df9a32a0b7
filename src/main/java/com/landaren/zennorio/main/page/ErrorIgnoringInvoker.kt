/*
 * Turns a no-argument action into a Throwable handler: any error runs the action and the Throwable
 * itself is dropped. If the companion's director is set and reports a redirect, the director gets
 * the error and the action is skipped.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

/**
 * From mainGameHomePage
 */
class ErrorIgnoringInvoker(
    private val action: Function0<Unit>
) : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect("-68ce0b56", 0)) {
            director.invocationDispatch("-68ce0b56", 0, this, e)
        } else {
            action.invoke()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
