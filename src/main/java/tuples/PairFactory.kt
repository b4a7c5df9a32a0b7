package tuples

/** Builds Kotlin pairs for Java callers (map entries, log constants). */
object PairFactory {
    @JvmStatic
    fun <A, B> of(first: A, second: B): Pair<A, B> = Pair(first, second)
}
