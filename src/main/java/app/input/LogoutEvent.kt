package app.input

import app.util2.BusEvent

/** Posted when the user logs out. */
class LogoutEvent : BusEvent {
    companion object {
        /** The game server the player was on, as the game reported it at login. */
        private var gameRegion = ""

        fun setGameRegion(region: String) {
            gameRegion = region
        }
    }
}
