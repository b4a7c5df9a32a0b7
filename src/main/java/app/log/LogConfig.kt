package app.log

import app.logging.printer.LogPrinter

/**
 * What SoraLog reads before it prints: whether logging is on, the printers (null: LogManager's),
 * how many stack frames to add and an optional JSON parser for the contents.
 */
open class LogConfig {

    /** Turns a value into the JSON text that is logged. */
    interface JsonParser {
        fun toJson(src: Any?): String
    }

    /** Turns stack frames into the text put before the message. */
    fun interface StackTraceFormatter {
        fun format(stackTrace: Array<StackTraceElement>): String
    }

    open fun enable(): Boolean = true

    open fun printers(): Array<LogPrinter>? = null

    open fun stackTraceDepth(): Int = 0

    open fun injectJsonParser(): JsonParser? = null

    companion object {
        fun stackTraceFormatter(): StackTraceFormatter = StackTraceFormatter { stackTrace ->
            stackTrace.joinToString("\n") { "\tat $it" }
        }
    }
}
