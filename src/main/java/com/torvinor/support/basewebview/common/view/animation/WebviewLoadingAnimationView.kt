/*
 * Full-screen loading overlay with a layered background and a centered icon that spins while it
 * scales in. startLoadingAnimation resets the recorded start time, stores an offset and attaches
 * the view to parentView. onAttachedToWindow then builds the icon rotation, the scale-in and a
 * background fade-in, all scheduled at the current animation time plus that offset.
 * IconScaleAnimationListener records when the scale-in begins. stopLoadingAnimationView reads that
 * record to choose its delay before it scales the icon out, fades the background and detaches the
 * view. Each method first checks the companion's RuntimeDirector for its index.
 */
package com.torvinor.support.basewebview.common.view.animation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@SuppressLint("ViewConstructor")
class WebviewLoadingAnimationView(context: Context, @JvmField var parentView: ViewGroup) : RelativeLayout(context) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @JvmField
    val currentView: RelativeLayout = this
    @JvmField
    var imageView: ImageView
    /**
     * Stays 0 until the icon scale-in starts; only its zero or non-zero state is read, by
     * stopLoadingAnimationView.
     */
    @JvmField
    var loadingAnimStartTime = 0L
    /**
     * Milliseconds added to the animation clock when onAttachedToWindow schedules the icon and
     * background animations.
     */
    @JvmField
    var loadingAnimOffsetTime = 0L
    @JvmField
    var rotateAnimation: RotateAnimation
    /**
     * Rebuilt on each attach; stopLoadingAnimationView later appends the scale-out to it.
     */
    @JvmField
    var iconAnimationSet: AnimationSet? = null

    init {
        val maskBg = DrawableUtils.getTileBitmapDrawable(context, "sdk/img/webview_loading_bg_overlap_default.png")
        val bgDrawable: Drawable? = DrawableUtils.getDrawable(context, if (ScreenUtils.isPortrait(context)) "sdk/img/webview_bg_loading_v_default.png" else "sdk/img/webview_loading_bg_base_default.png")
        // Without a tile mask only the base image is used. Otherwise the mask is drawn first with
        // the base image above it, and the base image alone is the fallback if building the layers
        // throws.
        if (maskBg == null) {
            background = bgDrawable
        } else {
            try {
                background = LayerDrawable(arrayOf(maskBg, bgDrawable))
            } catch (e: Exception) {
                currentView.background = bgDrawable
            }
        }

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView = ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(ScreenUtils.getPx(context, 90), ScreenUtils.getPx(context, 90)).apply {
                addRule(CENTER_IN_PARENT)
            }
            setImageDrawable(DrawableUtils.getDrawable(context, "sdk/img/webview_loading_animation_icon_default.png", ScreenUtils.getPx(context, 90), ScreenUtils.getPx(context, 90)))
        }
        addView(imageView)
        // Rotating from 360 to 0 degrees about the view centre turns counter-clockwise, one full
        // turn per 2000 ms, at constant speed and without end.
        rotateAnimation = RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            repeatCount = Animation.INFINITE
            duration = 2000L
            interpolator = LinearInterpolator()
        }
    }

    fun startLoadingAnimation(loadingAnimOffsetTime: Long = 0L) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(loadingAnimOffsetTime));
            return
        }

        // The animations themselves start in onAttachedToWindow, so the stored offset takes effect
        // only on the next attach; with animation disabled nothing here changes.
        if (ComboInternal.info().webviewAnimationEnable) {
            loadingAnimStartTime = 0L
            this.loadingAnimOffsetTime = loadingAnimOffsetTime
            if (currentView.parent == null) {
                parentView.addView(currentView)
            }
        }
    }

    fun forceRemoveFromParent() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>());
            return
        }

        // Detaches only if parentView still holds the view. The background is cleared first and
        // nothing shown restores it, so a later attach shows no background.
        if (currentView.parent == parentView) {
            currentView.background = null
            parentView.removeView(currentView)
        }
    }

    public override fun onAttachedToWindow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>());
            return
        }

        super.onAttachedToWindow()
        // Clears any earlier run so each attach starts again from icon scale 0 and background
        // alpha 0.
        currentView.clearAnimation()
        imageView.clearAnimation()
        iconAnimationSet = AnimationSet(false)
        // Example: with the clock at 10000 ms and an offset of 300, the icon set and the
        // background fade both start at 10300 ms.
        val animStartTime = AnimationUtils.currentAnimationTimeMillis() + loadingAnimOffsetTime
        iconAnimationSet?.setStartTime(animStartTime)
        iconAnimationSet?.addAnimation(rotateAnimation)
        iconAnimationSet?.addAnimation(initScaleAnimation(0F, 1F, animationListener = IconScaleAnimationListener(this)))
        // Assigned through the animation property plus invalidate rather than startAnimation,
        // which would reset the start time to the first frame and drop the offset.
        imageView.animation = iconAnimationSet
        imageView.invalidate()
        currentView.animation = initBackgroundAlphaAnimation(0F, 1F, startTime = animStartTime)
        currentView.invalidate()
    }

    fun stopLoadingAnimationView() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>());
            return
        }

        if (currentView.parent == null) {
            return
        }

        // Example: stopping before the scale-in has started gives a 590 ms wait, then a 170 ms
        // scale-out and fade, with removal at 760 ms; once the scale-in has started the times are
        // 170 ms and 340 ms.
        val delay = if (loadingAnimStartTime != 0L) 170L else 590L
        postDelayed({
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(6)) {
                runtimeDirector1.invocationDispatch(6, null, arrayOf<Any?>(this));
                return@postDelayed
            }

            // Skipped if the view was detached during the wait, for instance by
            // forceRemoveFromParent.
            if (currentView.parent != null) {
                iconAnimationSet?.addAnimation(initScaleAnimation())
                currentView.startAnimation(initBackgroundAlphaAnimation())
            }
        }, delay)
        postDelayed({
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(7)) {
                runtimeDirector1.invocationDispatch(7, null, arrayOf<Any?>(this));
                return@postDelayed
            }

            // Runs 170 ms after the fade starts, once the fade has had its full duration, and
            // detaches only if parentView still holds the view.
            if (currentView.parent == parentView) {
                imageView.clearAnimation()
                currentView.clearAnimation()
                parentView.removeView(currentView)
            }
        }, delay + 170L)
    }

    private fun initScaleAnimation(fromScale: Float = 1f, toScale: Float = 0f, duration: Long = 170L, animationListener: Animation.AnimationListener? = null): ScaleAnimation {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(fromScale, toScale, duration, animationListener)) as ScaleAnimation;
        }

        // The pivot is the icon centre: if getPx returns 270 for 90, both pivots are 135 px.
        // fillAfter keeps the end scale, so the scale-out leaves the icon at size 0.
        return ScaleAnimation(fromScale, toScale, fromScale, toScale, (ScreenUtils.getPx(context, 90) / 2).toFloat(), (ScreenUtils.getPx(context, 90) / 2).toFloat()).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            fillAfter = true
            if (animationListener != null) {
                setAnimationListener(animationListener)
            }
        }
    }

    /**
     * The defaults describe the 170 ms fade-out. A given startTime aligns the fade with the icon
     * set instead of starting it on the first frame.
     */
    private fun initBackgroundAlphaAnimation(fromAlpha: Float = 1f, toAlpha: Float = 0f, duration: Long = 170L, startTime: Long? = null): AlphaAnimation {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(fromAlpha, toAlpha, duration, startTime)) as AlphaAnimation;
        }

        return AlphaAnimation(fromAlpha, toAlpha).apply {
            this.duration = duration
            fillAfter = true
            if (startTime != null) {
                this.startTime = startTime
            }
            interpolator = LinearInterpolator()
        }
    }

    // Records when the icon scale-in actually starts; has its own redirect hook.
    private class IconScaleAnimationListener(private val view: WebviewLoadingAnimationView) : Animation.AnimationListener {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun onAnimationStart(animation: Animation?) {
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(0)) {
                runtimeDirector1.invocationDispatch(0, this, arrayOf<Any?>(animation));
                return
            }

            // Wall-clock time is stored, but stopLoadingAnimationView only tests it against zero.
            view.loadingAnimStartTime = System.currentTimeMillis()
        }

        override fun onAnimationEnd(animation: Animation?) {
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(1)) {
                runtimeDirector1.invocationDispatch(1, this, arrayOf<Any?>(animation));
                return
            }
        }

        override fun onAnimationRepeat(animation: Animation?) {
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(2)) {
                runtimeDirector1.invocationDispatch(2, this, arrayOf<Any?>(animation));
                return
            }
        }
    }
}
