/*
 * Small helpers for half-screen checks and for resource lookups through the application context.
 */
package app.imagesave

import android.graphics.Rect
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.context.ApplicationHolder
import app.util2.getColorCompat
import app.util2.getStringById

/**
 * Integer halving: a width of 1080 gives 540, so left 539 counts as the left half and 540 does
 * not.
 */
fun Rect.isLeftHalf(screenWidthPx: Int) = left < screenWidthPx / 2

fun Rect.isTopHalf(screenHeightPx: Int) = top < screenHeightPx / 2

fun getColorRes(@ColorRes id: Int) = getColorCompat(ApplicationHolder.application, id)

fun getStringRes(@StringRes id: Int) = getStringById(ApplicationHolder.application, id)
