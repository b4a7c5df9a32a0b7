/*
 * Checks granted permissions and reads whole text files, used by the device helpers.
 * checkPermissions asks the package manager about each name in turn. readFile opens a file reader
 * and passes it to readAll, then closes it.
 */
package device

import android.content.Context
import android.content.pm.PackageManager

import com.landaren.aerial.core.utils.LogUtil

import java.io.FileReader
import java.io.Reader

object PermissionUtil {
    /**
     * 检测传入的某些权限是否都已获取
     */
    fun checkPermissions(context: Context?, permissions: List<String>): Boolean {
        // A null context, package manager or package name is treated as not granted.
        if (context == null) {
            return false
        }
        val packageManager = context.packageManager ?: return false
        val packageName = context.packageName ?: return false
        // Stops at the first permission that is not granted and logs it; an empty list gives true.
        for (permission in permissions) {
            if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("checkPermissions failed, no $permission permission")
                return false
            }
        }
        return true
    }

    fun readFile(fileName: String): String {
        // A missing file throws here and reaches the caller; read errors also propagate after the
        // reader is closed.
        val reader = FileReader(fileName)
        val context = try {
            readAll(reader)
        } finally {
            reader.close()
        }
        return context
    }

    /**
     * Reads all content of a source into a string. The source is managed and
     * closed by the caller.
     */
    fun readAll(reader: Reader): String {
        val context = StringBuilder()
        val buffer = CharArray(4096)
        var numRead = reader.read(buffer)
        // Reads 4096-char chunks until read returns -1; an empty source gives an empty string.
        while (numRead >= 0) {
            context.append(buffer, 0, numRead)
            numRead = reader.read(buffer)
        }
        return context.toString()
    }
}
