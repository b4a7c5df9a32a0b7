/*
 * Stores small game files in app-private storage and copies images into the device gallery,
 * running the file work on one lazily started background thread. postTask queues work on that
 * thread's Handler, so saveFile, readFile and saveFileAsync run one at a time in the order they
 * were posted. saveFile writes each name to a ".tmp" file and renames it to "name.<millis>".
 * readFile reads back a numeric-suffixed copy, or the plain name if there is none, and hands the
 * bytes to its callback through mainHandler. saveFileAsync stages image bytes under
 * getImageFilePath, passes them through saveImage to saveImageByBrand (MediaStore on Android Q and
 * later, a file copy plus media scan below it), then deletes the staged file.
 */
package app.util2

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresApi
import app.input.KibanaManager
import app.log.SoraLog
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.deleteFilesByPattern
import com.landaren.zennorio.commonlib.utils.isNumeric
import com.landaren.zennorio.commonlib.utils.listFilesWithPrefix
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import fileio.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.FileChannel

/**
 * Every public method and most private ones first ask a RuntimeDirector whether its index is
 * redirected; if so, the arguments go to invocationDispatch and the local body is skipped.
 */
object GameLocalFileSaver {
    /**
     * threadName names the HandlerThread; fileDirName and imageDirName are subfolders of the app's
     * files directories, and tempSuffix marks an unfinished write.
     */
    const val threadName = "game_local_file_thread"
    const val fileDirName = "game_local_file_name"
    const val imageDirName = "game_local_image_name"
    const val tempSuffix = ".tmp"
    /**
     * Director consulted by the object's own methods; when null, every method runs its local body.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    // Hotfix directors of the tasks posted by readFile, saveFile and saveFileAsync
    @JvmField
    var readFileTaskDirector: RuntimeDirector? = null
    @JvmField
    var saveFileTaskDirector: RuntimeDirector? = null
    @JvmField
    var saveImageTaskDirector: RuntimeDirector? = null

    /**
     * Handler of the single worker thread; it stays null until the first postTask or setHandler
     * call.
     */
    private var handler: Handler? = null

