package com.torvinor.support.base.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.landaRen.support.utils.DrawableUtils

/**
 * Turns a plain asset image (buttons, inputs) into a drawable that stretches to any width: the
 * image is scaled to [height] pixels and only its middle stretches, so rounded ends keep their
 * shape. An asset that can't be read gives an empty (transparent) drawable.
 */
object StretchableDrawableUtils {

    @JvmStatic
    fun createNinePatch(context: Context, assetPath: String, height: Int): Drawable =
        DrawableUtils.createHalfCircleNinePatch(context, assetPath, height) ?: ColorDrawable(Color.TRANSPARENT)
}
