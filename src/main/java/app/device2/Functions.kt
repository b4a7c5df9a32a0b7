package app.device2

/** Text helpers for what goes into logs. */
object Functions {

    /**
     * Hides the values of a URL's query (a one-time URL carries its token there), keeping the
     * address and the parameter names readable in a log.
     */
    @JvmStatic
    fun securityTransform(text: String): String {
        val q = text.indexOf('?')
        if (q < 0) return text
        val query = text.substring(q + 1).split('&').joinToString("&") { pair ->
            val eq = pair.indexOf('=')
            if (eq < 0) pair else pair.substring(0, eq + 1) + "***"
        }
        return text.substring(0, q + 1) + query
    }
}
