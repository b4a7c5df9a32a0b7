package app.shell

import android.content.Context
import app.log.SoraLog
import app.util2.isDebugPanelEnabled
import com.landaren.zennorio.commonlib.utils.listSortedFiles
import java.io.File

/** Housekeeping for the files under `MainKV`. */
object KvFileManager {

    /** Removes all but the last three files listed under `MainKV`; invokes [removeFileCallback] for each removed name. */
    fun clearOldKvFiles(context: Context, removeFileCallback: (String) -> Unit) {
        SoraLog.debug("checkMainKV begin")
        // Any exception ends the pass silently. Files already deleted stay deleted.
        try {
            val filesDir = context.filesDir
            val file = File("${filesDir.absolutePath}${File.separator}MainKV")
            val files = listSortedFiles(file)
            // Per-file names are logged only while the debug panel is enabled.
            if (isDebugPanelEnabled(context)) {
                files.forEach {
                    SoraLog.debug("checkMainKV: fileCount = ${files.size}, fileName = ${it.name}")
                }
            }
            if (files.size > 3) {
                SoraLog.debug("checkMainKV: kvFile count > 3, remove old file")
                // The first size − 3 entries are removed and the last three kept. With 5 files,
                // indices 0 and 1 go.
                for (i in 0 until files.size - 3) {
                    // The callback receives only the name and runs before that file is deleted.
                    removeFileCallback(files[i].name)
                    files[i].delete()
                }
            }
        } catch (e: Exception) {
        }
    }

    /** File named [md5] under `MainKV/blur`. */
    fun getBlurKvFile(context: Context, md5: String): File =
        File("${context.filesDir.absolutePath}${File.separator}MainKV${File.separator}blur", md5)

    /** File named [md5] under `MainKV`. */
    fun getKvFile(context: Context, md5: String): File =
        File("${context.filesDir.absolutePath}${File.separator}MainKV", md5)
}
