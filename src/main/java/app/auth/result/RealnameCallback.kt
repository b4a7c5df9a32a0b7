package app.auth.result

/** Told how the real-name page ended. */
interface RealnameCallback {
    fun onSuccess()

    fun onClose(code: Int)
}
