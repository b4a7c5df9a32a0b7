package adapter

import logging.Logger
import xcrash.ILogger

/** Hands the crash library's own log lines to the APM SDK's logger. */
class LoggerAdapter(private val logger: Logger) : ILogger {
    override fun i(tag: String, msg: String) = logger.i(tag, msg)

    override fun w(tag: String, msg: String) = logger.w(tag, msg)

    override fun e(tag: String, msg: String, tr: Throwable?) = logger.e(tag, msg, tr)
}
