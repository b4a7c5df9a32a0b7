/*
 * A NestedScrollView whose height can be pinned to fixedHeight, capped by the parent's size limit.
 * When fixedHeight is null it measures as usual. Setting the property requests a layout only when
 * the value changes, and onMeasure reads it on the next pass.
 */
package com.torvinor.module.ua.view

import android.content.Context
import androidx.core.widget.NestedScrollView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FlexibleHeightScrollView(context: Context) : NestedScrollView(context) {
    companion object {
        // Hotfix redirection hook, assigned by the patch runtime.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var fixedHeight: Int? = null
        set(value) {
            // When redirected, the new value is not stored here and no layout is requested.
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf(value))
                    return
                }
            }
            // Equal values skip the relayout, and assigning null returns the view to normal
            // measurement.
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(widthMeasureSpec, heightMeasureSpec))
                return
            }
        }
        if (fixedHeight == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        // UNSPECIFIED uses fixedHeight as it is, while EXACTLY and AT_MOST take the smaller of it
        // and the spec size. For example, fixedHeight 600 under AT_MOST 400 gives 400, and under
        // AT_MOST 900 it gives 600.
        val calculatePassHeight = when (heightSpecMode) {
            MeasureSpec.UNSPECIFIED -> {
                fixedHeight!!
            }

            else -> {
                kotlin.math.min(fixedHeight!!, heightSpecSize)
            }
        }
        // The height is always passed down as EXACTLY, so the view takes that height even when its
        // content is shorter.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(calculatePassHeight, MeasureSpec.EXACTLY))
    }
}
