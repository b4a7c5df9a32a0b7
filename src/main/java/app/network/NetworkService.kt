/*
 * Singleton that builds the Retrofit client and fetches the attribution report config with
 * retries. init must run first: it resolves a ServerEnv, swaps in the runtime-config SDK host when
 * one is given, and builds an OkHttp client with traffic logging, Chucker and, for the os area,
 * the lrsag interceptor. fetchConfig starts with a retry budget of 2. ConfigLoadCallback
 * re-enqueues on failures until the budget runs out or the server refuses. The final outcome goes
 * to configCallback as a flat map and to the listener.
 */
package app.network

import android.content.Context
import app.chucker.ChuckerInterceptor
import app.sdk.ServerEnv
import app.web.RuntimeConfigManager
import com.landaren.aerial.core.SDKParam
import com.landaren.aerial.core.utils.LogUtil
import config.AttributionConfigApi
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkService {
    /**
     * Used until init replaces it; getEnvName reads its logUrl.
     */
    private var environment: ServerEnv = ServerEnv.CnProdEnv
    /**
     * Optional sink for fetch telemetry; only the final outcome of a fetch sends a map here, and
     * intermediate retries send nothing.
     */
    var configCallback: ((Map<String, String>) -> Unit)? = null
    /**
     * Set by init; calling fetchConfig before init throws UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit

    fun getEnvName(): String {
        return environment.logUrl
    }

    /**
     * 初始化网络库
     */
    fun init(context: Context, env: String, area: String) {
        environment = localEnv(ServerEnv.resolve(env, area))
        createRetrofit(context, environment, area)
        LogUtil.d("NetworkService init success: env=$env, area=$area, env=${environment.name}")
    }

    /**
     * The environments' hosts are placeholders: the SDK host of the app's runtime config, when it
     * names one, takes their place.
     */
    private fun localEnv(env: ServerEnv): ServerEnv {
        // Any failure while reading the runtime config counts as having no host.
        val host = runCatching { RuntimeConfigManager.getConfig().appEnv.mdk }.getOrNull()
        if (host.isNullOrEmpty()) return env
        // Example: host H/ gives apiHost H/ and a logUrl of H plus the path of the resolved env's
        // logUrl, keeping its name and debug flag.
        val base = host.trimEnd('/')
        return object : ServerEnv(env.name, env.debug, "$base/", base + URI(env.logUrl).path) {}
    }

    private fun createRetrofit(context: Context, env: ServerEnv, area: String) {
        val chucker = ChuckerInterceptor.Builder(context).build()
        val client = with(OkHttpClient().newBuilder()) {
            // Registered as a network interceptor, so it logs the request as sent on the wire,
            // after the application interceptors below have run.
            addNetworkInterceptor { chain ->
                return@addNetworkInterceptor logTraffic(chain)
            }
            addInterceptor(chucker)
            if (area == "os") addInterceptor(LrsagInterceptor())
            // Caps the whole call at five seconds; a timeout lands in onFailure and consumes one
            // retry.
            callTimeout(5, TimeUnit.SECONDS)
            return@with build()
        }
        retrofit = Retrofit.Builder()
            .baseUrl(env.apiHost)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()

    }

    private fun logTraffic(chain: Interceptor.Chain): okhttp3.Response {
        with(chain.request()) {
            LogUtil.v("request: $this")
            val response = chain.proceed(this)
            LogUtil.v("response: $response")
            return response
        }
    }

    interface ConfigListener {
        fun onSuccess(response: ApiResponse<ReportConfig>, params: MutableMap<String, String>? = hashMapOf())
        fun onFailure(message: String, params: MutableMap<String, String>? = hashMapOf())
    }

    /**
     * Carries the remaining retry budget; each failed attempt either re-enqueues with one less or
     * ends the fetch.
     */
    private class ConfigLoadCallback(
        private val retryCount: Int,
        private val listener: ConfigListener?,
        private val param: SDKParam
    ) : Callback<ApiResponse<ReportConfig>> {
        override fun onFailure(call: Call<ApiResponse<ReportConfig>>, t: Throwable) {
            if (retryCount > 0) {
                LogUtil.e("loadConfig failed, retryCnt=$retryCount")
                loadConfig(retryCount - 1, param, listener)
            } else {
                configCallback?.invoke(mapOf(
                    "module" to "attribution",
                    "msg" to "FETCH_CONFIG",
                    "result" to "failure",
                    "retry_count" to (2 - retryCount).toString(),
                    "error" to "an unexpected exception occurred: ${t.message}"
                ))
                listener?.onFailure("request failed: ${t.message}")
            }
        }

        override fun onResponse(
            call: Call<ApiResponse<ReportConfig>>,
            response: Response<ApiResponse<ReportConfig>>
        ) {
            val body = response.body()
            // Success needs an HTTP 2xx, a parsed body, passing isValid and retcode 0; any other
            // outcome falls to the branches below.
            if (response.isSuccessful && body != null && body.isValid() && body.retcode == 0) {
                configCallback?.invoke(mapOf(
                    "module" to "attribution",
                    "msg" to "FETCH_CONFIG",
                    "result" to "success",
                    "retry_count" to (2 - retryCount).toString(),
                ))
                listener?.onSuccess(body, mutableMapOf("retry" to (2 - retryCount).toString()))
            } else if (response.code() == 403 || response.code() == 429 || retryCount <= 0) {
                configCallback?.invoke(mapOf(
                    "module" to "attribution",
                    "msg" to "FETCH_CONFIG",
                    "result" to "failure",
                    "retry_count" to (2 - retryCount).toString(),
                    "http_error_code" to response.code().toString(),
                    "ret_code" to body?.retcode.toString(),
                    "error" to "http request error: ${response.message()}",
                    "uploadConfig" to body?.data.toString()
                ))
                listener?.onFailure("request error. code: ${response.code()}, message: ${response.message()}",
                    mutableMapOf("error" to response.code().toString()))
            } else {
                LogUtil.e("loadConfig failed, code=${response.code()} retryCnt=${retryCount}")
                // Non-2xx or invalid body with budget left: try again, e.g. budget 2 becomes 1.
                NetworkService.loadConfig(retryCount - 1, param, listener)
            }
        }

    }


    private fun loadConfig(retryCount: Int, param: SDKParam, listener: ConfigListener?) {
        // A new service proxy is created on every attempt from the shared retrofit.
        val api = retrofit.create(AttributionConfigApi::class.java)
        api.loadAttributionReportConfig(param.appId, 2).enqueue(ConfigLoadCallback(retryCount, listener, param))
    }


    fun fetchConfig(param: SDKParam, listener: ConfigListener?) {
        // A budget of 2 allows up to three attempts in total.
        loadConfig(2, param, listener)
    }

}
