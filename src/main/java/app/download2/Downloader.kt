package app.download2

import com.landaren.zennorio.commonlib.utils.SPUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads one file at a time to a path. A download from a breakpoint asks the server for the
 * bytes after range and appends them; the bytes written so far are kept in the download table
 * under the url, so a later download can go on from there.
 */
class Downloader {

    private var listener: DownloadListener? = null
    private var call: Call? = null

    @Volatile
    var isDownloading = false
        private set

    fun setListener(listener: DownloadListener): Downloader {
        this.listener = listener
        return this
    }

    fun downloadFromBreakpoint(url: String, path: String, fromBreakpoint: Boolean = false, range: Long = 0L) {
        val listener = listener ?: return
        val client = OkHttpClient.Builder().addNetworkInterceptor(ProgressInterceptor(listener)).build()
        val request = Request.Builder().url(url)
            .apply { if (fromBreakpoint && range > 0) header("Range", "bytes=$range-") }
            .build()
        isDownloading = true
        listener.onStart()
        call = client.newCall(request).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = finishWithError(url, e)

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val body = response.body()
                        if (!response.isSuccessful || body == null) throw IOException("http ${response.code()}")
                        val append = fromBreakpoint && range > 0 && response.code() == 206
                        val file = File(path).apply { parentFile?.mkdirs() }
                        val table = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_DOWNLOAD)
                        var written = if (append) range else 0L
                        FileOutputStream(file, append).use { out ->
                            body.byteStream().use { input ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    out.write(buffer, 0, n)
                                    written += n
                                    table.edit().putLong(url, written).apply()
                                }
                            }
                        }
                        isDownloading = false
                        listener.onComplete(url, path)
                    } catch (e: IOException) {
                        finishWithError(url, e)
                    } finally {
                        response.body()?.close()
                    }
                }
            })
        }
    }

    fun cancel() {
        call?.cancel()
        isDownloading = false
    }

    private fun finishWithError(url: String, e: IOException) {
        isDownloading = false
        val noSpace = e.message?.contains("ENOSPC") == true || e.message?.contains("No space") == true
        listener?.onError(url, e.toString(), noSpace)
    }
}
