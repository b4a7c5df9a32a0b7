package app.error

/**
 * Exception with a message and an optional cause.
 */
class CrashReportException : Exception {
    /**
     * The cause defaults to null, so a message alone is enough.
     */
    constructor(msg: String, cause: Throwable? = null): super(msg, cause)
}
