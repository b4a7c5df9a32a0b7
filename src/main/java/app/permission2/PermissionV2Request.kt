package app.permission2

/**
 * One request of runtime permissions, kept by PermissionV2Utils under its request code until the
 * result is dispatched.
 */
class PermissionV2Request(
    val permissionArray: Array<out String>,
    val showInfoValue: PermissionV2ShowInfo,
    val callbackValue: PermissionCallback,
)
