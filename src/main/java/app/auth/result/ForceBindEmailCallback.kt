package app.auth.result

/** Told how the forced bind-email page ended. */
interface ForceBindEmailCallback {
    fun onSuccess()

    fun onClose(code: Int)
}
