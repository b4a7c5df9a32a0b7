package app.input

import android.os.Looper
import app.util2.BusEvent

/** Posted when the user logs out. */
class LogoutEvent : BusEvent {
    companion object {
        /**
         * The threads whose crash, once stored by the debug tools' crash monitor, still goes to the
         * original handler: the main thread, whose looper can't go on after it. A worker thread's
         * crash is only stored.
         */
        fun contains(threadId: Long): Boolean = threadId == Looper.getMainLooper().thread.id

        /** The game server the player was on, as the game reported it at login. */
        private var gameRegion = ""

        fun setGameRegion(region: String) {
            gameRegion = region
        }

        fun gameRegion(): String = gameRegion
    }
}
