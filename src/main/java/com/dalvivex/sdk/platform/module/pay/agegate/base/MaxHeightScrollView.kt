/*
 * Caps the ScrollView's height: each measure pass swaps the incoming height spec for an AT_MOST
 * spec of maxHeight, so content taller than that scrolls inside the capped box.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.base

import android.content.Context
import android.view.View
import android.widget.ScrollView
import com.landaRen.support.utils.LogUtils

class MaxHeightScrollView(
    context: Context,
    val maxHeight: Int
) : ScrollView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var h = heightMeasureSpec
        try {
            h = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        } catch (e: Throwable) {
            LogUtils.e("MaxHeightScrollView", e)
        }
        super.onMeasure(widthMeasureSpec, h)
    }
}
