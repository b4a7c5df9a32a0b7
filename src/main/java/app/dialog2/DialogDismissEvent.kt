package app.dialog2

import app.util2.BusEvent

/** Posted when the dialog of the given name is dismissed. */
class DialogDismissEvent(val dialogName: String) : BusEvent
