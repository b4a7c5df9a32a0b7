/*
 * Keeps one shared OkHttpClient, built on the first getClient call, with a 20-second limit per
 * whole call and no retry after a connection failure.
 */
package app.reporting

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientHolder {

    val clientLazy: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder()
            .callTimeout(20L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
    }

    fun getClient(): OkHttpClient {
        return clientLazy.value
    }
}
