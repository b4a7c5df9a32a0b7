package common.hash

/** What a hash helper returns when the hash cannot be computed. */
object HashDefaults {
    fun fallbackHash(): String = ""
}
