/*
 * Turns OkHttp requests and responses into nested maps for monitoring reports and hands them to
 * KibanaManager. buildRequestData renders the request line, the headers and a body that is either
 * text or a binary label. buildResponseData starts from that map and adds the response line,
 * headers, body and elapsed time, then wraps everything under a single http_info key. reportRetry
 * adds the retry count and reason beside that key before sending. Bodies are rendered as text only
 * when isPrintable finds no control characters near their start.
 */
package net.jalvovia.monitor

import app.input.KibanaManager
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.EOFException
import java.nio.charset.Charset

object HttpReportManager {
    const val BINARY_CONTENT_LABEL = "binary content"
    const val URL_KEY = "url"
    const val METHOD_KEY = "method"
    const val PROTOCOL_KEY = "protocol"
    const val REQUEST_LINE_KEY = "request_line"
    const val REQUEST_HEADERS_KEY = "request_headers"
    const val REQUEST_BODY_KEY = "request_body"
    const val HTTP_CODE_KEY = "http_code"
    const val RESPONSE_MESSAGE_KEY = "response_message"
    const val RESPONSE_LINE_KEY = "response_line"
    const val RESPONSE_HEADERS_KEY = "response_headers"
    const val RESPONSE_BODY_KEY = "response_body"
    const val EXCEPTION_MESSAGE_KEY = "exception_message"
    const val RECEIVED_RESPONSE_TIME_KEY = "received_response_time"
    const val RETRY_COUNT_KEY = "retry_count"
    const val RETRY_REASON_KEY = "retry_reason"

    const val HTTP_INFO_KEY = "http_info"
    @JvmField
    val UTF8_CHARSET: Charset = Charset.forName("UTF-8")

    /**
     * Any Content-Encoding other than identity, compared without case, counts as encoded: "gzip"
     * gives true, while "Identity" or a missing header gives false.
     */
    fun isEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    /**
     * startTime is in epoch milliseconds, so with startTime 1000 and the clock at 1250 the map
     * records 250. A null response yields only the request fields plus the elapsed time.
     */
    fun buildResponseData(startTime: Long, request: Request, response: Response?): HashMap<String, Any> {
        val data: MutableMap<String, Any?> = buildRequestData(request)
        response?.run {
            data[RESPONSE_LINE_KEY] =
                "{$PROTOCOL_KEY: ${protocol()}, $HTTP_CODE_KEY: ${code()}, $RESPONSE_MESSAGE_KEY: ${message()}}"

            headers().toMultimap().also {
                if (it.isNotEmpty()) {
                    data[RESPONSE_HEADERS_KEY] = it
                }
            }

            val responseBody = body()
            val headers = headers()
            // Compressed bodies are not decoded, only labelled.
            if (isEncoded(headers)) {
                data[RESPONSE_BODY_KEY] = "encoded body"
            } else if (responseBody != null) {
                val source = responseBody.source()
                // Buffers the whole body so it can be inspected; reading a clone below leaves the
                // original bytes for whoever consumes the response afterwards.
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer()
                var charset: Charset? = UTF8_CHARSET
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    // A charset parameter in Content-Type overrides UTF-8; without one, UTF-8
                    // stays.
                    charset = contentType.charset(charset)
                }

                if (!buffer.isPrintable()) {
                    data[RESPONSE_BODY_KEY] = BINARY_CONTENT_LABEL
                } else if (responseBody.contentLength() != 0L) {
                    data[RESPONSE_BODY_KEY] = charset?.let { buffer.clone().readString(it) }
                }
            }
        }
        // Measured after the body has been buffered, so the time spent reading it is included.
        data[RECEIVED_RESPONSE_TIME_KEY] = System.currentTimeMillis() - startTime

        // The returned map holds one entry with all details nested, which leaves the outer level
        // free for the retry fields added by reportRetry.
        return hashMapOf<String, Any>(
            HTTP_INFO_KEY to data
        )
    }

    fun buildRequestData(request: Request): MutableMap<String, Any?> {
        val data: MutableMap<String, Any?> = mutableMapOf()
        data[REQUEST_LINE_KEY] = "{$METHOD_KEY: ${request.method()}, $URL_KEY: ${request.url().url()}, $PROTOCOL_KEY: ${request.url().url().protocol}}"

        request.headers().toMultimap().also {
            if (it.isNotEmpty()) {
                data[REQUEST_HEADERS_KEY] = request.headers().toMultimap()
            }
        }

        val requestBody = request.body()
        if (requestBody != null) {
            // 直接读取所有request body可能会导致内存占用过高
            val buffer = Buffer()
            // Serialises the body into a separate buffer; readString below drains only that copy.
            requestBody.writeTo(buffer)
            var charset: Charset? = UTF8_CHARSET
            val contentType = requestBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(charset)
            }
            if (buffer.isPrintable()) {
                data[REQUEST_BODY_KEY] = charset?.let { buffer.readString(it) }
            } else {
                data[REQUEST_BODY_KEY] = BINARY_CONTENT_LABEL
            }
        }
        return data
    }

    fun report(datas: MutableMap<String, Any>) {
        KibanaManager.instance.reportHttp(datas)
    }

    /**
     * Retry count and reason go into the outer map beside http_info, not into the nested request
     * and response data.
     */
    fun reportRetry(startTime: Long, request: Request, response: Response?, retryCount: Int, retryReason: String) {
        val data = buildResponseData(startTime, request, response)
        data[RETRY_COUNT_KEY] = retryCount
        data[RETRY_REASON_KEY] = retryReason
        KibanaManager.instance.reportHttpRetry(data)
    }

    // Treats the buffer as text unless its first code points contain control characters.
    fun Buffer.isPrintable(): Boolean {
        try {
            val prefix = Buffer()
            // Samples at most 64 bytes and decodes at most 16 code points from them; copyTo leaves
            // the original buffer unread.
            val byteCount = if (size() < 64) size() else 64
            copyTo(prefix, 0, byteCount)
            for (i in 0 until 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                // Tabs, newlines and carriage returns are control characters but also whitespace,
                // so they do not mark a body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }
}
