/*
 * Shows the qualityModeV2 root from MainActivity's binding, consumes touches on it, and posts a
 * 150 ms animation of its end margin from startValue to 0. llNetStateV2 is also made visible.
 * Every method first checks m__m under key "60ac2125", at index 0, 1 or 2.
 */
package com.landaren.gamecloud.playcenter.main

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util.setVisible

@Suppress("unused")
class SelectQualityModeBlockV2(val activity: MainActivity,val startValue:Int) : Function0<Unit> {

    companion object {

        // Hotfix hook: when set, calls are handed to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Called once per animator frame. The Int cast matches the ofInt animator built in
         * slideInQualityModeV2.
         */
        @JvmStatic
        private fun updateEndMargin(activity: MainActivity, animation: ValueAnimator) {
            val director = m__m
            if (director != null && director.isRedirect("60ac2125", 1)) {
                director.invocationDispatch("60ac2125", 1, null, activity, animation)
            } else {
                val value = animation.animatedValue as Int
                (activity.binding.qualityModeV2.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginEnd = value
                }.also {
                    // Writing the params back triggers a new layout, which is what makes each new
                    // margin visible.
                    activity.binding.qualityModeV2.root.layoutParams = it
                }
            }
        }

        @JvmStatic
        fun slideInQualityModeV2(startValue:Int, activity: MainActivity) {
            val director = m__m
            if (director != null && director.isRedirect("60ac2125", 2)) {
                // Static methods pass null as the receiver, followed by their arguments in
                // declaration order.
                director.invocationDispatch("60ac2125", 2, null,startValue, activity)
            } else {
                ValueAnimator.ofInt(startValue, 0).apply {
                    duration = 150
                    addUpdateListener {
                        updateEndMargin(activity, it)
                    }
                }.start()
            }
        }
    }

    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect("60ac2125", 0)) {
            director.invocationDispatch("60ac2125", 0, this, *emptyArray<Any>())
        } else {

            activity.binding.qualityModeV2.root.setVisible()
            // QualityModeTouchConsumerV2 returns true unless patched, so touches stop at this
            // view.
            activity.binding.qualityModeV2.root.setOnTouchListener(
                QualityModeTouchConsumerV2()
            )
            // The animation is queued on the view's message loop, so it starts only after invoke
            // has returned.
            activity.binding.qualityModeV2.root.post {
                slideInQualityModeV2(startValue,activity)
            }

            activity.binding.llNetStateV2.setVisible()
        }
    }
}
