package app.interceptor

import app.util2.BusEvent

/** Posted when a login's session has been saved. */
class LoginInfoSavedEvent : BusEvent
