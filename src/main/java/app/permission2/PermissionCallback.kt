package app.permission2

/**
 * The outcome of a runtime permission request made through PermissionV2Utils.
 */
interface PermissionCallback {
    fun onPermissionGranted()

    fun onPermissionDenied()

    /** The user refused to be asked (the rationale was declined or "don't ask again" is set). */
    fun onPermissionRejectRequest()

    fun onFailure()
}
