/*
 * Holds one process-wide GameEventListener and an active flag, and forwards key, generic-motion
 * and focus events to that listener. Before setListener is called, or after reset, dispatch
 * returns false, meaning the event was unhandled.
 */
package app.input

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

/**
 * 输入事件分发器。
 * 将输入事件转发给已注册的监听器。
 */
object InputDispatcher {

    private var listener: GameEventListener? = null

    private var active: Boolean = false

    fun reset() {
        listener = null
        active = false
    }

    fun setActive(value: Boolean) {
        active = value
    }

    fun setListener(value: GameEventListener) {
        listener = value
    }

    fun dispatchMotionEvent(ev: MotionEvent): Boolean {
        return listener?.dispatchGenericMotionEvent(ev) ?: false
    }

    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return listener?.dispatchKeyEvent(event) ?: false
    }

    fun isActive(): Boolean {
        return active
    }

    fun onFocusChanged(hasFocus: Boolean, v: View?) {
        // Gaining focus sets active, but losing focus leaves it unchanged; only setActive(false)
        // or reset clears it.
        if (hasFocus) {
            active = true
        }
        listener?.onFocusChanged(hasFocus, v)
    }
}
