package app.input

import app.util2.BusEvent

/** Posted when the account's user info changes. */
class InputEvent : BusEvent
