/*
 * Adapts a no-argument action to a two-String callback: both strings are ignored and the action
 * runs. If the companion's director is set and reports a redirect, it receives both strings
 * instead and the action is skipped.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

/**
 * From mainGameHomePage
 */
class IgnoreArgsInvoker(
    private val action: Function0<Unit>
) : Lambda<Unit>(2), Function2<String, String, Unit> {
    override fun invoke(s: String, s1: String) {
        val director = m__m
        if (director != null && director.isRedirect("-68ce0b57", 0)) {
            director.invocationDispatch("-68ce0b57", 0, this, s, s1)
        } else {
            action.invoke()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
