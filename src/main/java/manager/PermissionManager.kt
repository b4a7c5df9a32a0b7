package manager

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks the system for permissions on behalf of an activity and turns its answer into an
 * PermissionListener result: granted when all are granted, rejected for good when the system won't ask
 * again for one of them, else denied.
 */
class PermissionManager(private val activity: Activity) {

    private val listeners = HashMap<Int, PermissionListener>()

    fun requestPermissions(permissions: Array<out String>, listener: PermissionListener, requestCode: Int) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            listener.onPermissionGranted()
            return
        }
        listeners[requestCode] = listener
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun dispatchPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val listener = listeners.remove(requestCode) ?: return
        when {
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } ->
                listener.onPermissionGranted()
            permissions.any {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            } -> listener.onPermissionRejectRequest()
            else -> listener.onPermissionDenied()
        }
    }
}
