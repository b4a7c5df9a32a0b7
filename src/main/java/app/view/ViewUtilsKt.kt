package app.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import tracker.ActivityTracker

//获取内容布局FrameLayout
fun Activity.findContentView(): FrameLayout? = run {
    var view: FrameLayout? = null
    try {
        view = window.decorView.findViewById(android.R.id.content)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    view
}
//获取顶层DecorView
fun Activity.getDecorFrameLayout(): FrameLayout? = run {
    var view: FrameLayout? = null
    try {
        view = window.decorView as FrameLayout
    } catch (e: Exception) {
        e.printStackTrace()
    }
   view
}
//获取当前展示的Activity
fun getCurrentActivity(): Activity? = ActivityTracker.currentActivity()

// Index of this view among the parent's children, or the child count if absent
fun View.relativePosition(parent: ViewGroup): Int {
    var i = 0
    while (i < parent.childCount) {
        if (parent.getChildAt(i) === this) {
            return i
        }
        i += 1
    }
    return i
}

fun ViewGroup.setMargins(
    leftMargin: Int,
    topMargin: Int,
    rightMargin: Int,
    bottomMargin: Int
) {
    var p = layoutParams
    if (p is ViewGroup.MarginLayoutParams) {
        p.apply {
            this.leftMargin = leftMargin
            this.topMargin = topMargin
            // The right value goes to rightMargin, so it stays on the right in every layout
            // direction.
            this.rightMargin = rightMargin
            this.bottomMargin = bottomMargin
        }
    } else {
        p = null
    }
    // Reassigning layoutParams requests a new layout, so this runs only when margins were set.
    if (p != null) {
        this.layoutParams = p
    }
}

// Returns true when the view is not fully shown, sits in a hidden parent,
// or is overlapped by a sibling drawn after it in any ancestor
fun View.isVisibleOnScreen(): Boolean {
    val targetVew = this
    val rect = Rect()
    val visible = this.getGlobalVisibleRect(rect)
    // A view clipped by any ancestor has a smaller visible rect than its measured size, so a
    // partly shown view counts as not fully shown.
    val visibleHeight = rect.bottom - rect.top >= this.measuredHeight
    val visibleWidth = rect.right - rect.left >= this.measuredWidth
    if (!visible || !visibleHeight || !visibleWidth) {
        return true
    }
    var viewTmp: View = this
    var parent: ViewGroup
    // Stops at the view root, whose parent is not a ViewGroup.
    while (viewTmp.parent is ViewGroup) {
        parent = viewTmp.parent as ViewGroup
        if (parent.visibility != View.VISIBLE) {
            return true
        }
        val start = viewTmp.relativePosition(parent)
        // Only siblings after this child are drawn over it in default order. If the child is
        // absent, start equals childCount and the loop is empty.
        for (i in start + 1 until parent.childCount) {
            val viewRect = Rect()
            // The original view's rect is used at every level, so only overlap with the view
            // itself counts.
            targetVew.getGlobalVisibleRect(viewRect)
            val otherView = parent.getChildAt(i)
            val otherViewRect = Rect()
            otherView.getGlobalVisibleRect(otherViewRect)
            if (Rect.intersects(viewRect, otherViewRect)) {
                return true
            }
        }
        viewTmp = parent
    }
    return false
}
