/*
 * Reveals the clSelectQualityMode panel from MainActivity's binding and stops touches from passing
 * through it. A posted 150 ms animator then moves the panel's bottom margin down to zero frame by
 * frame, and llNetStateV2 is made visible as well. Each method first offers itself to m__m under
 * key "-1829193f", at index 0, 1 or 2.
 */
package com.landaren.gamecloud.playcenter.main

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.dpToPx
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util.setVisible

@Suppress("unused")
class SelectQualityModeBlock(val activity: MainActivity) : Function0<Unit> {

    companion object {

        // Hotfix hook: when set, calls are handed to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Runs on every animator frame, and the Int cast holds because slideInQualityMode builds
         * the animator with ofInt.
         */
        @JvmStatic
        fun updateBottomMargin(activity: MainActivity, animation: ValueAnimator) {
            val director = m__m
            if (director != null && director.isRedirect("-1829193f", 1)) {
                director.invocationDispatch("-1829193f", 1, null, activity, animation)
            } else {
                val value = animation.animatedValue as Int
                (activity.binding.clSelectQualityMode.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin = value
                }.also {
                    // Assigning the params back makes the view request layout. Mutating the object
                    // alone would not move the panel.
                    activity.binding.clSelectQualityMode.layoutParams = it
                }
            }
        }

        @JvmStatic
        fun slideInQualityMode(activity: MainActivity) {
            val director = m__m
            if (director != null && director.isRedirect("-1829193f", 2)) {
                director.invocationDispatch("-1829193f", 2, null, activity)
            } else {
                // Starts at 84 dp converted by dpToPx and ends at 0.
                ValueAnimator.ofInt(84.dpToPx(), 0).apply {
                    duration = 150
                    addUpdateListener {
                        updateBottomMargin(activity, it)
                    }
                }.start()
            }
        }
    }

    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect("-1829193f", 0)) {
            director.invocationDispatch("-1829193f", 0, this, *emptyArray<Any>())
        } else {

            activity.binding.clSelectQualityMode.setVisible()
            // QualityModeTouchConsumer returns true unless patched, so the panel consumes every
            // touch.
            activity.binding.clSelectQualityMode.setOnTouchListener(QualityModeTouchConsumer())
            activity.binding.clSelectQualityMode.post {
                slideInQualityMode(activity)
            }

            activity.binding.llNetStateV2.setVisible()
        }
    }
}
