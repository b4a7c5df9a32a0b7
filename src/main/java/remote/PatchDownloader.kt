package remote

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads a patch archive into the patch cache folder. */
object PatchDownloader {
    private val client = OkHttpClient()

    @JvmStatic
    fun download(url: String, dir: File, fileName: String): File? {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) return null
            dir.mkdirs()
            val file = File(dir, fileName.ifEmpty { url.substringAfterLast('/') })
            file.outputStream().use { body.byteStream().copyTo(it) }
            return file
        }
    }
}
