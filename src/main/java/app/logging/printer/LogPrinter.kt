package app.logging.printer

import app.log.LogConfig

/** Writes one formatted log line somewhere (logcat, a file). */
interface LogPrinter {
    fun print(config: LogConfig, priority: Int, tag: String, printString: String)
}
