package manager

/** How a runtime permission request that [PermissionManager] made ended. */
interface PermissionListener {
    fun onPermissionGranted()
    fun onPermissionDenied()

    /** Denied with "don't ask again": the system will not ask the user any more. */
    fun onPermissionRejectRequest()
}
