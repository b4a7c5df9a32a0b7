/*
 * Returns the app's cache or files directory path, preferring external storage when it is mounted.
 */
package app.util

import android.os.Environment
import com.landaren.zennorio.commonlib.utils.APPLICATION

/**
 * detail:获取cache路径
 */
fun getCacheDirPath(): String {
    val state = Environment.getExternalStorageState()
    if (state == Environment.MEDIA_MOUNTED) {
        // Falls back to the internal directory when the external one is unavailable; when storage
        // is not mounted, a null internal directory gives an empty string.
        return APPLICATION.externalCacheDir?.path ?: APPLICATION.cacheDir.path
    } else {
        return APPLICATION.cacheDir?.path ?: ""
    }
}

/**
 * detail:获取filePath路径
 */
fun getFilesDirPath(): String {
    val state = Environment.getExternalStorageState()
    if (state == Environment.MEDIA_MOUNTED)
        return APPLICATION.getExternalFilesDir(null)?.path ?: APPLICATION.filesDir.path
    else
        return APPLICATION.filesDir?.path ?: ""
}
