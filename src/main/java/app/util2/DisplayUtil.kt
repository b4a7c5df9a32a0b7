/*
 * Provides static view and screen helpers: resource lookups with fallbacks for a missing context,
 * hit-testing of raw touch coordinates against views on screen, and pixel, sp and inch
 * conversions. The screen metrics are captured once from the system resources when the object is
 * first used. They therefore describe the device display, not a particular window or a
 * configuration override. The sp conversions and getWidthInches all read those same captured
 * metrics.
 */
package app.util2

import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat

object DisplayUtil {

    /**
     * Returns 0, a fully transparent colour, when the context is missing or the id is negative,
     * instead of throwing.
     */
    fun getColor(context: Context?, colorId: Int): Int {
        var color = 0
        if (context != null && context.resources != null && colorId > -1) {
            color = ContextCompat.getColor(context, colorId)
        }
        return color
    }

    /**
     * Falls back to an empty ColorDrawable when the context or the id is unusable, so those cases
     * yield a drawable rather than null.
     */
    fun getDrawable(context: Context?, drawableId: Int): Drawable? {
        var color: Drawable?
        if (context != null && context.resources != null && drawableId > -1) {
            color = ContextCompat.getDrawable(context, drawableId)
        } else {
            color = ColorDrawable()
        }
        return color
    }

    /**
     * Compares screen-absolute touch coordinates with the view's on-screen rectangle.
     * RectF.contains includes the left and top edges but not the right and bottom. A view at (100,
     * 200) sized 50 by 40 covers x 100..149 and y 200..239, so a touch at (150, 210) misses.
     */
    fun isTouchInView(targetView: View?, ev: MotionEvent?): Boolean {
        if (ev == null || targetView == null) {
            return false
        }
        //view隐藏了 直接返回false
        if (targetView.getVisibility() != View.VISIBLE) {
            return false
        }

        val rawX = ev.rawX
        val rawY = ev.rawY
        val location = RectF()
        val locationOnScreen = IntArray(2)

        //获取位置信息
        targetView.getLocationOnScreen(locationOnScreen)
        location.left = locationOnScreen[0].toFloat()
        location.right = (location.left + targetView.getWidth().toFloat())
        location.top = locationOnScreen[1].toFloat()
        location.bottom = (location.top + targetView.getHeight().toFloat())

        return location.contains(rawX, rawY)
    }

    /**
     * Searches depth-first in child index order and returns the first visible leaf view under the
     * touch. A ViewGroup is never returned itself, and only the leaf's own visibility is checked.
     */
    fun findTouchedView(views: View?, ev: MotionEvent?): View? {
        if (views == null || ev == null) {
            return null
        }
        if (views !is ViewGroup) {
            if (isTouchInView(views, ev)) {
                return views
            } else {
                return null
            }
        }

        for (i in 0 until views.childCount) {
            val v: View? = findTouchedView(views.getChildAt(i), ev)
            if (v != null) {
                return v
            }
        }
        return null
    }

    // 获取状态栏高度
    fun getStatusBarHeight(context: Context): Int {
        // If the resource is absent the id is 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    private val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

    ///////////////////////////////////////////////////////////////////////////
    // app size related
    ///////////////////////////////////////////////////////////////////////////

    fun getScreenHeight(): Int = displayMetrics?.heightPixels ?: 0

    fun getScreenWidth(): Int = displayMetrics?.widthPixels ?: 0

    /**
     * Divides pixel width by horizontal dots per inch: 1080 px at an xdpi of 400 gives 2.7 inches.
     */
    fun getWidthInches() = getScreenWidth() / displayMetrics.xdpi

    ///////////////////////////////////////////////////////////////////////////
    // size conversion
    ///////////////////////////////////////////////////////////////////////////

    /**
     * px -> sp
     */
    @Deprecated(message = "")
    fun pxToSp(pxValue: Float): Int {
        val fontScale: Float = displayMetrics?.scaledDensity ?: 1f
        // Adding 0.5 before truncating rounds positive input to the nearest integer: 40 px at
        // scaledDensity 3 gives 13.33 + 0.5 = 13.83, which truncates to 13 sp.
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * sp -> px
     */
    @Deprecated(message = "")
    fun spToPx(spValue: Float): Int {
        // 14 sp at scaledDensity 2.625 gives 36.75 + 0.5 = 37.25, which truncates to 37 px.
        val fontScale: Float = displayMetrics?.scaledDensity ?: 1f
        return (spValue * fontScale + 0.5f).toInt()
    }

}
