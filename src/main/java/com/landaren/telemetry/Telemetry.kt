package com.landaren.telemetry

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The log upload service: the log-upload and kibana channels each post one JSON record per report
 * to their service's URL, on one background thread, in report order. A channel reports only after
 * its service was started with a URL.
 */
object Telemetry {

    private val jsonType: MediaType = MediaType.get("application/json; charset=utf-8")
    private val client = OkHttpClient()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Volatile
    private var context: Context? = null

    @Volatile
    private var config: String = "{}"

    private val startedServices = HashSet<String>()

    fun initEnv(context: Context, planetId: Long, serviceId: Long) {
        this.context = context.applicationContext ?: context
    }

    fun setConfig(config: String) {
        this.config = config
    }

    fun config(): String = config

    fun startKibanaService(url: String) = start(url)

    fun startLogUploadService(url: String) = start(url)

    fun reportToKibana(url: String, data: String, priority: Int, realtime: Boolean) = report(url, data)

    fun reportToLogUpload(url: String, data: String, priority: Int, realtime: Boolean) = report(url, data)

    private fun start(url: String) {
        if (url.isEmpty()) return
        synchronized(startedServices) { startedServices.add(url.substringBefore("?")) }
    }

    private fun report(url: String, data: String) {
        val started = synchronized(startedServices) { url.substringBefore("?") in startedServices }
        if (!started) return
        executor.execute {
            runCatching {
                val request = Request.Builder().url(url).post(RequestBody.create(jsonType, data)).build()
                client.newCall(request).execute().close()
            }
        }
    }
}
