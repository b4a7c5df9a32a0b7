/*
 * A RecyclerView whose height can be capped by a layout attribute. The cap is read during XML
 * inflation and applied on every measure pass by replacing the height spec. Every member first
 * lets runtimeDirector decide whether the call goes to invocationDispatch instead of the local
 * body.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config2.ResourceIds
import Shared.EmptyArgs

/**
 * 提供一个设置项目中最大高度属性的RecycleView
 */
class MihoyoMaxHeightRecycleView : RecyclerView {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Created from code, so no attributes are read and mMaxHeight stays 0, meaning no cap until it
     * is assigned.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (runtimeDirector?.isRedirect("5b95be2c", 2) == true) {
            runtimeDirector?.invocationDispatch("5b95be2c", 2, this, context, attrs)
            return
        }

        val a = context.obtainStyledAttributes(attrs, ResourceIds.ResourceStyleable.MihoyoMaxHeightRecycleView)
        // getLayoutDimension returns the current value when the attribute is absent, and it can
        // return match_parent or wrap_content as -1 or -2; onMeasure treats those like 0.
        mMaxHeight = a.getLayoutDimension(ResourceIds.ResourceStyleable.MihoyoMaxHeightRecycleView_rvMaxHeight, mMaxHeight)
        a.recycle()
    }

    var mMaxHeight: Int = 0
        get() {
            if (runtimeDirector?.isRedirect("5b95be2c", 0) == true) {
                return runtimeDirector?.invocationDispatch("5b95be2c", 0, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect("5b95be2c", 1) == true) {
                runtimeDirector?.invocationDispatch("5b95be2c", 1, this, value)
                return
            }
            // Assigning the cap does not request a layout by itself, so the new value applies on
            // the next measure pass.
            field = value
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (runtimeDirector?.isRedirect("5b95be2c", 3) == true) {
            runtimeDirector?.invocationDispatch("5b95be2c", 3, this, widthMeasureSpec, heightMeasureSpec)
            return
        }
        // A positive cap replaces the parent's spec with AT_MOST: with mMaxHeight 300 and 800 px
        // of rows, the list measures 300 and scrolls, while 200 px of rows keeps 200.
        val heightSpec = if (mMaxHeight > 0) MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

}
