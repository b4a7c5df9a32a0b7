package com.landaRen.support.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

/**
 * Sizes for the SDK's own views. Layouts are drawn for a design 680 px wide, scaled to the
 * layout width: the short side of the screen.
 */
object ScreenUtils {

    private const val DESIGN_WIDTH = 680f

    private var layoutWidth = 0
    private var layoutHeight = 0

    private fun metrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    @JvmStatic
    fun resetCache() {
        layoutWidth = 0
        layoutHeight = 0
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = metrics(context).heightPixels

    @JvmStatic
    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun getLayoutWidth(context: Context): Int {
        if (layoutWidth <= 0) {
            val m = metrics(context)
            layoutWidth = minOf(m.widthPixels, m.heightPixels)
        }
        return layoutWidth
    }

    @JvmStatic
    fun getLayoutHeight(context: Context): Int {
        if (layoutHeight <= 0) {
            layoutHeight = metrics(context).heightPixels
        }
        return layoutHeight
    }

    /** The width of a landscape layout: four thirds of the short side, at most the long side. */
    @JvmStatic
    fun getHorizenLayoutWidth(context: Context): Int {
        val m = metrics(context)
        return minOf(maxOf(m.widthPixels, m.heightPixels), getLayoutWidth(context) * 4 / 3)
    }

    @JvmStatic
    fun getDesignPx(context: Context, designPx: Float): Int = (designPx / DESIGN_WIDTH * getLayoutWidth(context)).toInt()

    @JvmStatic
    fun getDesignPx(context: Context, designPx: Int): Int = getDesignPx(context, designPx.toFloat())

    @JvmStatic
    fun getPx(context: Context, designPx: Int): Int = getDesignPx(context, designPx.toFloat())

    /** A size given for a 2x screen, in this screen's pixels. */
    @JvmStatic
    fun getRealPx(context: Context, px: Int): Int = (px * metrics(context).density / 2f + 0.5f).toInt()

    @JvmStatic
    fun px2sp(context: Context, px: Int): Float = px / metrics(context).scaledDensity

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int =
        if (checkDeviceHasNavigationBar(activity)) dimen(activity, "navigation_bar_height") else 0

    @JvmStatic
    fun checkDeviceHasNavigationBar(activity: Activity): Boolean {
        val id = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && activity.resources.getBoolean(id)
    }

    private fun dimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
