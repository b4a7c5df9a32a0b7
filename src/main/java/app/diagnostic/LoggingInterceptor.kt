/*
 * Wraps each OkHttp call. After the response arrives, it reads the whole body, rebuilds the
 * response so callers can still read it, and parses the body as a JSON map. Request parameters,
 * response codes, headers and the parsed data go to DiagnosticReporter as a network/request entry
 * when the lrsag header parses to DEFAULT. Any failure while logging returns the response without
 * breaking the call.
 */
package app.diagnostic

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.landaren.platform.utilities.LogRetentionHelper
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class LoggingInterceptor : Interceptor {
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    private val gson: Gson by lazy { Gson() }
    private val ignoredPaths = listOf(
        "loginsdk/dataUpload"
    )

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request proceeds before the try, so errors from proceed reach the caller unchanged.
        val response = chain.proceed(request)
        var readableResponse = response
        return try {
            for (path in ignoredPaths) {
                if (request.url().toString().contains(path)) {
                    return response
                }
            }
            val responseBody = response.body() ?: return response
            // string() consumes the body, so from here on only the rebuilt response may be
            // returned, which is why the catch returns readableResponse.
            val source = responseBody.string()

            val newResponseBody = ResponseBody.create(responseBody.contentType(), source)
            val newResponse = response.newBuilder().body(newResponseBody).build()
            readableResponse = newResponse

            // Body text that is not a JSON object makes this throw, sending control to the catch
            // with the rebuilt response and no log.
            val sourceMap = gson.fromJson(source, HashMap::class.java)

            val copyRequest = request.newBuilder().build()
            val buffer = Buffer()
            copyRequest.body()?.writeTo(buffer)

            // Non-GET requests log their serialized body, which is empty when there is none; GET
            // requests log the query string or a dash.
            val params = if (request.method() != "GET") {
                buffer.readUtf8()
            } else {
                request.url().query() ?: "-"
            }
            val traceId = response.headers("x-trace-id").firstOrNull() ?: "-"
            if (LogRetentionHelper.Lrsag.parseLrsag(response.headers("lrsag").firstOrNull()) == LogRetentionHelper.Lrsag.DEFAULT) {
                // SimpleDateFormat is not thread-safe and calls can run concurrently, so
                // formatting below locks the shared instance.
                val date = Date()
                DiagnosticReporter.enqueueLog(
                    mapOf(
                        "network_params" to params,
                        "network_method" to request.method(),
                        "network_ret_code" to (sourceMap["retcode"] ?: "-"),
                        "network_url" to request.url().toString(),
                        "network_response_region" to (response.headers("x-rpc-ma_passport_region").firstOrNull()
                            ?: ""),
                        "network_data" to sourceMap.toString(),
                        "tk_request_id" to traceId,
                        "tk_message" to response.message(),
                        "tk_code" to response.code(),
                        "tk_time" to synchronized(dateFormat) { dateFormat.format(date) },
                        "tk_timestamp" to date.time,
                        "path" to "network/request",
                        "level" to "i"
                    )
                )
            }
            newResponse
        } catch (e: Exception) {
            println(e.toString())
            readableResponse
        }
    }
}
