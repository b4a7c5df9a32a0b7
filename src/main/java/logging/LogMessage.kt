package logging

/**
 * A caught throwable as one log message: its class, message and stack.
 */
fun Throwable.toLogMessage(): String = stackTraceToString()
