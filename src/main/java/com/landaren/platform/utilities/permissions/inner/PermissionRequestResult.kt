package com.landaren.platform.utilities.permissions.inner

/**
 * How a permission request ended: granted, denied, denied for good (the system no longer asks,
 * or the rationale was declined), or not made at all.
 */
enum class PermissionRequestResult {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    PERMISSION_REJECT_REQUEST,
    PERMISSION_FAILED
}
