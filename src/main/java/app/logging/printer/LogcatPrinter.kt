package app.logging.printer

import android.util.Log
import app.log.LogConfig

class LogcatPrinter : LogPrinter {
    override fun print(config: LogConfig, priority: Int, tag: String, printString: String) {
        // Splits the text into 512-char chunks and joins them back in order, so one Log.println
        // call still gets the whole text; for example, 1100 chars gives two full chunks plus a
        // 76-char remainder.
        val chunkSize = MAX_LOG_LENGTH
        val length = printString.length
        if (length <= chunkSize) {
            Log.println(priority, tag, printString)
            return
        }
        var i = 0
        val count = length / chunkSize
        val result = StringBuilder()
        while (i < count) {
            val newStr = printString.substring(chunkSize * i, chunkSize * (i + 1))
            result.append(newStr)
            i++
        }
        if (chunkSize * i != length) { // remaining characters
            val newStr = printString.substring(chunkSize * i, length)
            result.append(newStr)
        }
        Log.println(priority, tag, result.toString())
    }


    companion object {
        private const val MAX_LOG_LENGTH = 512
    }
}
