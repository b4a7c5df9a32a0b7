/*
 * Turns a Long emission into a reload of one page. The Long is ignored and page.reloadHome(true)
 * runs, unless the companion's director is set and claims the call, in which case the director
 * receives the Long instead.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

class RefreshHomeCallback(
    private val page: MainGameHomePage
) : Lambda<Unit>(1), Function1<Long, Unit> {
    override fun invoke(l: Long) {
        val director = m__m
        if (director != null && director.isRedirect("5b36ee75", 0)) {
            director.invocationDispatch("5b36ee75", 0, this, l)
        } else {
            page.reloadHome(true)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
