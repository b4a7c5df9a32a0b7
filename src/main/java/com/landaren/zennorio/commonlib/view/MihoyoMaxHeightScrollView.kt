/*
 * A ScrollView that limits its own height to a value taken from the maxHeight layout attribute or
 * assigned later. onMeasure swaps in an AT_MOST spec whenever the cap is positive, and otherwise
 * it passes the parent's spec through unchanged. Each member can be diverted by runtimeDirector to
 * invocationDispatch before its own code runs.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config2.ResourceIds
import Shared.EmptyArgs

class MihoyoMaxHeightScrollView : ScrollView {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * No AttributeSet here, so the cap starts at 0 and stays inactive until mMaxHeight is
     * assigned.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (runtimeDirector?.isRedirect("56da2e3e", 2) == true) {
            runtimeDirector?.invocationDispatch("56da2e3e", 2, this, context, attrs)
            return
        }

        val a = context.obtainStyledAttributes(attrs, ResourceIds.ResourceStyleable.MihoyoMaxHeightScrollView)
        // When the attribute is missing, the existing value of 0 is kept; layout constants such as
        // match_parent come back negative and leave the view uncapped.
        mMaxHeight = a.getLayoutDimension(ResourceIds.ResourceStyleable.MihoyoMaxHeightScrollView_maxHeight, mMaxHeight)
        a.recycle()
    }

    var mMaxHeight: Int = 0
        get() {
            if (runtimeDirector?.isRedirect("56da2e3e", 0) == true) {
                return runtimeDirector?.invocationDispatch("56da2e3e", 0, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect("56da2e3e", 1) == true) {
                runtimeDirector?.invocationDispatch("56da2e3e", 1, this, value)
                return
            }
            // Stored without relayout, so a change shows only after the next measure.
            field = value
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (runtimeDirector?.isRedirect("56da2e3e", 3) == true) {
            runtimeDirector?.invocationDispatch("56da2e3e", 3, this, widthMeasureSpec, heightMeasureSpec)
            return
        }
        // When capped, the parent's spec is discarded entirely: an EXACTLY 200 spec with
        // mMaxHeight 500 becomes AT_MOST 500, and the child content decides within that.
        val heightSpec = if (mMaxHeight > 0) MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

}
