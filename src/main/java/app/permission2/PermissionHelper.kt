package app.permission2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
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

    /** Requests waiting for the system's answer or for the return from the app's settings. */
    private val pendingRequests = HashMap<Int, PermissionRequestParams>()

    /**
     * Asks for one permission: granted at once when held; otherwise the rationale first when the
     * system wants one, then the system's request, answered in [handleRequestPermissionsResult].
     */
    fun requestPermission(activity: Activity, params: PermissionRequestParams) {
        if (isGranted(activity, params)) {
            params.listener.onSuccess()
            return
        }
        pendingRequests[params.requestCode] = params
        val ask = { ActivityCompat.requestPermissions(activity, params.permissions, params.requestCode) }
        val rationale = params.rationaleParams
        val dialog = oneButtonDialogCallback
        if (rationale != null && dialog != null && params.permissions.any { shouldShowRationale(activity, it) }) {
            dialog(activity, "", rationale.content, "", rationale.confirmText, ask, ask)
        } else {
            ask()
        }
    }

    /**
     * The system's answer: granted ends the request; a refusal the system will not ask about
     * again offers the app's settings (when the request has a setting dialog), else it fails.
     */
    fun handleRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val params = pendingRequests[requestCode] ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            pendingRequests.remove(requestCode)
            params.listener.onSuccess()
            return
        }
        val setting = params.settingParams
        val dialog = twoButtonDialogCallback
        if (setting != null && dialog != null && params.permissions.none { shouldShowRationale(activity, it) }) {
            dialog(activity, setting.title, setting.tip, setting.cancelText, setting.settingText, {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                activity.startActivityForResult(intent, requestCode)
            }, {
                pendingRequests.remove(requestCode)
                params.listener.onFailure()
            })
            return
        }
        pendingRequests.remove(requestCode)
        params.listener.onFailure()
    }

    /** Back from the app's settings: the request ends with whether the permission is held now. */
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val params = pendingRequests.remove(requestCode) ?: return
        if (isGranted(activity, params)) {
            params.listener.onSuccess()
        } else {
            params.listener.onFailure()
        }
    }

    private fun isGranted(activity: Activity, params: PermissionRequestParams): Boolean = params.permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }
}
