package weltelor.net

import app.weltelor.WelteLorApi
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import watermark.WatermarkReporter
import java.io.IOException

/** The watermark SDK's HTTP clients. API calls pass through the interceptors the host registered. */
object OkHttpProxy {

    private val client = OkHttpClient()

    fun apiClient(): OkHttpClient = client.newBuilder().apply {
        WelteLorApi.interceptors.forEach { addInterceptor(it) }
        WatermarkReporter.netReportInterceptor?.let { addInterceptor(it) }
    }.build()

    fun downloadClient(): OkHttpClient = client

    fun enqueue(call: Call, onFailure: (String) -> Unit, onResponse: (Response) -> Unit) {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailure(e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { onResponse(it) }
            }
        })
    }
}
