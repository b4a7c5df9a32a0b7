package com.torvinor.module.ua.view

import android.content.Context
import android.widget.LinearLayout
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * LinearLayout capped at maxHeight unless the parent requires an exact height.
 */
internal class MaxHeightLinearLayout : LinearLayout {
    companion object {
        // Hotfix redirection hook, assigned by the patch runtime.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private val maxHeight: Int

    constructor(context: Context, maxHeight: Int) : super(context) {
        this.maxHeight = maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, arrayOf(widthMeasureSpec, heightMeasureSpec))
                return
            }
        }
        var pHeightMeasureSpec = heightMeasureSpec
        try {
            val specMode = MeasureSpec.getMode(heightMeasureSpec)
            val specSize = MeasureSpec.getSize(heightMeasureSpec)
            // An EXACTLY spec is passed through unchanged. Otherwise the smaller of maxHeight and
            // the spec size (maxHeight alone when UNSPECIFIED) is used as AT_MOST. For example,
            // maxHeight 500 under AT_MOST 800 becomes AT_MOST 500.
            if (specMode != MeasureSpec.EXACTLY) {
                val adaptiveHeight = if (specMode == MeasureSpec.UNSPECIFIED || maxHeight < specSize) {
                    maxHeight
                } else {
                    specSize
                }
                pHeightMeasureSpec = MeasureSpec.makeMeasureSpec(adaptiveHeight, MeasureSpec.AT_MOST)
            }
        } catch (t: Throwable) {
            // On any failure the parent's original spec is used.
            ComboLog.d("MaxHeightLinearLayout", t)
        }
        super.onMeasure(widthMeasureSpec, pHeightMeasureSpec)
    }
}
