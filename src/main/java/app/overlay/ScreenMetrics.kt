package app.overlay

import android.content.res.Resources

/** Where the debug panel's floating ball first shows: at the right edge, a third down the screen. */
object ScreenMetrics {
    fun initialX(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun initialY(): Int = Resources.getSystem().displayMetrics.heightPixels / 3
}
