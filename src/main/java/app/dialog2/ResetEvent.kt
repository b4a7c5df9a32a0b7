package app.dialog2

import app.util2.BusEvent

/** Posted when the queue state is reset. */
class ResetEvent : BusEvent
