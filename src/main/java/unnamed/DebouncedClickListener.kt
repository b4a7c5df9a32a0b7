/*
 * Wraps a click action so that it runs at most once per interval: each click is compared with the
 * time of the last accepted click, and clicks that arrive sooner are dropped.
 */
package unnamed

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(
    private val intervalMillis: Long = 500, // 默认500ms防抖
    private val block: () -> Unit
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime < intervalMillis) {
            // 距离上次点击小于防抖间隔，忽略本次点击
            return
        }
        // Only accepted clicks update lastClickTime, so with 500 ms, clicks at 0, 300 and 600 ms
        // run the block at 0 and 600 ms only.
        lastClickTime = SystemClock.elapsedRealtime()
        block()
    }
}
