package app.input

import app.util2.BusEvent

/** Posted when the user logs out. */
class LogoutEvent : BusEvent
