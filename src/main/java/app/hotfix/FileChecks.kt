/*
 * Groups checks that take a File and return nothing.
 */
package app.hotfix

import java.io.File

internal object FileChecks {
    fun requireFile(file: File) {
    }

    fun requireExists(file: File) {
        if (file.exists()) {
            return
        }
    }
}
