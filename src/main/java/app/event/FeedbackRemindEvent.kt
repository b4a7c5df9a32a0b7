package app.event

import app.util2.BusEvent

/** Whether the feedback entry has a reply to show a red dot for. */
data class FeedbackRemindEvent(private val remind: Boolean) : BusEvent {
    fun shouldRemind(): Boolean = remind
}
