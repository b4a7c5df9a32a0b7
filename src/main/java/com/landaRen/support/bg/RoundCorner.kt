package com.landaRen.support.bg

import android.graphics.drawable.GradientDrawable

/** A solid rectangle in one colour with rounded corners of the given radius in pixels. */
class RoundCorner(color: Int, radius: Int) : GradientDrawable() {
    init {
        shape = RECTANGLE
        setColor(color)
        cornerRadius = radius.toFloat()
    }
}
