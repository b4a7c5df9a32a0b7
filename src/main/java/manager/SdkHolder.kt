package manager

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks the system for runtime permissions on behalf of [activity] and tells each request's
 * callback how it ended, once the activity hands the result on.
 */
class SdkHolder(private val activity: Activity) {

    private val callbacks = HashMap<Int, AppHolder>()

    fun requestPermissions(permissions: Array<String>, callback: AppHolder, requestCode: Int) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionGranted()
            return
        }
        callbacks[requestCode] = callback
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun dispatchPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val callback = callbacks.remove(requestCode) ?: return
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        when {
            permissions.isNotEmpty() && denied.isEmpty() -> callback.onPermissionGranted()
            denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> callback.onPermissionRejectRequest()
            else -> callback.onPermissionDenied()
        }
    }
}
