package app.util2

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Window
import org.json.JSONObject

/**
 * Screen and window sizes in pixels, for the stream's resolution and for laying out dialogs.
 */
object ScreenUtils2 {

    private fun realMetrics(activity: Activity): DisplayMetrics =
        DisplayMetrics().also { @Suppress("DEPRECATION") activity.windowManager.defaultDisplay.getRealMetrics(it) }

    /** The whole display, system bars included. */
    fun screenWidth(activity: Activity): Int = realMetrics(activity).widthPixels

    fun screenHeight(activity: Activity): Int = realMetrics(activity).heightPixels

    fun screenDpi(activity: Activity): Int = realMetrics(activity).densityDpi

    fun getScreenWidth(activity: Activity): Int = screenWidth(activity)

    fun getScreenHeight(activity: Activity): Int = screenHeight(activity)

    /** The display as "widthxheight", e.g. "2400x1080". */
    fun getScreenParam(activity: Activity): String = "${screenWidth(activity)}x${screenHeight(activity)}"

    fun getScreenInfo(activity: Activity): JSONObject = JSONObject()
        .put("width", screenWidth(activity))
        .put("height", screenHeight(activity))
        .put("dpi", screenDpi(activity))

    /** The activity's window, without the system bars. */
    fun getWindowHeight(activity: Activity): Int = activity.window.decorView.height
        .takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels

    fun getActivityWidth(activity: Activity): Int = activity.window.decorView.width
        .takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels

    fun getActivityHeight(activity: Activity): Int = getWindowHeight(activity)

    /** The height of the activity's content area. */
    fun getContentHeight(activity: Activity): Int =
        activity.findViewById<android.view.View>(Window.ID_ANDROID_CONTENT)?.height?.takeIf { it > 0 }
            ?: getWindowHeight(activity)

    fun getDisplayHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
