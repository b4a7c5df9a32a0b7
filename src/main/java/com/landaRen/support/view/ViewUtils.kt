package com.landaRen.support.view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView

object ViewUtils {

    @JvmStatic
    fun createTextView(context: Context, textSizePx: Int, textColor: Int, text: CharSequence?): TextView =
        TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
            setTextColor(textColor)
            this.text = text
        }
}
