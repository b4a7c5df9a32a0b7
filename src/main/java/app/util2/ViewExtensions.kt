/*
 * Provides Kotlin extension and top-level helpers for views and contexts: dp and pixel conversion,
 * placing a single compound drawable on a TextView, reading view positions, widening a view's
 * touch target, and painting a rounded solid background from the customization config. Resources
 * are fetched through the view's own context. The drawable setters, the touch-area helper and the
 * background helper each replace what the target held before.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.utils.dpToPx
import app.customize.CustomizeManager

///////////////////////////////////////////////////////////////////////////
// dimension related
///////////////////////////////////////////////////////////////////////////

fun pxToDp(pxValue: Int): Int {
    // Uses the system display density, so 90 px at density 3 gives 30 + 0.5 = 30.5, which
    // truncates to 30 dp.
    val scale: Float = Resources.getSystem().displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

fun Context.getStatusBarHeight(): Int = DisplayUtil.getStatusBarHeight(this)


fun View.getDrawable(@DrawableRes id: Int): Drawable? = context.getDrawable(id)


///////////////////////////////////////////////////////////////////////////
// view related
///////////////////////////////////////////////////////////////////////////

fun TextView.setDrawableLeft(@DrawableRes id: Int, padding: Int = 0) {
    // setCompoundDrawables gets null for the other three sides, which clears any drawable already
    // set there. When the id yields no drawable, neither the icon nor the padding changes.
    val drawable: Drawable? = getDrawable(id)
    drawable?.let {
        //设置这句，才是给控件设置了大小，不然控件只有背景大小，图标显示不全
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        setCompoundDrawables(drawable, null, null, null)
        compoundDrawablePadding = padding
    }
}


/**
 * padding has a default but width and height do not, so a caller that skips padding must pass
 * width and height by name. The icon is drawn at exactly that size, whatever its own dimensions.
 */
fun TextView.setDrawableLeft(@DrawableRes id: Int, padding: Int = 0, width: Int, height: Int) {
    val drawable: Drawable? = getDrawable(id)
    drawable?.let {
        //设置这句，才是给控件设置了大小，不然控件只有背景大小，图标显示不全
        it.setBounds(0, 0, width, height)
        setCompoundDrawables(drawable, null, null, null)
        compoundDrawablePadding = padding
    }
}


/**
 * 添加图标到右边
 */
fun TextView.setDrawableRight(@DrawableRes id: Int, padding: Int = 0) {
    val drawable: Drawable? = getDrawable(id)
    drawable?.let {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        setCompoundDrawables(null, null, it, null)
        compoundDrawablePadding = padding
    }
}


fun TextView.setDrawableTop(@DrawableRes id: Int, padding: Int = 0) {
    getDrawable(id)?.let {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        setCompoundDrawables(null, it, null, null)
        compoundDrawablePadding = padding
    }
}


fun TextView.setDrawableBottom(@DrawableRes id: Int, padding: Int = 0) {
    getDrawable(id)?.let {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        setCompoundDrawables(null, null, null, it)
        compoundDrawablePadding = padding
    }
}


fun View.getColor(@ColorRes id: Int) = ContextCompat.getColor(context, id)


/**
 * Only an Activity can count as alive. An application context or a wrapper context returns false
 * even when an activity lies underneath it.
 */
fun Context.isActivityAlive(): Boolean {
    if (this is Activity) {
        if (isDestroyed || isFinishing) {
            return false
        }
        return true
    }
    return false
}

fun View.expandTouchArea(parent: View, touchAreaExpand: Int) {
    val bound = Rect()
    // getHitRect gives coordinates in the parent's space, so parent must be the direct parent. The
    // call must come after layout for the rectangle to have a size.
    getHitRect(bound)
    // dpToPx converts the margin: 10 dp at density 3 adds 30 px on each side.
    val expandTouch = dpToPx(touchAreaExpand)
    bound.top -= expandTouch
    bound.bottom += expandTouch
    bound.left -= expandTouch
    bound.right += expandTouch
    // A view holds only one touch delegate, so expanding a second child of the same parent
    // replaces the first.
    parent.touchDelegate = TouchDelegate(bound, this)
}


fun View.getLocationOnScreen(): IntArray {
    val out = IntArray(2)
    getLocationOnScreen(out)
    return out
}

fun View.getLocationInWindow(): IntArray {
    val out = IntArray(2)
    getLocationInWindow(out)
    return out
}

/**
 * Each call does its own screen lookup and allocates a new array. When both coordinates are
 * needed, read getLocationOnScreen() once.
 */
fun View.getScreenX() = getLocationOnScreen()[0]

fun View.getScreenY() = getLocationOnScreen()[1]

fun View.setGradientBackground() {
    // Without a configured dialog background, the view keeps its current background.
    val backgroundInfo = CustomizeManager.getConfig()?.dialog?.background
    if (backgroundInfo == null) {
        return
    }
    val drawable = GradientDrawable()
    // Color.parseColor throws IllegalArgumentException for text it cannot parse.
    drawable.setColor(Color.parseColor(backgroundInfo.solid))
    // GradientDrawable takes an x and a y radius for each corner, clockwise from top-left, so each
    // of the four configured radii is repeated. The radius list therefore needs at least four
    // entries.
    drawable.cornerRadii = floatArrayOf(
        backgroundInfo.radius[0].dpToPx().toFloat(),
        backgroundInfo.radius[0].dpToPx().toFloat(),
        backgroundInfo.radius[1].dpToPx().toFloat(),
        backgroundInfo.radius[1].dpToPx().toFloat(),
        backgroundInfo.radius[2].dpToPx().toFloat(),
        backgroundInfo.radius[2].dpToPx().toFloat(),
        backgroundInfo.radius[3].dpToPx().toFloat(),
        backgroundInfo.radius[3].dpToPx().toFloat()
    )
    background = drawable
}
