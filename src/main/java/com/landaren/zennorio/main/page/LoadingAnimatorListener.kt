/*
 * Animator listener that, when the animation ends, can record a timestamp on the page and show its
 * loading image, then runs an optional follow-up. Repeat, cancel and start do nothing beyond the
 * hotfix hook check.
 */
package com.landaren.zennorio.main.page

import android.animation.Animator
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoadingAnimatorListener(
    private val showLoading: Boolean,
    private val page: MainGameHomePage,
    private val onEnd: (() -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
        val m__m = LoadingAnimatorListener.m__m
        if (m__m != null && m__m.isRedirect("-5f074a65", 0)) {
            m__m.invocationDispatch("-5f074a65", 0, this, animator)
            return
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        val m__m = LoadingAnimatorListener.m__m
        if (m__m != null && m__m.isRedirect("-5f074a65", 1)) {
            m__m.invocationDispatch("-5f074a65", 1, this, animator)
            return
        }
        // When showLoading is true, page.timestamp is set to the current wall-clock milliseconds
        // as ivLoading becomes visible; when it is false, neither is touched.
        if (showLoading) {
            page.timestamp = System.currentTimeMillis()
            page.binding.ivLoading.setVisible()
        }
        // onEnd runs whatever the value of showLoading, after any change to the loading view; a
        // null onEnd is skipped.
        onEnd?.invoke()
    }

    override fun onAnimationCancel(animator: Animator) {
        val m__m = LoadingAnimatorListener.m__m
        if (m__m != null && m__m.isRedirect("-5f074a65", 2)) {
            m__m.invocationDispatch("-5f074a65", 2, this, animator)
            return
        }
    }

    override fun onAnimationStart(animator: Animator) {
        val m__m = LoadingAnimatorListener.m__m
        if (m__m != null && m__m.isRedirect("-5f074a65", 3)) {
            m__m.invocationDispatch("-5f074a65", 3, this, animator)
            return
        }
    }

    companion object {
        // Hotfix runtime hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
