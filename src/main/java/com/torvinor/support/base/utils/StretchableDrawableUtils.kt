package com.torvinor.support.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.landaRen.support.utils.DrawableUtils

/**
 * Turns a plain asset image (buttons, inputs) into a drawable that stretches to any width: the
 * image is scaled to [height] pixels and only its middle stretches, so rounded ends keep their
 * shape. Null when the asset can't be read.
 */
object StretchableDrawableUtils {

    @JvmStatic
    fun createNinePatch(context: Context, assetPath: String, height: Int): Drawable? =
        DrawableUtils.createHalfCircleNinePatch(context, assetPath, height)
}
