package app.log

import app.logging.printer.LogPrinter

/**
 * How SoraLog logs: on or off, its own printers, how many stack frames it adds, and a custom
 * JSON formatter for the contents. Apps override what they change.
 */
open class LogConfig {
    /** Turns an object into the text that is logged. */
    fun interface JsonParser {
        fun toJson(src: Any): String
    }

    /** Turns the kept stack frames into text. */
    fun interface StackTraceFormatter {
        fun format(stackTrace: Array<StackTraceElement>): String
    }

    open fun enable(): Boolean = true

    /** Printers of this config alone; null prints to LogManager's. */
    open fun printers(): Array<LogPrinter>? = null

    open fun stackTraceDepth(): Int = 0

    open fun injectJsonParser(): JsonParser? = null

    companion object {
        fun stackTraceFormatter(): StackTraceFormatter = StackTraceFormatter { trace ->
            trace.joinToString("\n") { "\tat $it" }
        }
    }
}
