package manager

/**
 * The outcome of the system's permission prompt as SdkHolder reports it.
 */
interface AppHolder {
    fun onPermissionGranted()

    fun onPermissionDenied()

    /** Denied and the system no longer asks ("don't ask again"). */
    fun onPermissionRejectRequest()
}
