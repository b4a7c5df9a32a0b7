package app.permission2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.landaren.platform.utilities.permissions.inner.PermissionRequestResult

/**
 * Shared pieces of the permission requests: the dialogs the app supplies for rationales, the
 * checks on activities and permissions, and the results of PermissionActivity.
 */
object PermissionHelper {

    /** (activity, title, content, cancel text, confirm text, on confirm, on cancel) */
    private var oneButtonDialogCallback: ((Activity, String, String, String, String, (() -> Unit)?, (() -> Unit)?) -> Unit)? = null
    private var twoButtonDialogCallback: ((Activity, String, String, String, String, (() -> Unit)?, (() -> Unit)?) -> Unit)? = null

    fun setOneButtonDialogCallback(callback: (Activity, String, String, String, String, (() -> Unit)?, (() -> Unit)?) -> Unit) {
        oneButtonDialogCallback = callback
    }

    fun setTwoButtonDialogCallback(callback: (Activity, String, String, String, String, (() -> Unit)?, (() -> Unit)?) -> Unit) {
        twoButtonDialogCallback = callback
    }

    /**
     * Shows a confirm/cancel dialog through the app's dialog; with none set, the cancel action
     * runs at once.
     */
    fun showTwoButtonDialog(
        activity: Activity, content: String, cancelText: String, confirmText: String,
        onConfirm: () -> Unit, onCancel: () -> Unit,
    ) {
        val dialog = twoButtonDialogCallback ?: oneButtonDialogCallback
        if (dialog == null) {
            onCancel()
            return
        }
        dialog(activity, "", content, cancelText, confirmText, onConfirm, onCancel)
    }

    /** Drops the permissions this Android version doesn't have (they are granted implicitly). */
    fun filterPermissions(context: Context, permissions: Array<out String>?): Array<out String>? {
        permissions ?: return null
        return permissions.filter { permission ->
            when (permission) {
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                Manifest.permission.BLUETOOTH_CONNECT -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                else -> true
            }
        }.toTypedArray()
    }

    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    fun shouldShowRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    /** The system's name of the permission, or the permission itself when it has none. */
    fun getPermissionLabel(context: Context, permission: String): String = try {
        val pm = context.packageManager
        pm.getPermissionInfo(permission, 0).loadLabel(pm).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        permission
    }

    fun getRequest(requestCode: Int): PermissionV2Request? = PermissionV2Utils.getRequest(requestCode)

    fun dispatchResult(requestCode: Int, result: PermissionRequestResult) {
        PermissionV2Utils.dispatchResult(requestCode, result)
    }
}
