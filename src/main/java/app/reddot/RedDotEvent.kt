package app.reddot

import app.util2.BusEvent

/** Posted when the upgrade check finds a newer version, for the red dot of the upgrade entry. */
class RedDotEvent : BusEvent
