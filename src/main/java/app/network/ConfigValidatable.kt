package app.network

/**
 * A config body that can tell whether Gson filled it completely.
 */
interface ConfigValidatable {
    fun validate(): Boolean
}
