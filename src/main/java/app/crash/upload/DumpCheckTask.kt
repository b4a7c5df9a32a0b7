/*
 * Scans the crash SDK's tombstone directory after a delay and queues upload tasks for what it
 * finds. `run` wraps `checkDumps`, which first deletes files beyond the count limit from the front
 * of the list, then drops files over 10 MB, and sorts the rest by path. It then trims the
 * `crash_record` preferences. Finally it submits upload tasks to `singleExecutor` in three passes,
 * so every native crash is queued before any Java crash, and those before any ANR.
 */
package app.crash.upload

import app.activity.ActivityTracker
import app.crash2.CrashTrackManager
import logging.Logger
import com.landaren.astrolabe.core.common.executor
import com.landaren.astrolabe.core.common.singleExecutor
import com.landaren.astrolabe.crash_plugin.CrashType
import crash.CrashPlugin
import java.io.File
import java.util.concurrent.TimeUnit
import xcrash.TombstoneManager

/**
 * 检查本地文件的任务
 *
 */
class DumpCheckTask(private val plugin: CrashPlugin) : Runnable {

    companion object {
        const val TAG = "LocalDumpCheckTask"

        const val MAX_FILE_COUNT = 10 //crash sdk 目录中dump文件最大保存个数
        const val MAX_FILE_SIZE = 10 * 1024 * 1024L // 10MB

        /**
         * The delay is in milliseconds. The scan itself runs on `executor`, while the upload tasks
         * it creates go to `singleExecutor`.
         */
        fun schedule(plugin: CrashPlugin, delay: Long) {
            executor.schedule(DumpCheckTask(plugin), delay, TimeUnit.MILLISECONDS)
        }
    }

    override fun run() {
        Logger.getInstance().i(
            TAG, "DumpCheckTask start,  running on thread: " + "[${Thread.currentThread().name}]"
        )
        try {
            checkDumps()
        } catch (e: Throwable) {
            // Catching `Throwable` keeps a failed scan from escaping into the executor; it is
            // printed and reported only.
            e.printStackTrace()
            CrashTrackManager.getInstance().reportError("err_local_dump_check_root_task", e)
        }
    }

    fun checkDumps() {
        val tombstoneFiles = TombstoneManager.getAllTombstones()
        if (tombstoneFiles.size == 0) {
            Logger.getInstance().i(
                TAG, "local tombstones file is empty, skip task"
            )
            return
        }
        // 删除超出数量限制和大小限制的文件
        val list: MutableList<File> =
            trimOldFiles(tombstoneFiles)
            .run(this::dropOversizedFiles)
        // 排序
        list.sort()

        // Record trimming happens after file cleanup and before any upload task is queued.
        trimCrashRecords()

        // 逐个上传
        list.forEach {
            // Each pass keeps the path order from the sort above. A file matching none of the
            // three checks is neither uploaded nor deleted by this scan.
            if ((TombstoneManager.isNativeCrash(it))) {
                // The true argument is `multiUploadEnabled`, so files found by a scan pass
                // `nativeReported` = true to the Unity path. No `CrashCallback` is given.
                singleExecutor.submit(
                    CrashUploadTask(
                        plugin,
                        it.absolutePath.toString(),
                        null,
                        CrashType.NATIVE,
                        true,
                        null
                    )
                )

            }
        }
        list.forEach {
            if ((TombstoneManager.isJavaCrash(it))) {
                singleExecutor.submit(
                    CrashUploadTask(
                        plugin,
                        it.absolutePath.toString(),
                        null,
                        CrashType.JAVA,
                        true,
                        null
                    )
                )
            }
        }
        list.forEach {
            if ((TombstoneManager.isAnr(it))) {
                // ANR tasks found by a scan also run without a `CrashCallback`.
                singleExecutor.submit(
                    AnrUploadTask(plugin, it.absolutePath.toString(), null, CrashType.ANR,null)
                )
            }
        }
    }

    fun trimOldFiles(files: Array<File>): MutableList<File> {
        val fileList = files.toMutableList()
        Logger.getInstance().d(TAG, "Tombstone file size = " + files.size)
        // 文件列表不能超过10个
        if (files.size > MAX_FILE_COUNT) {
            CrashTrackManager.getInstance().reportError("err_file_count_out_of_limit")
            // For example, 13 files give `deleteCount` 3, so the first three entries in the
            // array's order are deleted and dropped from the list, leaving 10.
            var deleteCount = files.size - MAX_FILE_COUNT
            // 遍历列表中所有的文件
            val iterator: MutableListIterator<File> = fileList.listIterator()
            try {
                while (deleteCount > 0 && iterator.hasNext()) {
                    // 删除文件
                    val target = iterator.next()
                    TombstoneManager.deleteTombstone(target)
                    iterator.remove()
                    deleteCount--
                }
            } catch (ex: Exception) {
                // A failed deletion ends the loop, and any file not yet removed stays in the
                // returned list, so it may still be uploaded.
                Logger.getInstance().e(TAG, "deleteOlderFileIfNeed failed", ex)
            }
        }
        return fileList
    }

    /**
     * 检查文件是否超过10Mb
     */
    fun dropOversizedFiles(list: List<File>): MutableList<File> {
        // Works on a copy of the input. Only regular files over `MAX_FILE_SIZE` are deleted and
        // removed, so directories are kept whatever their length. A failure on one file is logged
        // and the loop moves on to the next.
        val fileList: MutableList<File> = list.toMutableList()
        val iterator = fileList.listIterator()
        while (iterator.hasNext()) {
            val targetFile = iterator.next()
            try {
                val len = targetFile.length()
                if (targetFile.isFile && len > MAX_FILE_SIZE) {
                    Logger.getInstance().w(
                        TAG, "find over size file，delete it : size: $len, path: ${targetFile.absolutePath}"
                    )
                    // 删除文件
                    TombstoneManager.deleteTombstone(targetFile)
                    CrashTrackManager.getInstance()
                        .reportError("err_file_size_out_of_limit")
                    iterator.remove()
                }
            } catch (ex: Exception) {
                Logger.getInstance().e(TAG, "deleteOverLimitSizeFile failed", ex)
            }
        }
        return fileList
    }

    /**
     * crash record超过规定个数时，只保留值最大的若干条记录
     */
    fun trimCrashRecords() {
        // Runs only when dumps are enabled and the record count exceeds `MAX_FILE_COUNT`. For
        // example, 12 numeric entries sorted by value in descending order keep the 10 largest and
        // remove the keys of the 2 smallest.
        if (plugin?.getPluginConfig()?.dumpEnabled == true) {
            try {
                ActivityTracker.getPreferences("crash_record")?.run {
                    if (all.size > MAX_FILE_COUNT) {
                        val recordList = mutableListOf<Pair<String, Long>>()
                        all.entries.forEach { entry ->
                            kotlin.runCatching {
                                recordList.add(
                                    entry.key to entry.value.toString().toLong()
                                )
                            }
                        }
                        if (recordList.size > 1) {
                            // 按value降序排序
                            recordList.sortWith(Comparator { o1, o2 ->
                                o2.second.compareTo(o1.second)
                            })
                        }
                        // 移除size之外的数据
                        recordList.subList(MAX_FILE_COUNT, recordList.size).forEach {
                            Logger.getInstance().i(TAG, "updateCrashRecord remove: $it")
                            edit().remove(it.first).apply()
                        }
                    }

                }
            } catch (ex: Exception) {
                // Any exception while trimming is only printed, and the scan continues to the
                // upload passes.
                ex.printStackTrace()
            }
        }
    }
}
