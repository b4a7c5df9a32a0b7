/*
 * A no-argument action bound to one page that hides that page's loading text when called. If the
 * companion's director is set and reports a redirect for its key, the call goes to the director
 * with an empty argument array, and the text is left as it is.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

/**
 * From mainGameHomePage
 */
class HideLoadingAction(
    private val page: MainGameHomePage
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect("-68ce0b58", 0)) {
            director.invocationDispatch("-68ce0b58", 0, this, *EmptyArgs.EMPTY)
        } else {
            val tvLoading = page.binding.tvLoading
            tvLoading.setGone()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
