/*
 * Builds and caches one Retrofit per base URL, each using the shared OkHttpClient, which logs at
 * BASIC level. addInterceptor and addNetworkInterceptor replace the shared client with a copy that
 * carries the new interceptor. Retrofit instances already cached keep the client they were built
 * with, so only instances built later see the added interceptor. createService goes through
 * getRetrofit, which reuses or builds the cached Retrofit and then adjusts its connect timeout by
 * reflection. createServiceWithCallback wraps this to log and report a ClientException when no
 * service comes back.
 */
package account.sdk.network

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import app.account.ClientException
import app.account.SdkException
import app.env.TorvoVexInfo
import retrofit2.converter.gson.GsonConverterFactory
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import logging.Logger
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

object RetrofitProvider {
    const val DEFAULT_TIMEOUT = 10000 // default time out
    /**
     * Weak keys let an entry be dropped once its base URL string is no longer referenced
     * elsewhere; the Retrofit is then rebuilt on the next request.
     */
    private val serviceCache = WeakHashMap<String, Retrofit>()

    private var client: OkHttpClient = run {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Logger.log("http: $message") })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(loggingInterceptor)
        builder.connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        builder.build()
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor) {
        // Rebuilding from the current client keeps interceptors added earlier, so repeated calls
        // accumulate.
        client = client.newBuilder().addInterceptor(interceptor).build()
    }

    @JvmStatic
    fun addNetworkInterceptor(interceptor: Interceptor) {
        client = client.newBuilder().addNetworkInterceptor(interceptor).build()
    }

    @JvmStatic
    fun <T> createService(clazz: Class<T>, baseUrl: String, timeout: Int = TorvoVexInfo.requestTimeout): T? {
        return getRetrofit(baseUrl, timeout)?.create(clazz)
    }

    /**
     * 根据参数创建 Retrofit service，同时能把创建时的异常通过回调返回
     *
     */
    @JvmStatic
    fun <T> createServiceWithCallback(
        clazz: Class<T>, baseUrl: String, timeout: Int = TorvoVexInfo.requestTimeout,
        callback: ((SdkException) -> Unit)? = null,
    ): T? {
        // The callback runs only when createService returns null; when a service is returned it is
        // never invoked.
        val service = createService(clazz, baseUrl, timeout)
        if (service == null) {
            LogUtils.logError(
                message = "${clazz.canonicalName} API is null",
                tag = "torvoVexNonUI/service/null",
            )
            callback?.invoke(ClientException(-20002, "sign in api service is null"))
        }
        return service
    }

    private fun getRetrofit(baseUrl: String, timeout: Int): Retrofit {
        var retrofit = serviceCache[baseUrl]
        if (retrofit == null) {
            val builder = Retrofit.Builder()
            retrofit = builder
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
            serviceCache[baseUrl] = retrofit
        }
        // This runs on every call, cached or new, so the cached Retrofit matches the requested
        // timeout.
        setConnectTimeout(retrofit, timeout)
        return retrofit
    }

    /**
     * Replaces Retrofit's private callFactory with a copy of the client whose connectTimeout
     * equals timeout, but only when the current value differs. For example, a cached instance at
     * 10000 asked for 5000 gets a new client, while a second request for 5000 changes nothing.
     * Missing fields or access errors print the stack trace and leave the instance as it was.
     */
    private fun setConnectTimeout(retrofit: Retrofit?, timeout: Int) {
        if (retrofit == null) {
            return
        }
        val retrofitClass = Retrofit::class.java
        try {
            val callField = retrofitClass.getDeclaredField("callFactory")
            callField.isAccessible = true

            // A ClassCastException, raised when callFactory is not an OkHttpClient, is not among
            // the caught exceptions and propagates to the caller.
            val okhttpClient = callField[retrofit] as OkHttpClient
            val connectField = okhttpClient.javaClass.getDeclaredField("connectTimeout")
            connectField.isAccessible = true
            if (connectField.getInt(okhttpClient) != timeout) {
                callField.set(retrofit, okhttpClient.newBuilder().connectTimeout(timeout.toLong(), TimeUnit.MILLISECONDS).build())
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
