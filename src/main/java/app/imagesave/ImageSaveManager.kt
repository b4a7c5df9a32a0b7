/*
 * Reassembles a Base64 image that arrives in numbered chunks, keeping one buffer per file name.
 * Once every slot is filled, it decodes the text and writes the bytes through GameLocalFileSaver.
 * All callers share one instance, and the callback reports buffer resets, the start of a save and
 * its outcome.
 */
package app.imagesave

import android.content.Context
import app.log.SoraLog
import app.util2.GameLocalFileSaver
import android.util.Base64

class ImageSaveManager {

    private val chunksByFile = mutableMapOf<String, MutableList<String>>()

    private object InstanceHolder {
        val manager = ImageSaveManager()
    }

    companion object {
        val instance: ImageSaveManager = InstanceHolder.manager
    }

    fun saveChunk(context: Context, fileName: String, data: String, index: Int, total: Int, callback: ChunkCallback) {
        // 校验顺序错误
        if (total <= 0 || index <= 0 || index > total) return

        // 校验分包数量是否和之前的不一样
        val chunks = chunksByFile[fileName]
        // A missing entry also gives null != total, so the remove does nothing then; a different
        // total drops the partial buffer.
        if (chunks?.size != total) {
            chunksByFile.remove(fileName)
        }

        // 创建空的片段List，保存返回的包
        if (!chunksByFile.containsKey(fileName)) {
            // Empty strings mark missing chunks, and index is 1-based, so index 2 of total 3 fills
            // slot 1.
            chunksByFile[fileName] = MutableList(total) { "" }
            callback.onReset(fileName)
        }

        // 保存
        chunksByFile[fileName]?.set(index - 1, data)

        // 检查是否还有缺失
        if (chunksByFile[fileName]?.any { it == "" } == true) return

        // 没缺失，开始保存
        val saveDatas = StringBuilder().apply {
            chunksByFile[fileName]?.forEach { saveDatas: String -> append(saveDatas) }
        }
        val imageBytes = Base64.decode(saveDatas.toString(), Base64.DEFAULT)

        callback.onProgress(true, fileName, imageBytes.size.toLong())
        SoraLog.debug("saveDatas:$saveDatas")
        GameLocalFileSaver.saveFileAsync(context, fileName, imageBytes) { success: Boolean, fileSize: Long ->
            SoraLog.debug("保存图片结果：$success")
            if (success) {
                // On failure the filled buffer stays, so the next chunk with the same total
                // triggers another save.
                chunksByFile.remove(fileName)
            }
            callback.onSaved(success, fileName, fileSize)
        }
    }

    interface ChunkCallback {
        fun onReset(fileName: String)
        fun onProgress(isSaving: Boolean, fileName: String, fileSize: Long)
        fun onSaved(success: Boolean, fileName: String, fileSize: Long)
    }
}
