/*
 * Writes log records to files under a configured directory through a background worker. print
 * needs init first; it stamps each record with the current time, starts the worker on the shared
 * single-thread executor if it is not running, and queues the record. The worker takes records in
 * order and calls writeLog. writeLog opens a file when none is open or the current one is over 5
 * MiB. FileSink reuses a file named with today's date that is under the limit, or else creates one
 * named with the date and time. It appends each record as a flushed line. init also deletes files
 * older than the retention time.
 */
package app.logging.printer

import app.log.LogConfig
import com.landaren.sora.log.bean.SoraLogBean
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

class FilePrinter : LogPrinter {
    @Volatile
    private var worker: PrintWorker? = null
    private var logPath: String? = null
    private var retentionMillis: Long = 0
    private var fileSink: FileSink? = null

    /**
     * Throws IllegalStateException until init sets logPath. The timestamp is taken here on the
     * caller's thread, so a record keeps the time of the call, not the time it is written.
     */
    override fun print(config: LogConfig, priority: Int, tag: String, printString: String) {
        if (logPath == null) {
            throw IllegalStateException("you must init SodaFilePrinter first")
        }
        val millis = System.currentTimeMillis()
        if (!worker!!.isRunning) worker?.start()
        worker?.enqueue(SoraLogBean(millis, priority, tag, printString))
    }

    fun deleteExpiredLogs() {
        // A zero or negative retention disables deletion. Example: with a retention of 86,400,000
        // ms, a file last modified 90,000,000 ms ago is deleted.
        if (retentionMillis <= 0) return
        val currentTimeMillis = System.currentTimeMillis()
        // listFiles returns null if the path is not a readable directory, and then nothing is
        // deleted.
        val listFiles: Array<File> = File(logPath!!).listFiles() ?: return
        val fileCount = listFiles.size
        for (index in 0 until fileCount) {
            val file: File = listFiles[index]
            val lastModifiedTime = file.lastModified()
            val time = currentTimeMillis - lastModifiedTime
            if (time > retentionMillis) {
                file.delete()
            }
        }
    }

    /**
     * Runs on the worker thread. A blank name means nothing is open, either at first or after a
     * failed open. If open fails, this record is dropped.
     */
    fun writeLog(sodaLogBean: SoraLogBean) {
        val fileName: String = fileSink!!.fileName ?: ""
        val sinkFile: File = File(logPath,fileName)

        if (fileName.isBlank() || sinkFile.length() > MAX_FILE_SIZE) {
            if (fileSink!!.isOpen) {
                fileSink?.close()
            }
            val date: String = formatDate()
            if (!fileSink!!.open(date)) return
        }

        fileSink!!.write(sodaLogBean.flattenedLog())
    }


    /**
     * The date-only form is the prefix that findOrCreateFile searches for. The date-and-time form
     * names new files, so every new file also starts with that prefix.
     */
    private fun formatDate(withTime: Boolean = false): String {
        val sdf: SimpleDateFormat
        sdf = if (withTime) SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss",
            Locale.CHINA
        ) else SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val timeZone = TimeZone.getDefault()
        sdf.timeZone = timeZone
        return sdf.format(Date(System.currentTimeMillis()))
    }

    /**
     * Must run before print. It replaces the sink and worker and prunes expired files at once.
     */
    fun init(logPath: String, retentionTime: Long) {
        this.logPath = logPath
        this.retentionMillis = retentionTime
        fileSink = FileSink()
        worker = PrintWorker()
        deleteExpiredLogs()
    }


    private inner class PrintWorker : Runnable {
        /**
         * The queue is unbounded, so put does not wait for space.
         */
        private val queue: BlockingQueue<SoraLogBean> = LinkedBlockingQueue()

        @Volatile
        private var running: Boolean = false

        val isRunning: Boolean
            get() = synchronized(this) {
                running
            }

        fun enqueue(log: SoraLogBean) {
            try {
                queue.put(log)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        /**
         * run never returns normally, so a started worker keeps the single executor thread.
         */
        fun start() {
            synchronized(this) {
                executor.execute(this)
                running = true
            }
        }

        /**
         * take blocks until a record arrives. Only an interrupt ends the loop, and it clears
         * running so the next print starts the worker again.
         */
        override fun run() {
            while (true) {
                try {
                    val takeBean:SoraLogBean = queue.take()
                    writeLog(takeBean)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    synchronized(this) { running = false }
                    return
                }
            }
        }
    }

    private inner class FileSink {
        private var writer: BufferedWriter? = null
        var fileName: String? = null
            private set
        private var file: File? = null

        val isOpen: Boolean
            get() = writer != null

        /**
         * Returns the first listed file whose name starts with the given date and is under the
         * limit. Otherwise it returns a not-yet-created file named with the date and time.
         */
        private fun findOrCreateFile(newFileName: String): File {
            val listFiles = File(logPath!!).listFiles()
                ?: return File(logPath, formatDate(true))
            val length: Int = listFiles.size
            for (index in 0 until length) {
                val file: File = listFiles[index]
                val name = file.name
                if (name.startsWith(newFileName) && file.length() < MAX_FILE_SIZE) {
                    return file
                }
            }

            return File(logPath, formatDate(true))

        }

        /**
         * On any failure fileName is cleared, so writeLog's blank check retries opening on the
         * next record. The file is opened in append mode.
         */
        fun open(newFileName: String): Boolean {
            val file: File = findOrCreateFile(newFileName)
            fileName = file.name
            if (!file.exists()) {
                try {
                    val parentFile: File? = file.parentFile
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                    fileName = null
                    this.file = null
                    return false
                }
            }

            return try {
                writer = BufferedWriter(FileWriter(file, true))
                true
            } catch (e: Exception) {
                e.printStackTrace()
                fileName = null
                this.file = null
                false
            }

        }

        /**
         * Flushing after every line keeps the file length current for the size check in writeLog.
         */
        fun write(flattenedLog: String) {
            try {
                writer?.write(flattenedLog)
                writer?.newLine()
                writer?.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        /**
         * The finally block clears the state even when close throws, so isOpen is false
         * afterwards.
         */
        fun close(): Boolean {
            return if (writer != null) {
                try {
                    writer!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    return false
                } finally {
                    writer = null
                    fileName = null
                    this.file = null
                }

                true
            } else {
                true
            }
        }

    }

    companion object {
        /**
         * 5 × 1024 × 1024 = 5,242,880 bytes. This is both the rotation threshold and the limit for
         * reusing a file.
         */
        private const val MAX_FILE_SIZE = 1024 * 1024 * 5

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FilePrinter() }

        val instance: FilePrinter by instanceLazy

        /**
         * A single thread shared by all instances.
         */
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
