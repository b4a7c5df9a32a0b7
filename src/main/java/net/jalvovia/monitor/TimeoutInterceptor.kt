/*
 * Lets a single request carry its own timeout in the header_timeout header, applying it to the
 * chain and stripping the header before the call goes out.
 */
package net.jalvovia.monitor

import app.log.SoraLog
import com.landaren.zennorio.commonlib.utils.parseIntOrDefault
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {
    companion object {
        const val HEADER_TIMEOUT_NAME = "header_timeout"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timeout = parseIntOrDefault(request.header(HEADER_TIMEOUT_NAME))
        // Results of zero or less leave the client's timeouts unchanged.
        if (timeout <= 0) {
            return chain.proceed(request)
        } else {
            SoraLog.debug("Modify timeout for ${request.url()} to $timeout")
            // Removing the header keeps it from being sent to the server.
            val newRequest = request.newBuilder()
                .removeHeader(HEADER_TIMEOUT_NAME)
                .build()
            // The value is taken as milliseconds for connect, read and write alike, so a header of
            // "3000" gives 3 seconds for each.
            return chain
                .withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                .proceed(newRequest)
        }
    }
}
