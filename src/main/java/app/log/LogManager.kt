/*
 * Holds one shared log configuration and printer list for the process. getConfig builds a default
 * config on first use, which also registers a LogcatPrinter. install sets the config directly and
 * appends a LogcatPrinter plus any given printers.
 */
package app.log

import app.logging.printer.LogPrinter
import app.logging.printer.LogcatPrinter

object LogManager {
    private var config: LogConfig? = null
    private val printers = mutableListOf<LogPrinter>()

    fun addPrinter(printer: LogPrinter) {
        printers.add(printer)
    }

    fun getConfig(): LogConfig {
        // Only the first call with no config installed creates one, so the default LogcatPrinter
        // is added once this way.
        config = config ?: createDefaultConfig()
        return config!!
    }

    fun createDefaultConfig(): LogConfig {
        val config = LogConfig()
        addPrinter(LogcatPrinter())
        return config
    }

    fun getPrinters(): MutableList<LogPrinter> {
        return printers
    }

    fun install(config: LogConfig, vararg printers: LogPrinter) {
        LogManager.config = config
        LogManager.printers.add(LogcatPrinter())
        printers.forEach { LogManager.printers.add(it) }
    }

    fun removePrinter(printer: LogPrinter) {
        printers.remove(printer)
    }
}
