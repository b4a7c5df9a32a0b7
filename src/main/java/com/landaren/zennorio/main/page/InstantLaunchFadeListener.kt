/*
 * Animator listener for the instant-launch fade that calls setGone on the page's flInstantLaunch
 * view when the animation ends. Each of the four callbacks first checks the hotfix hook under its
 * own index, and only the end callback does work of its own.
 */
package com.landaren.zennorio.main.page

import android.animation.Animator
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class InstantLaunchFadeListener(private val page: MainGameHomePage) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        val m__m = InstantLaunchFadeListener.m__m
        // Index 1 belongs to the end callback; a redirect skips the setGone call.
        if (m__m != null && m__m.isRedirect("-5bb0e611", 1)) {
            m__m.invocationDispatch("-5bb0e611", 1, this, animator)
            return
        }
        // Android also calls onAnimationEnd after a cancel, so the view is hidden whether the fade
        // finishes or is cancelled.
        page.binding.flInstantLaunch.setGone()
    }

    override fun onAnimationRepeat(animator: Animator) {
        val m__m = InstantLaunchFadeListener.m__m
        if (m__m != null && m__m.isRedirect("-5bb0e611", 0)) {
            m__m.invocationDispatch("-5bb0e611", 0, this, animator)
            return
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        val m__m = InstantLaunchFadeListener.m__m
        if (m__m != null && m__m.isRedirect("-5bb0e611", 2)) {
            m__m.invocationDispatch("-5bb0e611", 2, this, animator)
            return
        }
    }

    override fun onAnimationStart(animator: Animator) {
        val m__m = InstantLaunchFadeListener.m__m
        if (m__m != null && m__m.isRedirect("-5bb0e611", 3)) {
            m__m.invocationDispatch("-5bb0e611", 3, this, animator)
            return
        }
    }

    companion object {
        // Hotfix runtime hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
