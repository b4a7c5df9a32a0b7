/*
 * Prints tagged messages to stdout or stderr and drops any whose priority number exceeds level;
 * error and test use 1, warning 2, debug 3, info 4, verbose 5.
 */
package app.tools

class Logger private constructor(private val tag: String) {

    companion object {
        fun create(defaultTag: String) = Logger(defaultTag)
    }

    // Messages with a priority above this level are dropped
    var level: Int = 5

    fun info(msg: String) {
        printToStdout(4, msg = msg)
    }

    fun info(tag: String, msg: String) {
        printToStdout(4, tag, msg)
    }

    fun error(msg: String) {
        printToStderr(1, msg = "error: $msg")
    }

    fun error(tag: String, msg: String) {
        printToStderr(1, tag, msg)
    }

    /**
     * Stderr lines join tag and message with a space, while printToStdout uses a colon, so
     * error("x") prints the tag, a space, then "error: x".
     */
    fun printToStderr(priority: Int, tag: String = this.tag, msg: String) {
        // Setting level to 0 silences every method, and 2 keeps only errors, test output and
        // warnings.
        if (priority <= level) {
            System.err.println("$tag $msg")
        }
    }

    fun printToStdout(priority: Int, tag: String = this.tag, msg: String) {
        if (priority <= level) {
            println("$tag: $msg")
        }
    }

    fun verbose(msg: String) {
        printToStdout(5, msg = msg)
    }

    fun verbose(tag: String = this.tag, msg: String) {
        printToStdout(5, tag, msg)
    }

    fun debug(msg: String) {
        printToStdout(3, msg = msg)
    }

    fun debug(tag: String, msg: String) {
        printToStdout(3, tag, msg)
    }

    fun test(msg: String) = printToStdout(1, "test", msg)

    fun warning(msg: String) {
        printToStdout(2, msg = "warning: $msg")
    }

    fun warning(tag: String, msg: String) {
        printToStdout(2, tag, msg)
    }
}
