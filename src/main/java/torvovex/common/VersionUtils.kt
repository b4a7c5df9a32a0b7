/*
 * Pulls the first three-part dotted numeric version out of a string, and reads an asset file as
 * text. getSdkVersion passes a fixed literal through extractVersion. readAssetText returns an
 * empty string when the context is null or reading throws an IOException.
 */
package torvovex.common

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import java.io.IOException
import java.util.regex.Pattern

class VersionUtils {

    companion object {

        @JvmStatic
        fun getSdkVersion(): String? {
            // The literal already matches the pattern, so it comes back unchanged as "2.3.0".
            return extractVersion("2.3.0")
        }

        fun readAssetText(context: Context?, name: String): String {
            var ret = ""
            if (context == null) {
                return ret
            }
            try {
                val inputStream = context.assets.open(name)
                // The whole buffer is sized from available(), the number of bytes readable without
                // blocking.
                val size = inputStream.available()
                val bytes = ByteArray(size)
                inputStream.read(bytes)
                inputStream.close()
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                ret = String(bytes)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ret
        }

        @JvmStatic
        @VisibleForTesting
        fun extractVersion(version: String): String? {
            val pattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+)")
            val matcher = pattern.matcher(version)
            val currentNumber: String? = if (matcher.find()) {
                matcher.group(1)
            } else {
                LogUtils.logDebug("Failed to extractVersionCode($version), return null",
                    tag = "torvoVexNonUI/web/version"
                )
                null
            }
            return currentNumber
        }
    }
}
