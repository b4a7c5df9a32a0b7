/*
 * Routes log calls through Timber at five levels and sends INFO, WARNING and ERROR messages to
 * DiagnosticReporter with a short call-stack summary. All wrappers funnel into log. The LogcatTree
 * planted on first use prints to logcat but drops VERBOSE and DEBUG, so those levels reach neither
 * logcat through this tree nor the reporter.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.logging

import android.util.Log
import app.diagnostic.DiagnosticReporter
import kotlin.math.min
import timber.log.Timber

internal object LogUtils {
    /**
     * Registers LogcatTree with Timber once, on first use of LogUtils, before any log call runs.
     */
    init {
        Timber.plant(LogcatTree())
    }

    /**
     * funcInfo only becomes the path sent to DiagnosticReporter; it does not change Timber output.
     */
    fun logDebug(
        message: String? = null,
        throwable: Throwable? = null,
        tag: String? = null,
        funcInfo: String? = null,
    ) = log(LogLevel.DEBUG, message, throwable, tag, funcInfo)

    fun logError(
        message: String? = null,
        throwable: Throwable? = null,
        tag: String? = null,
        funcInfo: String? = null,
    ) = log(LogLevel.ERROR, message, throwable, tag, funcInfo)

    /** The short and older names that callers use for the levels above. */
    fun d(message: String?, throwable: Throwable? = null, tag: String? = null, targetTag: String? = null) =
        logDebug(message, throwable, tag ?: targetTag)

    /**
     * The one-argument wrappers below set no tag or source, so they log untagged and, at INFO and
     * above, report a null path.
     */
    fun debug(message: String?) = logDebug(message)

    fun i(message: String?) = logInfo(message)

    fun error(message: String?) = logError(message)

    fun logDetail(message: String?) = logVerbose(message)

    fun logSuccess(message: String?) = logInfo(message)

    fun logFatal(message: String?) = logError(message)

    fun info(message: String?) = logInfo(message)

    fun warn(message: String?) = logWarning(message)

    // Summarises the caller frames 6..8 of the current stack
    fun getStackSummary(): String = try {
        // Any failure reading the stack is caught below and returned as a marker string, so the
        // log call does not throw here.
        val trace = Thread.currentThread().stackTrace
        // With 8 frames rangeEnd is 7, giving indices 6 and 7; with 7 frames only index 6 is used;
        // with 6 or fewer the summary is empty.
        val rangeEnd = min(8, trace.size - 1)
        if (trace.size <= 6) {
            ""
        } else {
            val frames = (6..rangeEnd).map { index ->
                val element = trace[index]
                // Each frame reads like Foo::bar (Foo.kt:42), using the class name after its last
                // dot.
                element.className.substringAfterLast('.') +
                    "::${element.methodName} (${element.fileName}:${element.lineNumber})"
            }
            // Reversing puts the highest index first, so the arrows run from the outer caller
            // toward the inner call.
            frames.reversed().joinToString(" -> ")
        }
    } catch (ex: Throwable) {
        "[invalid stack]: ${ex.message}"
    }

    fun logInfo(
        message: String? = null,
        throwable: Throwable? = null,
        tag: String? = null,
        funcInfo: String? = null,
    ) = log(LogLevel.INFO, message, throwable, tag, funcInfo)

    fun logVerbose(
        message: String? = null,
        throwable: Throwable? = null,
        tag: String? = null,
        funcInfo: String? = null,
    ) = log(LogLevel.VERBOSE, message, throwable, tag, funcInfo)

    fun logWarning(
        message: String? = null,
        throwable: Throwable? = null,
        tag: String? = null,
        funcInfo: String? = null,
    ) = log(LogLevel.WARNING, message, throwable, tag, funcInfo)

    /**
     * A null tag logs through untagged Timber. INFO, WARNING and ERROR are also sent to
     * DiagnosticReporter, with a null message sent as "". VERBOSE and DEBUG stay local.
     */
    fun log(
        level: LogLevel,
        message: String?,
        throwable: Throwable?,
        tag: String?,
        source: String?,
    ) {
        (tag?.let { Timber.tag(tag) } ?: Timber.Forest).apply {
            // Timber.tag applies the tag only to the one logging call made in this block.
            when (level) {
                LogLevel.VERBOSE -> {
                    v(throwable, message)
                }
                LogLevel.DEBUG -> {
                    d(throwable, message)
                }
                LogLevel.INFO -> {
                    i(throwable, message)

                    // The summary is taken inside log, so its fixed indices count from this depth;
                    // adding or removing wrapper layers changes which callers it names.
                    DiagnosticReporter.log(
                        path = source,
                        msg = message.orEmpty(),
                        level = level.toString(),
                        invocation = getStackSummary()
                    )
                }
                LogLevel.WARNING -> {
                    w(throwable, message)

                    DiagnosticReporter.log(
                        path = source,
                        msg = message.orEmpty(),
                        level = level.toString(),
                        invocation = getStackSummary()
                    )
                }
                LogLevel.ERROR -> {
                    e(throwable, message)

                    DiagnosticReporter.log(
                        path = source,
                        msg = message.orEmpty(),
                        level = level.toString(),
                        invocation = getStackSummary()
                    )
                }
            }
        }
    }

    /**
     * toString gives the one-letter code, so the reporter receives "i", "w" or "e".
     */
    enum class LogLevel(private val charString: String) {
        VERBOSE("v"), DEBUG("d"), INFO("i"), WARNING("w"), ERROR("e");

        override fun toString() = charString
    }

    // Prints to logcat, skipping verbose and debug output
    class LogcatTree : Timber.Tree() {
        override fun log(
            priority: Int,
            tag: String?,
            message: String,
            t: Throwable?,
        ) {
            // Timber priorities are the android.util.Log constants, so this check drops VERBOSE
            // and DEBUG while INFO and above print.
            if (priority == Log.DEBUG ||
                priority == Log.VERBOSE
            ) return
            Log.println(priority, tag, message)
        }
    }
}
