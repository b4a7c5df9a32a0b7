package fileio

import java.io.File

/** File reads of the debug tools and the game file saver. */
object FileUtils {
    /** The whole file as UTF-8 text. */
    fun readText(file: File): String = file.readText(Charsets.UTF_8)

    fun readFileBytes(file: File): ByteArray = file.readBytes()
}
