package app.interceptor

import app.util2.BusEvent

/** Posted on the event bus once a login's session (tokens, user id) has been saved. */
class InterceptorB : BusEvent
