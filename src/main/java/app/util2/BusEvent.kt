package app.util2

/**
 * An event that can be posted on EventBus.
 */
interface BusEvent
