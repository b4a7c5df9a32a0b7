package settings

/** Process-wide start flag: set once the launcher's splash screen has started the app. */
object Settings {
    @Volatile
    private var flag = false

    fun setFlag(value: Boolean) {
        flag = value
    }

    fun getFlag(): Boolean = flag
}
