/*
 * Fades out the page's instant-launch view by animating its alpha from 1 to 0 over 500 ms, with
 * InstantLaunchFadeListener handling the end of the animation.
 */
package com.landaren.zennorio.main.page

import android.animation.ObjectAnimator
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class InstantLaunchFadeAction(private val page: MainGameHomePage) : Function0<Unit> {
    override fun invoke() {
        val m__m = InstantLaunchFadeAction.m__m
        if (m__m != null && m__m.isRedirect("-123b56db", 0)) {
            m__m.invocationDispatch("-123b56db", 0, this, *EmptyArgs.EMPTY)
            return
        }
        ObjectAnimator
            .ofFloat(page.binding.flInstantLaunch, "alpha", 1f, 0f)
            .apply {
                duration = 500L
                // The listener is added before start() so it gets the end callback; without it the
                // view would stay in the layout at zero alpha.
                addListener(InstantLaunchFadeListener(page))
            }.start()
    }

    companion object {
        // Hotfix runtime hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
