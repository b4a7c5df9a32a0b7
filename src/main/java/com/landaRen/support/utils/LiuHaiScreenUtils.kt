package com.landaRen.support.utils

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/** Notch ("liu hai") screens: tells them and lets a page draw into the cut-out area. */
object LiuHaiScreenUtils {

    @JvmStatic
    fun isLiuHaiScreen(activity: Activity): Boolean =
        com.landaren.platform.utilities.ui.LiuHaiScreenUtils.getNotchRect(activity) != null

    /** Returns whether the screen has a notch; with [useCutout] the page also lays out under it. */
    @JvmStatic
    fun deal(activity: Activity, useCutout: Boolean): Boolean {
        val notch = isLiuHaiScreen(activity)
        if (notch && useCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = activity.window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = attributes
        }
        return notch
    }
}
