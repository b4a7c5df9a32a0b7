package account

/**
 * Records whether the login flow last ended logged in. A failed auto login reports false when the
 * account login screen is shown again; listeners registered here hear each report.
 */
object LoginUiStateReporter {

    @Volatile
    var lastLoggedIn: Boolean? = null
        private set

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<(Boolean) -> Unit>()

    fun addListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun report(loggedIn: Boolean) {
        lastLoggedIn = loggedIn
        listeners.forEach { it(loggedIn) }
    }
}
