/*
 * Builds device description strings from Android Build fields, with cpuHardware reading the kernel
 * CPU info file first.
 */
package app.util

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object DeviceUtil {
    /**
     * Scans inward from both ends past chars at or below ' ' only to test for blank text, then
     * upper-cases the first char of the untrimmed input; e.g. "  " gives "", "x1" gives "X1", and
     * " x1" comes back unchanged because its first char is a space.
     */
    fun trimAndCapitalize(s: String): String {
        if (TextUtils.isEmpty(s)) return ""
        var i = 0
        var length = s.length - 1
        var isSpace = false
        while (i <= length) {
            val checkPos = if (isSpace) length else i
            val checkSpace = s[checkPos] <= ' '
            if (!isSpace) {
                if (!checkSpace) isSpace = true else i++
            } else {
                if (!checkSpace) break else length--
            }
        }
        val trim = s.subSequence(i, length + 1).toString()
        return if (trim.isEmpty()) {
            ""
        } else {
            val fc = s[0]
            if (Character.isUpperCase(fc)) {
                s
            } else {
                fc.toUpperCase() + s.substring(1)
            }
        }
    }

    /**
     * 读取 /proc/cpuinfo 中的 hardware 字段，取不到时使用 Build.HARDWARE
     */
    val cpuHardware: String
        get() {
            var result = ""
            try {
                val cpuReader =
                    BufferedReader(FileReader("/proc/cpuinfo"))
                try {
                    var tmp = ""
                    // Each line is lowercased before the split, so the returned value is
                    // lowercase: "Hardware\t: Foo" yields "foo".
                    while (cpuReader.readLine()?.apply { tmp = this.toLowerCase() } != null) {
                        val values = tmp.split(":\\s+".toRegex(), limit = 2).toTypedArray()
                        if (values[0].contains("hardware")) {
                            result = values[1]
                            break
                        }
                    }
                } finally {
                    cpuReader.close()
                }
            } catch (ignore: IOException) {
            }
            // Reached with an empty result when the file can't be read or has no hardware line.
            if (result.isEmpty()) {
                result = Build.HARDWARE
            }
            return result
        }

    val deviceModelName: String
        get() {
            val manufacturer = Build.MANUFACTURER ?: ""
            val model = Build.MODEL ?: ""
            // The case-sensitive test avoids repeating the maker: manufacturer "maker" with model
            // "X1" gives "Maker X1", and with model "maker X1" gives "Maker X1" as well.
            return if (model.contains(manufacturer)) {
                trimAndCapitalize(model)
            } else {
                "${trimAndCapitalize(manufacturer)} $model"
            }
        }
}
