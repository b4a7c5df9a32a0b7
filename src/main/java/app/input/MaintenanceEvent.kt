package app.input

import app.util2.BusEvent

/** Posted when the server reports the app is under maintenance. */
class MaintenanceEvent : BusEvent
