package app.input

import app.util2.BusEvent

/** Posted on the event bus when the user has logged out and the session is cleared. */
class LogoutEvent : BusEvent
