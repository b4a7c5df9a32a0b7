/*
 * A LinearLayout whose height is limited: the incoming height spec is replaced by an AT_MOST spec
 * of maxHeight pixels before normal measurement runs, unless the static director redirects slot 0.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MaxHeightLinearLayout(context: Context, @JvmField val maxHeight : Int) : LinearLayout(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(widthMeasureSpec, heightMeasureSpec))
        } else {
            var hNew = heightMeasureSpec
            // Cap the measured height at maxHeight
            try {
                // The parent's spec is discarded, so for example maxHeight 400 under an EXACTLY
                // 600 spec measures at most 400, and a parent limit below maxHeight is not kept.
                hNew = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
            }catch (ex : Exception){
                ComboLog.d("MaxHeightLinearLayout",ex)
            }
            super.onMeasure(widthMeasureSpec, hNew)
        }
    }
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
