package app.auth.result

/** The host game's hook into the account SDK: the extra parameters it wants reported and sent to web pages. */
interface GameCallback {
    fun getParam(): Map<String, Any>
}
