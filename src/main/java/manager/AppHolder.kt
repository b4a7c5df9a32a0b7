package manager

/** How a runtime permission request that [SdkHolder] made ended. */
interface AppHolder {
    fun onPermissionGranted()
    fun onPermissionDenied()

    /** Denied with "don't ask again": the system will not ask the user any more. */
    fun onPermissionRejectRequest()
}
