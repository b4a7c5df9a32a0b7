package settings

/** Process-wide start flag: set once the launcher's splash screen has started the app. */
object Settings {
    @Volatile
    private var started = false

    fun setStarted(value: Boolean) {
        started = value
    }

    fun isStarted(): Boolean = started
}
