package app.net

import app.monitor.WolfMonitor
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import app.log.SoraLog

import network.gson.GsonConverterFactory
import network.gson.WholeReplyCallAdapterFactory

import com.landaren.zennorio.commonlib.net.MoreBaseUrlInterceptor

import http.interceptor.LoginStatusInterceptor
import http.interceptor.ReportInterceptor2

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

/**
 * Simple Retrofit client with basic configuration: timeouts and logging.
 * 基础 Retrofit OkHttp 客户端
 * 包含默认拦截：日志，超时时间等
 */
object RetrofitClient {

    /**
     * Also applied by createService and quoted as the defaults in the createServiceWithTimeouts
     * docs.
     */
    private const val CONNECT_TIMEOUT_SECONDS = 10L
    private const val READ_TIMEOUT_SECONDS = 15L
    private const val WRITE_TIMEOUT_SECONDS = 15L

    const val BASE_URL: String = "https://api.example/"

    private val client: OkHttpClient = run {
        val logging = HttpLoggingInterceptor { message ->
            SoraLog.debug("SimpleRetrofitClient: okhttp response : $message")
        }.apply {
            // BODY level writes full request and response bodies to the debug log.
            level = HttpLoggingInterceptor.Level.BODY
        }

        // Application interceptors run in the order added, so logging sees each request before the
        // three after it and each response after they return.
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(logging)
            .addInterceptor(MoreBaseUrlInterceptor())
            .addInterceptor(LoginStatusInterceptor())
            .addInterceptor(ReportInterceptor2())
            // The debug tools' network monitor: it logs the exchanges only while it is open.
            .addInterceptor(WolfMonitor.getInterceptor())
            .build()
    }

    private val retrofit: Retrofit = Retrofit.Builder()
        .client(client)
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory())
        .addCallAdapterFactory(WholeReplyCallAdapterFactory())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private val serviceCache = ConcurrentHashMap<Int, Any>()

    fun getClient(): OkHttpClient = client

    /**
     * Get a cached Retrofit service instance.
     * 获取任意 Retrofit 接口实例
     */
    inline fun <reified T> getService(): T = getCachedService(T::class.java)

    @Suppress("UNCHECKED_CAST")
    fun <T> getCachedService(clazz: Class<T>): T {
        // Keyed by the hash of the class name.
        var service = serviceCache[clazz.name.hashCode()]
        // Two threads may both create a proxy here; the later put replaces the earlier one in the
        // cache.
        if (service == null || !clazz.isInstance(service)) {
            service = retrofit.create(clazz)
            serviceCache[clazz.name.hashCode()] = service!!
        }
        return service as T
    }

    /**
     * 清理 Service 缓存 (清除代理)
     */
    fun clearCache() {
        // Later getCachedService calls build new proxies; instances already handed out keep
        // working.
        serviceCache.clear()
    }

    /**
     * Creates an uncached service against the given base URL, using a plain client
     * with the default timeouts and no interceptors.
     */
    fun <T> createService(clazz: Class<T>, baseUrl: String): T {
        // Has none of the shared client's interceptors, so nothing is logged and no login or
        // report handling runs.
        val plainClient = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        return Retrofit.Builder()
            .client(plainClient)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clazz)
    }

    inline fun <reified T> createService(baseUrl: String): T = createService(T::class.java, baseUrl)

    // ========== Methods for creating services with custom timeout configurations ==========

    /**
     * Get a Retrofit service instance with custom timeout configuration.
     * 获取带有自定义超时配置的任意 Retrofit 服务实例
     *
     * @param T The service interface class type
     * @param clazz The service interface class
     * @param connectTimeoutSeconds Custom connection timeout in seconds (null = default 10s)
     * @param readTimeoutSeconds Custom read timeout in seconds (null = default 15s)
     * @param writeTimeoutSeconds Custom write timeout in seconds (null = default 15s)
     * @return Service instance with custom timeout configuration
     *
     * Example usage:
     * ```
     * val service = RetrofitClient.createServiceWithTimeouts(MyService::class.java, 5L, 180L, 15L)
     * ```
     */
    fun <T> createServiceWithTimeouts(
        clazz: Class<T>,
        connectTimeoutSeconds: Long? = null,
        readTimeoutSeconds: Long? = null,
        writeTimeoutSeconds: Long? = null
    ): T {
        // newBuilder keeps the shared client's interceptors and connection pool; only the timeouts
        // passed as non-null change.
        val customClient = client.newBuilder().apply {
            connectTimeoutSeconds?.let { connectTimeout(it, TimeUnit.SECONDS) }
            readTimeoutSeconds?.let { readTimeout(it, TimeUnit.SECONDS) }
            writeTimeoutSeconds?.let { writeTimeout(it, TimeUnit.SECONDS) }
        }.build()

        val customRetrofit = Retrofit.Builder()
            .client(customClient)
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory())
            .addCallAdapterFactory(WholeReplyCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        // Not cached: every call builds a new client, Retrofit and proxy.
        return customRetrofit.create(clazz)
    }

    /**
     * Convenience method for creating a service with custom timeout configuration.
     * 便捷方法：创建带有自定义超时配置的服务
     */
    inline fun <reified T> getServiceWithTimeouts(
        connectTimeoutSeconds: Long? = null,
        readTimeoutSeconds: Long? = null,
        writeTimeoutSeconds: Long? = null
    ): T = createServiceWithTimeouts(T::class.java, connectTimeoutSeconds, readTimeoutSeconds, writeTimeoutSeconds)
}
