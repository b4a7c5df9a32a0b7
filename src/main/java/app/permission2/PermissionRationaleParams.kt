package app.permission2

/** Why a permission is asked for, shown before the system asks again, with its confirm button. */
class PermissionRationaleParams(
    val content: String,
    val confirmText: String,
)
