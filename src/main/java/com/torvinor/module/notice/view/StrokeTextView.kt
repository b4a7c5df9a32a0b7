package com.torvinor.module.notice.view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

/** Outlined captions of the pop-up image notices, drawn by the app's outlined text view. */
object StrokeTextView {

    @JvmStatic
    fun create(context: Context, textSize: Int, textColor: Int, text: String?, strokeColor: Int, strokeWidth: Int): TextView =
        com.landaren.zennorio.commonlib.view.StrokeTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            setTextColor(textColor)
            this.text = text
            setStrokeColor(strokeColor)
            setStrokeWidth(strokeWidth.toFloat())
        }
}
