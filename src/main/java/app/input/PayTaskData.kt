package app.input

import app.util2.BusEvent

/** Posted when a payment flow starts; the dialogs that wait to enter the game close on it. */
class PayTaskData : BusEvent
