package com.torvinor.framework.view

import android.app.Activity
import android.view.ViewGroup
import android.view.Window
import java.util.WeakHashMap

/**
 * Shows a blocking [FullScreenProgress] over a window (an activity's or a dialog's) while a
 * request runs; at most one per window.
 */
object ProgressViewUtils {

    private val progressViews = WeakHashMap<Window, FullScreenProgress>()

    @JvmStatic
    fun show(activity: Activity?) = show(activity?.window)

    @JvmStatic
    fun show(window: Window?) {
        window ?: return
        if (progressViews[window]?.parent != null) {
            return
        }
        val decor = window.decorView as? ViewGroup ?: return
        val progress = FullScreenProgress(window.context)
        decor.addView(progress)
        progressViews[window] = progress
    }

    @JvmStatic
    fun hide(activity: Activity?) = hide(activity?.window)

    @JvmStatic
    fun hide(window: Window?) {
        window ?: return
        progressViews.remove(window)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    /** Removes the progress views of every window. */
    @JvmStatic
    fun clearWinProgressBar() {
        progressViews.keys.toList().forEach { hide(it) }
    }
}
