/*
 * Adds a click listener that drops any click landing within intervalMillis of the view's last
 * accepted click.
 */
package torvovex.common

import android.view.View

fun View.throttleClickListener(
    intervalMillis: Long = 1000L,
    listener: (View) -> Unit
) {
    setOnClickListener {
        if (ClickThrottle.isFastClick(this, intervalMillis)) return@setOnClickListener
        listener(it)
    }
}
