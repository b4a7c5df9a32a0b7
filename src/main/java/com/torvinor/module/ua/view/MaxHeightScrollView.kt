/*
 * A ScrollView that measures its height as AT_MOST maxHeight and ignores the parent's height spec.
 * Both the maxHeight getter and onMeasure first check an installed RuntimeDirector, under indices
 * 0 and 1.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.widget.ScrollView
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class MaxHeightScrollView(context: Context, maxHeight: Int) : ScrollView(context) {
    companion object {
        // Hotfix redirection hook, assigned by the patch runtime.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val maxHeight: Int = maxHeight
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, arrayOf()) as Int
                }
            }
            return field
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(widthMeasureSpec, heightMeasureSpec))
                return
            }
        }
        var pHeightMeasureSpec = heightMeasureSpec
        try {
            // The parent's mode and size are discarded, so an EXACTLY 300 spec with maxHeight 500
            // still lets the view grow to 500. maxHeight is read through its getter, so a
            // redirected getter supplies the cap.
            pHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (t: Exception) {
            ComboLog.d("MaxHeightScrollView", t)
        }
        // If building the spec throws, the parent's original spec is used unchanged.
        super.onMeasure(widthMeasureSpec, pHeightMeasureSpec)
    }
}
