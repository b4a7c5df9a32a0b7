package app.permission2

/**
 * One permission request of [PermissionHelper]: its code, the permission, who hears the outcome,
 * the dialogs shown on the way and the permissions actually asked for on this Android version
 * (by default the permission itself).
 */
class PermissionRequestParams @JvmOverloads constructor(
    val requestCode: Int,
    val permission: String,
    val listener: PermissionResultListener,
    val rationaleParams: PermissionRationaleParams?,
    val settingParams: FileUploadSettingParams?,
    compatPermissions: List<String> = listOf(permission),
) {
    val permissions: Array<String> = compatPermissions.ifEmpty { listOf(permission) }.distinct().toTypedArray()
}
