/*
 * Activity extensions that report whether one runtime permission is granted and request several at
 * once, with request code 0 unless another is given.
 */
package app.util2

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

fun Activity.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Activity.requestPermissions(permission: Array<String>, requestCode: Int = 0) {
    ActivityCompat.requestPermissions(this, permission, requestCode)
}
