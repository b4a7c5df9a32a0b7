package app.dialog2

import app.util2.BusEvent

/** Posted when the pay dialog is attached to its window. */
class DialogAttachedEvent : BusEvent
