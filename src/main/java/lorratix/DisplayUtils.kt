/*
 * Small UI helpers: dp-to-pixel conversion from system display metrics, toast display, click
 * listeners throttled through RxBinding, and color and drawable lookups that return fallbacks for
 * a null context or negative id.
 */
package lorratix

import io.reactivex.functions.Consumer
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.didiglobal.booster.instrument.ShadowToast
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Read once when the file loads, from system resources, so density does not follow any particular
 * Context.
 */
private val displayMetrics: DisplayMetrics? = Resources.getSystem().displayMetrics

fun dpToPx(dp: Float): Int {
    // Adding 0.5 rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
    return (dp * (displayMetrics?.density ?: 1.0f) + 0.5f).toInt()
}

fun showToast(context: Context, msg: String) {
    val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
    ShadowToast.show(toast)
}

/**
 * throttleFirst lets the first click in each 500 ms window through and drops the rest.
 */
fun View.onViewClickThrottled(action: Consumer<Any?>) {
    RxView.clicks(this)
        .throttleFirst(500L, TimeUnit.MILLISECONDS)
        .subscribe(action
        ) { handleClickError(it) }
}

fun handleClickError(e: Throwable) {
    // 点击事件流出错时不做处理
}


@ColorInt
fun getColorSafe(context: Context?, @ColorRes colorRes: Int): Int  {
    // Returns 0 as the color for a null context or negative id.
    if (context == null || context.resources == null || colorRes <= -1) return 0
    return ContextCompat.getColor(context, colorRes)
}

fun getDrawableSafe(context: Context?, @DrawableRes drawableRes: Int): Drawable? {
    // Returns an empty ColorDrawable instead of null for invalid input.
    if (context == null || context.resources == null || drawableRes <= -1) return ColorDrawable()
    return ContextCompat.getDrawable(context, drawableRes)
}
