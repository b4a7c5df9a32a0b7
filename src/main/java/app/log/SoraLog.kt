/*
 * Logs messages at several levels through the shared configuration. Each call goes through log to
 * dispatch, which returns early when logging is disabled unless forced. It then finds the first
 * stack frame outside this object to build a tag and caller prefix, and may add a filtered stack
 * trace. The body is formatted by formatContents and passed to each printer.
 */
package app.log

import android.util.Log
import app.logging.printer.FilePrinter
import app.trace.StackTraceUtils

object SoraLog {
    private var selfClassName: String? = null
    /**
     * Names of every method declared on this object; stack frames with these names count as
     * internal calls.
     */
    private val internalMethodNames: ArrayList<String>?
    private val packagePrefix = SoraLog::class.java.name
        .substring(0, SoraLog::class.java.name.lastIndexOf('.') + 1)

    init {
        // Exclude own class calls
        selfClassName = SoraLog::class.java.name
        internalMethodNames = ArrayList()
        for (method in SoraLog::class.java.declaredMethods) {
            internalMethodNames!!.add(method.name)
        }
    }

    fun debug(contents: Any) {
        log(Log.DEBUG, "", contents)
    }

    /** Short form of debug. */
    fun d(contents: Any) {
        log(Log.DEBUG, "", contents)
    }

    fun debug(tag: String = "", contents: Any) {
        log(Log.DEBUG, tag, contents)
    }

    fun error(contents: Any) {
        log(Log.ERROR, "", contents)
    }

    fun error(tag: String = "", contents: Any) {
        log(Log.ERROR, tag, contents)
    }

    /**
     * Returns [tag, callerPrefix] for the first stack frame whose class is not this object and
     * whose method name is not in internalMethodNames. Frames in other classes whose method shares
     * a name with one here, such as log, are skipped too. With a blank fallback, class
     * "a.b.MainActivity" yields tag "MainActivity". Returns an empty array if no frame matches or
     * the walk throws.
     */
    private fun resolveCaller(fallbackTag: String): Array<String> {
        try {
            val stackTrace = Throwable().stackTrace
            for (element in stackTrace) {
                if (selfClassName != element.className && !internalMethodNames!!.contains(element.methodName)) {
                    var tag = fallbackTag
                    val index = element.className.lastIndexOf(".") + 1
                    if (fallbackTag.isBlank()) {
                        tag = element.className.substring(index)
                    }
                    val append = "method:" + element.methodName + "() line:" + element.lineNumber + " thread:" + Thread.currentThread()
                    var caller = append + " --> "
                    return arrayOf(tag, caller)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayOf()
    }

    fun info(contents: Any) {
        log(Log.INFO, "", contents)
    }

    fun info(tag: String = "", contents: Any) {
        log(Log.INFO, tag, contents)
    }

    fun log(level: Int, tag: String, contents: Any) {
        dispatch(LogManager.getConfig(), level, tag, contents)
    }

    fun dispatch(
        config: LogConfig,
        level: Int = Log.DEBUG,
        tag: String = "",
        contents: Any,
        force: Boolean = false
    ) {
        if (!config.enable() && !force)
            return
        val caller = resolveCaller(tag)
        // An empty caller array falls back to the given tag and no caller prefix.
        val rawTag = if (caller.size >= 2) caller[0] else tag
        var callerStr = if (caller.size >= 2) caller[1] else ""

        // Printers set on the config take precedence over the shared LogManager list.
        val printers = config.printers()?.toList() ?: LogManager.getPrinters()
        val sb = StringBuilder()


        // If stackTraceDepth > 0 is set, the log class position information
        if (config.stackTraceDepth() > 0) {
            sb.append(LogConfig.stackTraceFormatter().format(
                StackTraceUtils.filterAndLimit(
                    Throwable().stackTrace,
                    packagePrefix,
                    config.stackTraceDepth()
                )
            ))
            sb.append("\n")
        }


        val content = formatContents(config, contents, callerStr)
        // Escaped quotes become plain ones, so `\"` in the text prints as `"`.
        sb.append(if (content.isBlank()) content else content.replace("\\\"", "\""))

        for (printer in printers) {

            // Write the log to the local file only when it is mandatory and the log is not printed
            if (!config.enable() && force) {
                if (printer is FilePrinter) {
                    printer.print(config, level, rawTag, sb.toString())
                }
                continue
            }

            printer.print(config, level, rawTag, sb.toString())
        }
    }

    /**
     * Order of choice: an injected JSON parser, then element-by-element formatting for
     * collections, then toString. For example, listOf(1, 2) becomes callerStr + "[1,2]", and an
     * empty list becomes "[]".
     */
    private fun formatContents(config: LogConfig, contents: Any, callerStr: String): String {
        var contentsStr: String
        val jsonParser = config.injectJsonParser()
        if (jsonParser != null) {
            // Use custom parser
            contentsStr = callerStr + jsonParser.toJson(contents)
        } else if (contents is Collection<*>) {
            // "format output list"
            val sb = StringBuilder()
            sb.append("$callerStr[")
            contents.forEach {
                sb.append(it).append(",")
            }
            // The trailing comma exists only when at least one element was appended.
            if (contents.isNotEmpty() && sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
            sb.append("]")
            contentsStr = sb.toString()
        } else {
            contentsStr = callerStr + contents
        }
        return contentsStr
    }

    fun warn(contents: Any) {
        log(Log.WARN, "", contents)
    }

    fun warn(tag: String = "", contents: Any) {
        log(Log.WARN, tag, contents)
    }

    /**
     * Uses the DEBUG level and an empty tag, so the tag comes from the caller's class name.
     */
    fun debugForced(contents: Any) {
        dispatch(LogManager.getConfig(), force = true, contents = contents)
    }

}
