/*
 * Wraps an OkHttp response body so that reading its bytes reports download percentage to a
 * listener. source() wraps the original body's source in a ProgressSource, buffers it and caches
 * the result in bufferedSource. Each read through that source adds to a running byte count. When
 * progressEnabled is true and contentLength is positive, each read calls onProgress with the count
 * times 100 divided by the length. contentLength and contentType pass straight to the original
 * body. Every method first checks m__m, and if it reports a redirect for that method's key and
 * index, it returns the dispatched result instead of running its own body.
 */
package app.download2

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import Shared.EmptyArgs

class ProgressResponseBody(
    responseBody: ResponseBody,
    downloadListener: DownloadListener,
    var progressEnabled: Boolean
) : ResponseBody() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private var originalBody: ResponseBody? = responseBody
    private var downloadListener: DownloadListener? = downloadListener
    private var bufferedSource: BufferedSource? = null

    private fun wrapSource(source: Source): Source {
        val it = m__m
        if (it != null && it.isRedirect("-1e4e5429", 5)) {
            return it.invocationDispatch("-1e4e5429", 5, this, source) as Source
        }
        return ProgressSource(source, this)
    }

    override fun contentLength(): Long {
        val it = m__m
        if (it != null && it.isRedirect("-1e4e5429", 2)) {
            return it.invocationDispatch("-1e4e5429", 2, this, *EmptyArgs.EMPTY) as Long
        }
        return originalBody!!.contentLength()
    }

    override fun contentType(): MediaType? {
        val it = m__m
        if (it != null && it.isRedirect("-1e4e5429", 3)) {
            return it.invocationDispatch("-1e4e5429", 3, this, *EmptyArgs.EMPTY) as MediaType?
        }
        return originalBody!!.contentType()
    }

    override fun source(): BufferedSource {
        val it = m__m
        if (it != null && it.isRedirect("-1e4e5429", 4)) {
            return it.invocationDispatch("-1e4e5429", 4, this, *EmptyArgs.EMPTY) as BufferedSource
        }
        // The wrapped source is built only on the first call and then reused, so totalBytesRead
        // keeps accumulating across calls; a fresh wrapper would restart the count from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(originalBody!!.source()))
        }
        return bufferedSource!!
    }

    class ProgressSource : ForwardingSource {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        var totalBytesRead: Long = 0
        private val progressBody: ProgressResponseBody

        constructor(source: Source, progressBody: ProgressResponseBody) : super(source) {
            this.progressBody = progressBody
        }

        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            val it = m__m
            if (it != null && it.isRedirect("-109cdbeb", 2)) {
                return it.invocationDispatch("-109cdbeb", 2, this, sink, byteCount) as Long
            }
            val bytesRead = super.read(sink, byteCount)
            // A result of -1 marks end of stream, so it adds nothing to the total.
            totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
            // Reports the downloaded percentage when progressEnabled is set
            if (progressBody.downloadListener != null && bytesRead != -1L && progressBody.progressEnabled && progressBody.originalBody!!.contentLength() > 0L) {
                // Multiplying before dividing keeps small fractions from truncating to zero: 512
                // of 2048 bytes gives 51200 / 2048 = 25. The length > 0 check above skips
                // reporting for an unknown length (-1) or an empty body, which also avoids
                // division by zero.
                progressBody.downloadListener!!.onProgress((totalBytesRead * 100 / progressBody.originalBody!!.contentLength()).toInt())
            }
            return bytesRead
        }
    }
}
