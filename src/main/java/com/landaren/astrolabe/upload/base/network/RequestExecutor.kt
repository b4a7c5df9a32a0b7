package com.landaren.astrolabe.upload.base.network

import android.content.Context
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Sends the SDK's own requests on the calling thread and parses what comes back. */
object RequestExecutor {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /** The parsed result, or null when the request has no endpoint or cannot be sent. */
    fun <T : BaseResult> execute(context: Context, request: BaseRequest<RequestBuilder>, parser: ResponseParser<T>): T? {
        val data = request.data ?: return null
        val endpoint = data.endpoint ?: return null
        val builder = Request.Builder().url(endpoint.toURL())
        data.headers.forEach { (key, value) -> builder.addHeader(key, value) }
        if (data.method == HttpMethod.POST) {
            val type = MediaType.parse(data.headers["Content-Type"] ?: "application/json")
            builder.post(RequestBody.create(type, data.body))
        }
        val response = try {
            client.newCall(builder.build()).execute()
        } catch (e: IOException) {
            return null
        }
        return response.use { parser.parse(HttpResponse(it)) }
    }
}
