/*
 * ScrollView whose height never exceeds maxHeight pixels: shorter content wraps to its own height,
 * and taller content is capped and scrolls.
 */
package com.landaren.combo.views

import android.content.Context
import android.widget.ScrollView
import com.landaRen.support.utils.LogUtils

class MaxHeightScrollView(context: Context, @JvmField val maxHeight: Int) : ScrollView(context) {

    /**
     * The parent's height spec is dropped in favour of AT_MOST maxHeight. With maxHeight 246,
     * content 400 px tall measures 246.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newMeasureSpec = heightMeasureSpec
        try {
            newMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (e: Throwable) {
            LogUtils.e("MaxHeightScrollView", e)
        }
        super.onMeasure(
            widthMeasureSpec,
            newMeasureSpec
        )
    }
}
