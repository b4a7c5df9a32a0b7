package app.logging.printer

import app.log.LogConfig

/**
 * Where a SoraLog line goes.
 */
interface LogPrinter {
    fun print(config: LogConfig, priority: Int, tag: String, printString: String)
}
