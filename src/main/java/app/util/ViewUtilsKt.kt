/*
 * Top-level helpers for colours, drawables, dp conversion, screen size and view visibility. Screen
 * sizes come from the default display's real metrics, which include the system bar areas. These
 * are read once on first use and then cached, so later changes such as rotation are not seen.
 * dpToPx instead reads the system resources on each call.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

private val displayMetricsLazy: Lazy<DisplayMetrics> = lazy {
    val metrics = DisplayMetrics()
    AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE).run {
        this as WindowManager
        defaultDisplay.getRealMetrics(metrics)
    }
    metrics
}

fun getColorSafely(context: Context?, colorRes: Int): Int {
    // A null context or resources, or an id of -1 or below, gives transparent without a lookup.
    return if (context == null || context.resources == null || colorRes <= -1) Color.TRANSPARENT
    else ContextCompat.getColor(context, colorRes)
}

fun parseColorSafely(colorStr: String): Int = try {
    Color.parseColor(colorStr)
} catch (e: Exception) {
    Color.parseColor("#777777")
}

/**
 * toInt truncates: 3dp at density 1.5 is 4.5px, which becomes 4.
 */
fun Number.dpToPx(): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

fun getDrawableSafely(context: Context?, drawableRes: Int): Drawable? {
    // The guard case gives an empty ColorDrawable, not null.
    return if (context == null || context.resources == null || drawableRes <= -1) ColorDrawable()
    else ContextCompat.getDrawable(context, drawableRes)
}

val displayMetrics
    get() = displayMetricsLazy.value

fun getAppString(resId: Int): String = AppContext.getApplication().getString(resId)

val screenHeight: Int
    get() = displayMetrics.heightPixels

val screenRatio: Int
    get() = displayMetrics.heightPixels / displayMetrics.widthPixels

val screenWidth: Int
    get() = displayMetrics.widthPixels

fun View.setGone() {
    this.visibility = View.GONE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

val View.isGone: Boolean
    get() = this.visibility == View.GONE

val View.isInvisible: Boolean
    get() = this.visibility == View.INVISIBLE

val View.isVisible: Boolean
    get() = this.visibility == View.VISIBLE

fun View.setVisibleOrGone(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisible() {
    this.visibility = View.VISIBLE
}
