package app.auth.result

/** Told with which code the bind-email page closed. */
interface EmailBindCallback {
    fun onClose(code: Int)
}
