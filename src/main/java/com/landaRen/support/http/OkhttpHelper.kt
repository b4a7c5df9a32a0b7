package com.landaRen.support.http

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The SDK's shared HTTP client; its idle connections are kept for the keep-alive time. */
object OkhttpHelper {

    private const val MAX_IDLE_CONNECTIONS = 5

    @JvmStatic
    var client: OkHttpClient = OkHttpClient.Builder().build()
        private set

    @JvmStatic
    fun resetKeepAliveConnectTime(seconds: Int) {
        client = client.newBuilder()
            .connectionPool(ConnectionPool(MAX_IDLE_CONNECTIONS, seconds.toLong(), TimeUnit.SECONDS))
            .build()
    }
}
