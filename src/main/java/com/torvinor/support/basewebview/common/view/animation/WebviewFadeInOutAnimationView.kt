/*
 * Shows a full-screen colored overlay over the webview area and fades it. startHideAnimation fades
 * the overlay in over 250 ms and then calls the given listener. startShowWebviewAnimation hides
 * webviewParent and fades the overlay in and back out, and ShowWebviewAnimationListener reveals
 * webviewParent at the turning point. Both attach the overlay to parentView only when it has no
 * parent, and both skip all animation when ComboInternal.info().webviewAnimationEnable is false.
 * Every method first checks the companion's RuntimeDirector for its index and, if redirected,
 * dispatches there instead of running its own body.
 */
package com.torvinor.support.basewebview.common.view.animation

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.basewebview.common.view.WebviewEventListener
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@SuppressLint("ViewConstructor")
class WebviewFadeInOutAnimationView(context: Context, @JvmField var parentView: ViewGroup, @JvmField var webviewParent: ViewGroup) : RelativeLayout(context), WebviewEventListener {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @JvmField
    val currentView: RelativeLayout = this;

    init {
        // Left non-clickable so the overlay does not consume touches aimed at views beneath it.
        isClickable = false
        setBackgroundColor(UIConfigCenter.Colors.WEBVIEW_FADE_ANIMATION_COLOR)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun startHideAnimation(animationFinishedListener: () -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(animationFinishedListener));
            return
        }

        if (ComboInternal.info().webviewAnimationEnable) {
            val animation = AlphaAnimation(0f, 1f).apply {
                duration = 250L
                fillAfter = true
            }

            // Attaching only when parentless means repeated calls reuse the overlay that is
            // already attached instead of adding it twice.
            if (currentView.parent == null) {
                parentView.addView(currentView)
            }

            // The listener is timed by a 250 ms delay equal to the fade duration rather than by an
            // end callback, and fillAfter keeps the overlay opaque when it runs. With animation
            // disabled the listener is called at once.
            postDelayed({
                val runtimeDirector1 = m__m
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(6)) {
                    runtimeDirector1.invocationDispatch(6, null, arrayOf<Any?>(animationFinishedListener))
                    return@postDelayed
                }
                animationFinishedListener.invoke()
            }, 250L)

            startAnimation(animation)
        } else {
            animationFinishedListener.invoke()
        }
    }

    /**
     * These three event hooks add only the redirect check and otherwise defer to the
     * WebviewEventListener defaults.
     */
    override fun loadingSuccessAnimation() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>());
            return
        }

        super.loadingSuccessAnimation()
    }

    override fun loadingErrorAnimation() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>());
            return
        }

        super.loadingErrorAnimation()
    }

    override fun startLoadingAnimation() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>());
            return
        }

        super.startLoadingAnimation()
    }

    override fun startShowWebviewAnimation() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>());
            return
        }

        if (ComboInternal.info().webviewAnimationEnable) {
            // Hidden first so the webview appears only once the overlay is opaque; with animation
            // disabled its visibility is left unchanged.
            webviewParent.visibility = INVISIBLE
            val animation = AlphaAnimation(0F, 1F).apply {
                duration = 250L
                // REVERSE with one repeat plays alpha 0 to 1 over 250 ms, then 1 to 0 over another
                // 250 ms, 500 ms in all.
                repeatMode = Animation.REVERSE
                repeatCount = 1
            }

            animation.setAnimationListener(ShowWebviewAnimationListener(this))

            if (currentView.parent == null) {
                parentView.addView(currentView)
            }

            // Removal after 500 ms matches the full fade in and out; the parent check leaves the
            // overlay alone if it was already removed or moved.
            postDelayed({
                val runtimeDirector1 = m__m
                if (runtimeDirector1 != null && runtimeDirector1.isRedirect(5)) {
                    runtimeDirector1.invocationDispatch(5, null, arrayOf<Any?>(this))
                    return@postDelayed
                }

                if (currentView.parent == parentView) {
                    parentView.removeView(currentView)
                }
            }, 500L)
            startAnimation(animation)
        }
    }

    // Shows the webview again once the fade reverses; has its own redirect hook.
    private class ShowWebviewAnimationListener(private val view: WebviewFadeInOutAnimationView) : Animation.AnimationListener {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationRepeat(animation: Animation?) {
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(2)) {
                runtimeDirector1.invocationDispatch(2, this, arrayOf<Any?>(animation))
                return
            }

            // Repeat fires at the 250 ms turning point, when the overlay is fully opaque, so the
            // webview appears behind it as the overlay fades out.
            view.webviewParent.visibility = View.VISIBLE
        }

        /**
         * Start and end only run the redirect check and have no local body.
         */
        override fun onAnimationEnd(animation: Animation?) {
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(1)) {
                runtimeDirector1.invocationDispatch(1, this, arrayOf<Any?>(animation))
            }
        }

        override fun onAnimationStart(animation: Animation?) {
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(0)) {
                runtimeDirector1.invocationDispatch(0, this, arrayOf<Any?>(animation))
            }
        }
    }
}
