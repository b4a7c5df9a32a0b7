package app.threading

import androidx.annotation.RestrictTo

/**
 * Predicate that always returns `true`, with or without an argument.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object AlwaysTrue : () -> Boolean, (Any) -> Boolean {
    override fun invoke(): Boolean = true
    /**
     * The argument is never read, so every value gives true.
     */
    override fun invoke(ignored: Any): Boolean = true
}
