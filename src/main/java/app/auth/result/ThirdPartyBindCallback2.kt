package app.auth.result

/** Told how the third-party bind page ended. */
interface ThirdPartyBindCallback2 {
    fun onSuccess()

    fun onClose(code: Int)
}
