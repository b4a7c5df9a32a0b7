package app.permission2

/**
 * The outcome of one runtime permission request: granted, or not.
 */
interface PermissionResultListener {
    fun onSuccess()

    fun onFailure()
}
