package wolf.httplog

import app.monitor.WolfMonitor
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.TimeUnit

/** Turns one HTTP exchange, or its failure, into the debug panel's network log record. */
object HttpLogBuilder {

    private const val MAX_BODY = 256 * 1024L

    fun buildLogInfo(request: Request, response: Response, startNanos: Long): WolfHttpLogInfo {
        return requestInfo(request, startNanos).apply {
            responseCode = response.code()
            responseContentType = response.header("Content-Type")
            responseBody = response.peekBody(MAX_BODY).string()
        }
    }

    fun buildErrorInfo(request: Request, e: Exception): WolfHttpLogInfo {
        return requestInfo(request, null).apply {
            errorMessage = e.toString()
        }
    }

    private fun requestInfo(request: Request, startNanos: Long?): WolfHttpLogInfo {
        val url = request.url()
        return WolfHttpLogInfo().apply {
            time = System.currentTimeMillis()
            pageName = WolfMonitor.getCurrentActivityName()
            this.url = url.toString()
            host = url.host()
            path = url.encodedPath()
            requestType = request.method()
            requestHeaders = request.headers().toString()
            requestBody = request.body()?.let { body ->
                if (body.contentLength() in 0..MAX_BODY) Buffer().also { body.writeTo(it) }.readUtf8() else null
            }
            if (startNanos != null) durationMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
        }
    }
}
