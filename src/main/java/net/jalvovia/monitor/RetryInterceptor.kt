/*
 * Retries a failed call through the same chain. intercept handles the first attempt: a
 * SocketTimeoutException goes to retryOnTimeout and an unsuccessful response goes to
 * retryOnErrorResponse. Each retry path reports through HttpReportManager.reportRetry with a count
 * and a reason. The timeout path can pass an unsuccessful retry on to retryOnErrorResponse for one
 * further attempt.
 */
package net.jalvovia.monitor

import com.landaren.zennorio.commonlib.config.Box
import app.log.SoraLog
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.random.Random
import kotlin.random.nextLong
import java.net.SocketTimeoutException

class RetryInterceptor : Interceptor {
    companion object {
        const val RETRY_ON_ERROR_REASON = "retry_when_error_from_error"
        const val RETRY_ON_TIMEOUT_REASON = "retry_when_error_from_timeout"
    }

    fun retryOnErrorResponse(chain: Interceptor.Chain, response: Response, reason: String): Response {
        SoraLog.debug("retry request for error ${chain.request().url()}")
        // 429 responses come back unchanged and are not retried; other codes below 400, such as
        // redirects, also come back as they are.
        if (response.code() == 429) {
            return response
        } else if (response.code() >= 400) {
            // Random wait before retrying
            val delay = Random.nextLong(1L..2000L)
            try {
                Thread.sleep(delay)
            } catch (e: Exception) {
            }
            HttpReportManager.reportRetry(
                // Back-dated by the failed attempt's own duration, so the report gives how long that
                // response took, not the wait before the retry.
                System.currentTimeMillis() - (response.receivedResponseAtMillis() - response.sentRequestAtMillis()),
                chain.request(),
                response,
                when(reason) {
                    // This path follows a retry already made by retryOnTimeout, so the attempt
                    // about to be made is the second retry.
                    RETRY_ON_TIMEOUT_REASON -> 2
                    RETRY_ON_ERROR_REASON -> 1
                    else -> 1
                },
                "retry request for error ${chain.request().url()}"
            )
            // OkHttp refuses another proceed call while the previous response is still open.
            response.close()
            return chain.proceed(chain.request())
        } else {
            return response
        }
    }

    fun retryOnTimeout(chain: Interceptor.Chain): Response {
        SoraLog.debug("retry request for timeout ${chain.request().url()}")
        val startTime = System.currentTimeMillis()
        val response = try {
            chain.proceed(chain.request())
        } catch (timeoutException: SocketTimeoutException) {
            HttpReportManager.reportRetry(
                startTime,
                chain.request(),
                null,
                1,
                "retry request for timeout ${chain.request().url()}"
            )
            throw timeoutException
        }
        // Reported whether or not the retried call succeeded.
        HttpReportManager.reportRetry(
            startTime,
            chain.request(),
            response,
            1,
            "retry request for timeout ${chain.request().url()}"
        )
        if (response.isSuccessful) {
            return response
        }
        return retryOnErrorResponse(chain, response, RETRY_ON_TIMEOUT_REASON)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Retrying can be switched off through the enable_http_retry setting, which defaults to
        // true here.
        if (!Box.getBoolean("enable_http_retry", true)) {
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        val response = try {
            chain.proceed(request)
        } catch (timeoutException: SocketTimeoutException) {
            // Only socket timeouts are retried; other exceptions from proceed propagate.
            return retryOnTimeout(chain)
        }
        if (response.isSuccessful) {
            return response
        }
        return retryOnErrorResponse(chain, response, RETRY_ON_ERROR_REASON)
    }
}
