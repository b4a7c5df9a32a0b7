package app.dialog2

import app.util2.BusEvent

/** Posted when a dialog is attached, so the page applies the system font again. */
class TriggerSystemFont : BusEvent
