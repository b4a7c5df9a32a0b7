package app.auth.result

/** Told whether the device fingerprint was reported. */
interface FingerprintCallback {
    fun onSuccess()

    fun onFailure()
}