    /**
     * On first use this starts the worker thread and keeps its Handler, so each later task runs on
     * that same thread, after the tasks posted before it.
     */
    fun postTask(callback: () -> Unit) {
        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 4) == true) {
            director.invocationDispatch("-22df9144", 4, this, *arrayOf<Any>(callback))
            return
        }
        // If setHandler has installed a null Handler, this check starts a fresh thread on the next
        // post.
        if (handler == null) {
            val handlerThread = HandlerThread(threadName)
            handlerThread.start()
            handler = android.os.Handler(handlerThread.looper)
        }
        handler?.post { runCallback(callback) }
    }

    /**
     * Runs a queued task on the worker thread, unless the director takes the call over.
     */
    private fun runCallback(function: () -> Unit) {
        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 12) == true) {
            director.invocationDispatch("-22df9144", 12, null, *arrayOf<Any>(function))
            return
        }
        function()
    }

    /**
     * Returns the worker Handler, which is null until postTask or setHandler has set one.
     */
    fun getHandler(): Handler? {
        val director = runtimeDirector
        return if (director?.isRedirect("-22df9144", 0) == true) {
            director.invocationDispatch("-22df9144", 0, this, *arrayOf<Any>()) as Handler?
        } else {
            handler
        }
    }

    /**
     * Replaces the worker Handler; tasks posted after this go to whatever looper the given Handler
     * belongs to.
     */
    fun setHandler(handler: Handler?) {
        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 1) == true) {
            director.invocationDispatch("-22df9144", 1, this, *arrayOf<Any?>(handler))
            return
        }
        this.handler = handler
    }
    @kotlin.jvm.Throws(java.lang.Exception::class)
    fun saveFile(context: Context, fileName: String, bytes: ByteArray) {
        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 2) == true) {
            director.invocationDispatch("-22df9144", 2, this, *arrayOf(context, fileName, bytes))
            return
        }

        postTask {
            val writeTaskDirector = saveFileTaskDirector
            // The posted task has a director of its own, so the write step can be redirected
            // separately from saveFile.
            if (writeTaskDirector?.isRedirect("63b075b2", 0) == true) {
                writeTaskDirector.invocationDispatch("63b075b2", 0, null, *arrayOf<Any>())
            } else {
                try {
                    // Saves live in <filesDir>/game_local_file_name; checkInsideDir throws when
                    // fileName would resolve to a path outside that folder.
                    val filePath = context.filesDir.absolutePath + File.separator + fileDirName
                    checkInsideDir(filePath, fileName)
                    val file = File(
                        filePath + File.separator + fileName + tempSuffix
                    )
                    SoraLog.debug("save game_local_file_name fileName = $fileName, file = ${file.name}")
                    // Creating the parent folder here covers the first save and any fileName that
                    // contains a subfolder.
                    if (!file.exists()) {
                        val parentFile = file.parentFile
                        if (!parentFile.exists())
                            parentFile.mkdirs()
                        file.createNewFile()
                    }
                    // The bytes go to the ".tmp" name first, so a partly written file never
                    // carries a name that readFile chooses.
                    val fileOutputStream = FileOutputStream(file)
                    fileOutputStream.use { it.write(bytes) }
                    val timeMillis = System.currentTimeMillis()
                    // The millisecond suffix becomes the copy's version; a later readFile keeps
                    // only names whose suffix is numeric.
                    file.renameTo(File("$filePath${File.separator}$fileName.$timeMillis"))
                    // Removes this slot's other copies (fileName, fileName.tmp, fileName.<digits>)
                    // except the one just written. With fileName "save" and timeMillis 1000,
                    // "save.tmp", "save.900" and "save" are removed and "save.1000" and
                    // "save.json.900" stay. fileName is matched literally.
                    deleteFilesByPattern(filePath, "^${Regex.escape(fileName)}(?!\\.$timeMillis\$)(\\.\\d+|\\.tmp)?\$")

                    //数据上报
                    KibanaManager.instance.reportStep("mihoyo", mutableMapOf(Pair("function","GameLocalFileUtils.save"), Pair("fileName",fileName), Pair("contentSize",bytes.size)), ZennoRioStep.GAME_SEND_MSG_TO_APP)
                } catch (e: Exception) {
                    // Any failure, including the path check, ends the task here; nothing is
                    // reported.
                    SoraLog.debug("save game_local_file_name error, e = ${e.message}")
                }
            }
        }
    }

    @kotlin.jvm.Throws(java.lang.Exception::class)
    fun readFile(context: Context, fileName: String, callback: (ByteArray)-> Unit) {
        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 3) == true) {
            director.invocationDispatch("-22df9144", 3, this, *arrayOf<Any>(context, fileName, callback))
            return
        }
        postTask {
            val loadTaskDirector = readFileTaskDirector
            if (loadTaskDirector?.isRedirect("-710d0185", 0) == true) {
                loadTaskDirector.invocationDispatch("-710d0185", 0, null, *arrayOf<Any>())
            } else {
                try {
                    val filePath = context.filesDir.absolutePath + File.separator + fileDirName
                    checkInsideDir(filePath, fileName)
                    // For fileName "save", "save.1000" is kept because "1000" is numeric, and
                    // "save.tmp" is dropped because "tmp" is not.
                    val filesList = listFilesWithPrefix(filePath, "$fileName.").filter { isNumeric(it.substringAfterLast("$fileName.")) }
                    SoraLog.debug("get game_local_file_name: fileName = $fileName, filesList = $filesList")
                    // With no timestamped copy, the plain fileName is tried. Otherwise the first
                    // entry of the filtered list is read; saveFile normally leaves only one such
                    // copy.
                    val file = if (filesList.isEmpty()) {
                        File("$filePath${File.separator}$fileName")
                    } else {
                        File(filesList.first())
                    }
                    // A missing file is not treated as an error: the callback gets an empty array,
                    // just as on failure.
                    if (!file.exists()) {
                        mainHandler.post {
                            notifyEmptyResult(callback)
                        }
                        // Returning from the posted lambda ends this task only; the worker thread
                        // goes on to the next one.
                        return@postTask
                    }
                    // The whole file is read into memory in one call; use closes the stream even
                    // if reading throws.
                    val fileBytes = FileInputStream(file).use { it.readBytes() }
                    SoraLog.debug("get game_local_file_name: bytes = $fileBytes")
                    // Results are posted to the main handler, so the callback does
                    // not run on the file thread.
                    mainHandler.post {
                        notifyLoadedBytes(callback, fileBytes, fileName)
                    }
                } catch (e: Exception) {
                    SoraLog.debug("get game_local_file_name error, e = ${e.message}")
                    // Errors deliver an empty array, so the caller sees the same result as for a
                    // missing file.
                    mainHandler.post {
                        notifyEmptyOnError(callback)
                    }
                }
            }
        }
    }
    /**
     * Delivers an empty array for a missing file; this runs on mainHandler's thread.
     */
    private fun notifyEmptyResult(function: (ByteArray) -> Unit) {
        val director = readFileTaskDirector
        if (director?.isRedirect("-710d0185", 1) == true) {
            director.invocationDispatch("-710d0185", 1, null, *arrayOf<Any>(function))
        } else {
            function("".toByteArray())
        }
    }

    /**
     * Hands the bytes to the caller and only then reports the read step with the file name and
     * byte count.
     */
    private fun notifyLoadedBytes(function: (ByteArray) -> Unit, fileBytes: ByteArray, fileName: String) {
        val director = readFileTaskDirector
        if (director?.isRedirect("-710d0185", 2) == true) {
            director.invocationDispatch("-710d0185", 2, null, *arrayOf(function, fileBytes, fileName))
        } else {
            function(fileBytes)
            //上报
            KibanaManager.instance.reportStep("mihoyo", mutableMapOf(Pair("function","GameLocalFileUtils.get"),Pair("fileName",fileName),Pair("contentSize",fileBytes.size)), ZennoRioStep.SEND_MSG_TO_GAME)
        }
    }

    /**
     * Delivers an empty array after a read error; a separate director index lets this case be
     * redirected apart from the missing-file case.
     */
    private fun notifyEmptyOnError(function: (ByteArray) -> Unit) {
        val director = readFileTaskDirector
        if (director?.isRedirect("-710d0185", 3) == true) {
            director.invocationDispatch("-710d0185", 3, null, *arrayOf<Any>(function))
        } else {
            function("".toByteArray())
        }
    }

    /**
     * Chooses how to put an image into the gallery based on SDK level, and returns whether the
     * chosen route reported success.
     */
    fun saveImageByBrand(context: Context, file: File, filename: String): Boolean {
        val director = runtimeDirector
        return if (director?.isRedirect("-22df9144", 9) == true) {
            director.invocationDispatch("-22df9144", 9, this, *arrayOf<Any>(context, file, filename)) as Boolean
        } else {
            val brand = Build.BRAND
            // DCIM/ under the external storage root is the default target below Q; the brand
            // checks below may change it.
            var externalStorageDirectory = Environment.getExternalStorageDirectory().path + "/DCIM/"
            var isSuccess = false
            // From Q on, the image is read from getImageFilePath(context, filename), not from the
            // file argument; in saveFileAsync both name the same staged file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                KibanaManager.instance
                    .send(
                            mutableMapOf(
                                    "module" to "SaveImageToGallery",
                                    "method" to "saveUp29Image",
                                    "params" to "bitName:$filename"
                            )
                    )
                // filename goes in as the MediaStore display name, without a ".jpg" suffix.
                isSuccess = saveImageToMediaStore(context, filename, getImageFilePath(context, filename))
            } else {
                SoraLog.debug("saveBitmap brand" + brand)
                // One brand value is matched exactly and one by a case-insensitive prefix; either
                // match sends the copy to DCIM/Camera/.
                if (brand == "xiaomi") { // 小米手机
                    externalStorageDirectory =
                            Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
                } else if (brand.startsWith("Huawei", true)) { // 华为手机
                    externalStorageDirectory =
                            Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
                }
                // Below Q the copy is named filename plus ".jpg", so "pic" becomes
                // "<root>/DCIM/pic.jpg" or "<root>/DCIM/Camera/pic.jpg".
                isSuccess = saveImageBelow29(context, "$filename.jpg", externalStorageDirectory, file)
            }
            isSuccess
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveImageToMediaStore(context: Context, filePath: String, originalPath: String): Boolean {
        val director = runtimeDirector
        return if (director?.isRedirect("-22df9144", 11) == true) {
            director.invocationDispatch("-22df9144", 11, this, *arrayOf<Any>(context, filePath, originalPath)) as Boolean
        } else {
            var fos: OutputStream? = null
            return try {
                val resolver = context.contentResolver
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath)
                contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/"
                )
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG")
                // insert returns the Uri of the new row, and the output stream is opened on that
                // Uri.
                val imageUri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                imageUri?.apply {
                    fos = resolver.openOutputStream(this)
                }
                // use closes the stream after the write and flush, even if either one throws.
                fos?.use {
                    it.write(FileUtils.readFileBytes(File(originalPath)))
                    it.flush()
                }
                true
            } catch (e: Exception) {
                SoraLog.debug("saveUp29Image error:" + e.message)
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Copies originalFile into outFilePath under the name bitName and asks the media scanner to
     * index the copy. The progress report, the copy result and any exception are each sent as
     * events.
     */
    fun saveImageBelow29(
            context: Context,
            bitName: String,
            outFilePath: String,
            originalFile: File
    ): Boolean {
        val director = runtimeDirector
        return if (director?.isRedirect("-22df9144", 10) == true) {
            director.invocationDispatch("-22df9144", 10, this, *arrayOf<Any>(context, bitName, outFilePath, originalFile)) as Boolean
        } else {
            try {
                KibanaManager.instance
                    .send(
                            mutableMapOf(
                                    "module" to "SaveImageToGallery",
                                    "method" to "saveDown29Image",
                                    "params" to "bitName:$bitName, outPath:$outFilePath. originalFile:${originalFile.absolutePath}"
                            )
                    )
                // outFilePath has to end with a separator, because copyFile joins the folder and
                // the name by plain concatenation.
                val result = copyFile(originalFile, outFilePath, bitName)

                KibanaManager.instance.send(
                        mutableMapOf(
                                "module" to "SaveImageToGallery",
                                "method" to "saveDown29Image-copyFile",
                                "result" to result
                        )
                )
                // Only a finished copy is scanned; File(outFilePath, bitName) names the same path
                // that copyFile wrote.
                if (result) {
                    scanMediaFile(context, File(outFilePath, bitName))
                }
                return result
            } catch (e: Exception) {
                SoraLog.error("Exception:${e.message}")
                e.printStackTrace()
                KibanaManager.instance
                    .send(
                            mutableMapOf(
                                    "module" to "SaveImageToGallery",
                                    "method" to "saveDown29Image",
                                    "exception" to e
                            )
                    )
                // An exception is reported and returned as false; nothing goes to the caller's
                // code.
                return false
            }
        }
    }

    /**
     * Returns false for a null source or an empty outPath; otherwise it prepares the folder and
     * target, then copies in a single transferTo call.
     */
    fun copyFile(orifile: File?, outPath: String, fileName: String): Boolean {
        val director = runtimeDirector
        return if (director?.isRedirect("-22df9144", 7) == true) {
            director.invocationDispatch("-22df9144", 7, this, *arrayOf<Any?>(orifile, outPath, fileName)) as Boolean
        } else {
            if (orifile == null || TextUtils.isEmpty(outPath)) return false
            var oPath = File(outPath)
            // If a plain file sits where the folder should be, it is removed first so that mkdirs
            // can create the folder.
            if (oPath.isFile) {
                oPath.delete()
            }
            try {
                oPath.mkdirs()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // The target path is outPath + fileName, so "/x/DCIM/" and "a.jpg" give
            // "/x/DCIM/a.jpg".
            val newFile = File(outPath + fileName)
            // An existing target is deleted; opening the FileOutputStream below creates it again,
            // empty.
            if (newFile.exists()) {
                newFile.delete()
            } else //新建文件
            {
                try {
                    newFile.createNewFile()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
            var outChannel: FileChannel? = null
            var inChannel: FileChannel? = null
            try {
                // Here outChannel reads from the source file and inChannel writes to the new file.
                outChannel = FileInputStream(orifile).channel
                inChannel = FileOutputStream(newFile).channel
                outChannel.transferTo(0, outChannel.size(), inChannel)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return false
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            } finally {
                // Close failures are only printed and do not change the result.
                closeChannels(outChannel, inChannel)
            }
            // Reached only when no FileNotFoundException or IOException was thrown during the
            // copy.
            true
        }
    }

    /**
     * Closes each channel in turn; a null is skipped and an IOException is printed, so one failure
     * does not stop the others from closing.
     */
    private fun closeChannels(vararg channels: FileChannel?) {
        for (channel in channels) {
            try {
                channel?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Stages bytes as a file, tries to add it to the gallery, then deletes the staged file.
     * callback receives the gallery result and bytes.size on mainHandler, e.g. (true, 2048) for a
     * 2048-byte image that was saved.
     */
    fun saveFileAsync(context: Context, fileName: String, bytes: ByteArray, callback: (Boolean, Long) -> Unit) {

        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 5) == true) {
            director.invocationDispatch("-22df9144", 5, this, *arrayOf(context, fileName, bytes, callback))
            return
        }

        postTask {
            val imageSaveDirector = saveImageTaskDirector
            if (imageSaveDirector?.isRedirect("523fd903", 0) == true) {
                imageSaveDirector.invocationDispatch("523fd903", 0, null, *arrayOf<Any>())
            } else {
                try {
                    // fileName is checked against the image folder before it is used to build the
                    // staging path.
                    checkInsideDir(getImageFilePath(context, ""), fileName)
                    // The staging file is getImageFilePath(context, fileName), the same path that
                    // saveImageByBrand reads from on Q and later.
                    val dirFile = File(getImageFilePath(context,fileName))
                    SoraLog.debug("save file:${dirFile.absolutePath}")
                    if (!dirFile.exists()) {
                        val parentFile = dirFile.parentFile
                        if (!parentFile.exists()) parentFile.mkdirs()
                        dirFile.createNewFile()
                    } else if (dirFile.length() > 0) {
                        SoraLog.debug("replace earlier file:${dirFile.absolutePath}")
                    }
                    val fileOutputStream = FileOutputStream(dirFile)
                    fileOutputStream.use { it.write(bytes) }

                    // This step goes through saveImage, so a redirect of saveImage also changes
                    // what happens here.
                    val result = saveImage(context, dirFile, fileName)

                    // The staged copy is deleted whatever the result, so only the gallery copy
                    // remains.
                    dirFile.delete()
                    KibanaManager.instance
                        .send(
                                mutableMapOf(
                                        "module" to "SaveImageToGallery",
                                        "method" to "insertImage2Media",
                                        "params" to "file:${dirFile.absolutePath}, filename:${fileName}",
                                        "result" to result
                                )
                        )
                    SoraLog.debug("图片插入相册结果：$result")
                    // The gallery result decides what the callback is told.
                    mainHandler.post {
                        if (result) notifySuccess(callback, bytes) else notifyFailure(callback, bytes)
                    }
                } catch (e: Exception) {
                    // If an exception is thrown, the callback is told false, still with the full
                    // byte count.
                    mainHandler.post {
                        notifyFailure(callback, bytes)
                    }
                }
            }
        }
    }

    /**
     * Canonical paths resolve "..", so "../x" under base gives a target beside base and throws,
     * while "sub/x" stays inside. Requiring base plus a separator also rejects a sibling such as
     * "base2", and rejects the base folder itself.
     */
    private fun checkInsideDir(baseDir: String, name: String) {
        val base = File(baseDir).canonicalFile
        val target = File(base, name).canonicalFile
        if (!target.path.startsWith(base.path + File.separator)) {
            throw IOException("Invalid file name: $name")
        }
    }

    /**
     * Reports success together with the number of bytes that were handed in, not the size of what
     * was written.
     */
    private fun notifySuccess(function: (Boolean, Long) -> Unit, bytes: ByteArray) {
        val director = saveImageTaskDirector
        if (director?.isRedirect("523fd903", 1) == true) {
            director.invocationDispatch("523fd903", 1, null, *arrayOf(function, bytes))
        } else {
            function(true, bytes.size.toLong())
        }
    }

    /**
     * Reports failure, still passing the byte count of the input.
     */
    private fun notifyFailure(function: (Boolean, Long) -> Unit, bytes: ByteArray) {
        val director = saveImageTaskDirector
        if (director?.isRedirect("523fd903", 2) == true) {
            director.invocationDispatch("523fd903", 2, null, *arrayOf(function, bytes))
        } else {
            function(false, bytes.size.toLong())
        }
    }

    /**
     * Asks for indexing in two ways, MediaScannerConnection.scanFile and the scan broadcast; any
     * exception from either is only printed.
     */
    fun scanMediaFile(context: Context, file: File) {
        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 6) == true) {
            director.invocationDispatch("-22df9144", 6, this, *arrayOf<Any>(context, file))
        } else {
            try {
                MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath),
                        null
                ) { path, uri -> onMediaScanned(path, uri) }
                // The Intent's data is built by Uri.parse on the absolute path string.
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = Uri.parse(file.absolutePath)
                context.sendBroadcast(scanIntent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Scan callback; without a redirect it does nothing with the path or the Uri.
     */
    private fun onMediaScanned(path: String?, uri: Uri?) {
        val director = runtimeDirector
        if (director?.isRedirect("-22df9144", 13) == true) {
            director.invocationDispatch("-22df9144", 13, null, *arrayOf<Any?>(path, uri))
        }
    }



    /**
     * Passes straight through to saveImageByBrand unless its own index is redirected.
     */
    fun saveImage(context: Context, dirFile: File, filename: String): Boolean {
        val director = runtimeDirector
        return if (director?.isRedirect("-22df9144", 14) == true) {
            director.invocationDispatch("-22df9144", 14, null, *arrayOf(this, context, dirFile, filename)) as Boolean
        } else {
            saveImageByBrand(context, dirFile, filename)
        }
    }

    /**
     * Builds <base>/game_local_image_name/<fileName>, where base is the app's external files
     * folder, or the internal filesDir when getExternalFilesDir returns null.
     */
    fun getImageFilePath(context: Context,fileName:String): String {
        val director = runtimeDirector
        return if (director?.isRedirect("-22df9144", 8) == true) {
            director.invocationDispatch("-22df9144", 8, this, *arrayOf<Any>(context, fileName)) as String
        } else {
            val folderName = if (context.getExternalFilesDir("") == null) {
                context.filesDir.absolutePath
            }
            else
                context.getExternalFilesDir("")!!.absolutePath
            // Nothing is created here; callers make the parent folders themselves, as
            // saveFileAsync does.
            folderName + File.separator + imageDirName + File.separator + fileName
        }
    }
}
