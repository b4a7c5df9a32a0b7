/*
 * Times each HTTP call and hands a report map for it to HttpReportManager, on success and on
 * failure alike. intercept asks shouldReport before building any data, passes the map to
 * onReportData, then reports it. Both hooks are open; by default every call is reported and the
 * hook does nothing. A failed call is reported and then rethrown, so callers still see the
 * exception.
 */
package http.interceptor

import android.util.Log
import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import net.jalvovia.monitor.HttpReportManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

open class ReportInterceptor2 : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-236a4f63", 0)) {
            return runtimeDirector.invocationDispatch("-236a4f63", 0, this, chain) as Response
        }
        val request = chain.request()
        SoraLog.debug("report http request " + request.url() + " start")
        // Taken before proceed, so the elapsed time covers the rest of the chain.
        val startTime = System.currentTimeMillis()
        try {
            val response = chain.proceed(request)
            // On success shouldReport gets the response with a null exception; on failure it gets
            // the reverse.
            if (this.shouldReport(request, response, null)) {
                val reportData = HttpReportManager.buildResponseData(startTime, request, response)
                this.onReportData(reportData)
                HttpReportManager.report(reportData)
            }
            SoraLog.debug("report http request " + request.url() + " end")
            return response
        } catch (e: Exception) {
            if (this.shouldReport(request, null, e)) {
                val httpInfo = HttpReportManager.buildRequestData(request)
                // The message and the full stack trace are joined with " : "; a null message
                // appears as the text "null".
                httpInfo["exception_message"] = e.message + " : " +
                        Log.getStackTraceString(e)
                // Elapsed milliseconds as a Long, e.g. a start at 1000 and a failure at 1250 gives
                // 250.
                httpInfo["received_response_time"] = (System.currentTimeMillis() - startTime)
                // Failure reports nest the request data under the single key http_info.
                val reportData = hashMapOf<String, Any>("http_info" to httpInfo)
                this.onReportData(reportData)
                HttpReportManager.report(reportData)
            }
            SoraLog.debug("report http request " + request.url() + " end")
            throw e
        }
    }

    /**
     * Called with exactly one of response and exception set. The default returns true, so every
     * call is reported.
     */
    open fun shouldReport(request: Request, response:
    Response?, exception: Exception?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-236a4f63", 1)) {
            return runtimeDirector.invocationDispatch("-236a4f63", 1, this, request, response, exception) as Boolean
        }
        return true
    }

    /**
     * Subclass hook that receives the map before HttpReportManager.report; the default does
     * nothing.
     */
    open fun onReportData(reportDataMap: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-236a4f63", 2)) {
            runtimeDirector.invocationDispatch("-236a4f63", 2, this, reportDataMap)
            return
        }
        // extension point
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
