package app.trace

object StackTraceUtils {

    /**
     * Drops the frames of the logging classes (those whose class name starts with ignorePackage)
     * and keeps at most maxDepth of the rest.
     */
    fun filterAndLimit(
        stackTrace: Array<StackTraceElement>,
        ignorePackage: String,
        maxDepth: Int
    ): Array<StackTraceElement> {
        val frames = stackTrace.filterNot { ignorePackage.isNotEmpty() && it.className.startsWith(ignorePackage) }
        return if (maxDepth > 0) frames.take(maxDepth).toTypedArray() else frames.toTypedArray()
    }
}
