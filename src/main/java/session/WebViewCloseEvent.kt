package session

import app.util2.BusEvent

/** Posted when a game web view closes itself to start the game (its uniwebview:// launch command). */
class WebViewCloseEvent : BusEvent
