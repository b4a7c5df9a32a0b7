package app.trace

/**
 * Trims a captured stack to the caller's frames.
 */
object StackTraceUtils {
    /** Drops the frames of classes under [ignorePackage] and keeps at most [depth] of the rest. */
    fun filterAndLimit(trace: Array<StackTraceElement>, ignorePackage: String, depth: Int): Array<StackTraceElement> =
        trace.filterNot { it.className.startsWith(ignorePackage) }.take(depth).toTypedArray()
}
