package app.input

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

/**
 * Receives the input events that InputDispatcher hands on from dialogs shown over the game.
 */
interface GameEventListener {
    fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean

    fun dispatchKeyEvent(event: KeyEvent): Boolean

    fun onFocusChanged(hasFocus: Boolean, v: View?)
}
