package com.landaren.platform.utilities.permissions.inner

/**
 * How a permission request ended: granted, denied, denied with "don't ask again" (the request is
 * rejected until the user changes it in the settings), or failed to run.
 */
enum class PermissionRequestResult {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    PERMISSION_REJECT_REQUEST,
    PERMISSION_FAILED
}
