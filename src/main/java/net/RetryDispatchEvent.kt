package net

import app.util2.BusEvent

/** Posted on the event bus when the SDK holder dispatches the game again after a session ended. */
class RetryDispatchEvent : BusEvent
