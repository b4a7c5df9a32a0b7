package app.net

import app.util2.BusEvent

/** Posted once the game page has started, so network watchers start over. */
class NetworkResetEvent : BusEvent
