/*
 * A ScrollView whose height is capped at maxHeight. It replaces the parent's height spec with
 * AT_MOST maxHeight, so it wraps short content and scrolls beyond that height.
 */
package com.landaren.combo.ugc

import android.content.Context
import android.widget.ScrollView
import com.landaRen.support.utils.LogUtils

class MaxHeightScrollView(context: Context, val maxHeight: Int) : ScrollView(context)  {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } catch (throwable: Throwable) {
            LogUtils.e("MaxHeightScrollView", throwable)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
