/*
 * Acts as an uncaught-exception handler that walks the throwable's cause chain for signs the crash
 * came from patch code. On a match, it calls Selronex.loadPatches once and stops searching. It
 * then hands the original throwable to the wrapped handler in every case.
 */
package app.crash3

import app.error.CrashReportException
import selronex.Selronex
import log.SelronexLog

class DegradeExceptionHandler @JvmOverloads constructor(
    private val nextHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        SelronexLog.logError("catch exception")
        e.printStackTrace()
        var cause: Throwable? = e
        // The walk ends on the first CrashReportException in the chain, or on the first frame
        // named invocationDispatch. Every frame checked before a match is logged.
        outer@ while (cause != null) {
            if (cause is CrashReportException) {
                SelronexLog.logError("caught error in selronex-os. degrade uninstall current patch.")
                Selronex.loadPatches()
                break
            }
            val stackTraceElements = cause.stackTrace
            for (traceElement in stackTraceElements) {
                val line = traceElement.toString()
                SelronexLog.logError(line)
                if (traceElement.methodName == "invocationDispatch") {
                    SelronexLog.logError("caught error in selronex-os. degrade uninstall current patch.")
                    Selronex.loadPatches()
                    break@outer
                }
            }
            cause = cause.cause
        }
        // This runs with or without a match and passes e itself, not the matching cause.
        nextHandler?.uncaughtException(thread, e)
    }
}
