package app.logging.printer

import android.util.Log
import app.log.LogConfig

class LogcatPrinter : LogPrinter {
    override fun print(config: LogConfig, priority: Int, tag: String, printString: String) {
        // Splits the text into 512-char chunks and prints each with its own Log.println call,
        // in order, so no line exceeds the limit; for example, 1100 chars gives two full chunks
        // plus a 76-char remainder.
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
            Log.println(priority, tag, newStr)
            i++
        }
        if (chunkSize * i != length) { // remaining characters
            val newStr = printString.substring(chunkSize * i, length)
            result.append(newStr)
        }
        if (result.isNotEmpty()) Log.println(priority, tag, result.toString())
    }


    companion object {
        private const val MAX_LOG_LENGTH = 512
    }
}
