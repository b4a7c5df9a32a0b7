package app.input

import app.util2.BusEvent

/** Posted when the user logs out. */
class LogoutEvent : BusEvent {
    companion object {
        /** Threads whose crash, once stored by the debug tools' crash monitor, still goes to the original handler. */
        private val threadIds: MutableSet<Long> = java.util.concurrent.ConcurrentHashMap.newKeySet()

        fun contains(threadId: Long): Boolean = threadId in threadIds

        /** The game server the player was on, as the game reported it at login. */
        private var gameRegion = ""

        fun setGameRegion(region: String) {
            gameRegion = region
        }
    }
}
