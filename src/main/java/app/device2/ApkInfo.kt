/*
 * Reads the running app's own package details from PackageManager: version code and name, label,
 * and an MD5 hex fingerprint of its first signing certificate, which getSignatureMd5 gets by
 * passing the certificate bytes to toMd5Hex. The lookups catch and log their exceptions under TAG
 * and return fallback values instead of throwing.
 */
package app.device2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest

object ApkInfo {
    const val TAG = "APKUtils"

    fun getPackageName(context: Context): String {
        return context.packageName
    }

    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
        }
        // A failed lookup and a real code of 0 both leave versionCode at 0, so both come back as
        // -99.
        return if (versionCode == 0) -99 else versionCode
    }

    fun getVersionName(context: Context): String {
        var versionName = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName ?: ""
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
        }
        return if (TextUtils.isEmpty(versionName)) "unknown" else versionName
    }

    fun getAppName(context: Context): String {
        var appName: String
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            appName = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
            appName = "unknown"
        }
        return appName
    }

    fun getSignatureMd5(context: Context): String? {
        var md5 = ""
        try {
            // From API 28 signers come from signingInfo.apkContentsSigners; older releases use the
            // signatures field requested with GET_SIGNATURES.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val pInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                val signingInfo = pInfo.signingInfo
                if (signingInfo != null) signingInfo.apkContentsSigners else null
            } else {
                val info = context.packageManager.getPackageInfo(
                    context.packageName, PackageManager.GET_SIGNATURES
                )
                info.signatures
            }
            // No signer array returns an empty string; an empty array makes the index below throw,
            // which the catch also turns into an empty string.
            if (signatures == null) return ""

            // MD5 of the first signing certificate
            val sig = signatures[0]
            val cert = sig.toByteArray()
            md5 = toMd5Hex(cert)
        } catch (e: Exception) {
            Log.w(TAG, e.stackTraceToString())
        }
        return md5
    }

    /**
     * Writes each of the 16 digest bytes as two lowercase hex digits, 32 characters in all; if MD5
     * is unavailable the result stays empty.
     */
    fun toMd5Hex(byteArray: ByteArray): String {
        val hexString = StringBuffer()
        try {
            val md = MessageDigest.getInstance("MD5")
            md.reset()
            md.update(byteArray)
            val digest = md.digest()
            for (aDigest in digest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, "ff"; a value under
                // 16 such as 10 gives "a", which the branch pads to "0a".
                val b = aDigest.toInt() and 0xFF
                if (Integer.toHexString(b).length == 1) {
                    hexString.append("0").append(Integer.toHexString(b))
                } else {
                    hexString.append(Integer.toHexString(b))
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, e.stackTraceToString())
        }
        return hexString.toString()
    }
}
