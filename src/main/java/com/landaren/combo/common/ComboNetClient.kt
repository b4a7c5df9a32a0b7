/*
 * Builds OkHttp-backed clients whose response converter decodes every body as BaseResponse wrapped
 * around the caller's type, and hands out one lazily created shared instance. Global interceptors
 * and an optional builder tweak are applied while newInstance configures each client. requestUrl
 * and requestWithUrlId wrap the base request in ComboInitiatedRequest, which accepts only
 * ComboResponseCallback for async calls and executeCall for sync calls. fullCommonHeader fills a
 * request builder with headers that httpHeader recomputes on each read from config, SDK info,
 * lifecycle id and the UI auto-test flag.
 */
package com.landaren.combo.common

import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.Converters
import com.landaren.combo.net.ICallback
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.Response
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import java.lang.reflect.Type
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

/**
 * Represent network connection resources like [OkHttpClient]
 * 底层网络请求类
 *
 */
class ComboNetClient private constructor(
    val netClient: NetClient
) {

    /**
     * Goes to this instance's NetClient only and is not recorded in globalInterceptors, so a
     * client rebuilt by newInstanceDueToKeepAlive will not carry it.
     */
    fun addInterceptor(interceptor: Interceptor) {
        netClient.addInterceptor(interceptor)
    }

    fun requestUrl(url: String): ComboInitiatedRequest {
        return ComboInitiatedRequest(netClient.url(url))
    }

    /**
     * The url is looked up in the current config at call time, so a config switch affects every
     * later request made with an id.
     */
    fun requestWithUrlId(urlId: String): ComboInitiatedRequest {
        // Resolve the configured url for this id, without a trailing "?"
        val url = ConfigCenter.currentConfig().url(urlId).removeSuffix("?")
        return ComboInitiatedRequest(netClient.url(url))
    }

    /**
     * Copies the base request's client and url into the superclass, so this wrapper fires the same
     * call with stricter callback rules.
     */
    class ComboInitiatedRequest(request: NetClient.InitiatedRequest) :
        NetClient.InitiatedRequest(request.netClient, request.url) {

        override fun <T> enqueue(callback: ICallback<T>) {
            // The converter yields BaseResponse, and ComboResponseCallback is the type that
            // unwraps it, checks isSuccess and posts to the main thread, so any other callback
            // fails here before the call is queued.
            if (callback !is ComboResponseCallback<*>) {
                throw RuntimeException("please use ${ComboResponseCallback::class.java} for ${ComboNetClient::class.java}")
            }
            super.enqueue(callback)
        }

        /**
         * Adapts a ComboNetResultCallback: a success with null data becomes a RESPONSE_NULL
         * failure, so the result callback only sees non-null data, and every failure is reduced to
         * a ComboNetError with the code and the message, or an empty one if the throwable has
         * none.
         */
        inline fun <reified T> enqueue(callback: ComboNetResultCallback<T>) {
            enqueue(object : ComboResponseCallback<T>() {
                override fun onSuccess(data: T?) {
                    if (data == null) onFailure(RESPONSE_NULL, RuntimeException("response data is null"))
                    else callback.onSuccess(data)
                }

                override fun onFailure(code: Int, t: Throwable) {
                    callback.onFailure(ComboNetError(code, t.message ?: ""))
                }
            })
        }

        /**
         * Plain execute is blocked so synchronous callers go through executeCall, which casts the
         * body to BaseResponse.
         */
        override fun <T> execute(type: Class<T>): Response<T> {
            throw RuntimeException("not allowed in class ComboNetClient")
        }

        /**
         * 发起同步请求
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> executeCall(type: Class<T>): BaseResponse<T>? = super.execute(type).body as? BaseResponse<T>

        /**
         * 额外单独的[OkHttpClient]配置, 如timeout等
         */
        override fun withClientConfig(newClientProvider: (OkHttpClient.Builder) -> OkHttpClient.Builder): ComboInitiatedRequest {
            // Both overrides call the base method for its effect and return this, so chained calls
            // keep the ComboInitiatedRequest type and its callback check.
            super.withClientConfig(newClientProvider)
            return this
        }

        override fun withRequestConfig(requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder): ComboInitiatedRequest {
            super.withRequestConfig(requestBuilderProvider)
            return this
        }
    }

    companion object {
        /**
         * Read by fullCommonHeader each time headers are filled and changed only through
         * switchUiAutoTest.
         */
        var enableUiAutoTest = false
            private set

        /**
         * Each call builds an independent NetClient; for a requested type T the converter factory
         * builds a Gson adapter for BaseResponse<T>, so asking for a user class parses the body as
         * BaseResponse of that class.
         */
        private fun newInstance(okhttpClientBuilderProvider: ((OkHttpClient.Builder) -> OkHttpClient.Builder)? = null): ComboNetClient {
            val clientBuilder = NetClient.Builder()
            clientBuilder.configClient { httpClientBuilder ->
                httpClientBuilder.apply {
                    // Shared interceptors are added first, then the optional provider works on the
                    // same builder and can add to or change those settings.
                    globalInterceptors.forEach {
                        addInterceptor(it)
                    }
                    okhttpClientBuilderProvider?.invoke(this)
                }
            }
            clientBuilder.addResponseConverterFactory(object : IConverter.Factory {
                private val gson: Gson = Gson()

                override fun responseBodyConverter(type: Type): IConverter<ResponseBody, *> {
                    val adapter = gson.getAdapter(
                        TypeToken.getParameterized(
                            BaseResponse::class.java, type
                        )
                    )
                    return Converters.GsonResponseConverter(adapter, gson)
                }
            })
            return ComboNetClient(clientBuilder.build())
        }

        /**
         * newInstance reads this list when building, so entries should be added before default()
         * first creates the client or before newInstanceDueToKeepAlive.
         */
        val globalInterceptors = ArrayList<Interceptor>()

        fun addGlobalInterceptor(interceptor: Interceptor) {
            globalInterceptors.add(interceptor)
        }

        /**
         * Sent as x-rpc-lifecycle_id and stays empty until setLifecycleId is called.
         */
        private var lifecycleId: String = ""

        fun setLifecycleId(id: String) {
            lifecycleId = id
        }

        /**
         * Volatile together with the double-checked lock, so a thread that sees the field
         * initialized also sees the finished client.
         */
        @Volatile
        private lateinit var defaultClient: ComboNetClient

        /**
         * The unlocked check skips synchronizing once the client exists; the second check inside
         * the lock stops two threads from each building one.
         */
        fun default(): ComboNetClient {
            if (!::defaultClient.isInitialized) {
                synchronized(this) {
                    if (!::defaultClient.isInitialized) defaultClient = newInstance()
                }
            }
            return defaultClient
        }

        // Replaces the shared client with a freshly built one
        fun newInstanceDueToKeepAlive() {
            // Assigned without the lock; later default() or defaultInstance() calls return the new
            // client, while requests already built on the old one still use it.
            defaultClient = newInstance()
        }

        /**
         * Same lazy creation as default() and returns the same shared instance.
         */
        fun defaultInstance(): ComboNetClient {
            if (!::defaultClient.isInitialized) {
                synchronized(this) {
                    if (!::defaultClient.isInitialized) defaultClient = newInstance()
                }
            }
            return defaultClient
        }

        fun switchUiAutoTest(enable: Boolean) {
            enableUiAutoTest = enable
        }

        /**
         * Copies every httpHeader entry onto the builder, then sets or removes the auto-test
         * header by the current flag, so a builder reused after switching does not keep a stale
         * value.
         */
        fun fullCommonHeader(okHttpRequestBuilder: OkHttpRequestBuilder): OkHttpRequestBuilder {
            return okHttpRequestBuilder.apply {
                httpHeader
                    .forEach { (k, v) -> header(k, v) }
                if (enableUiAutoTest)
                    header("x-rpc-auto_test", "true")
                else removeHeader("x-rpc-auto_test")
            }
        }

        /**
         * Recomputed on every access, so the lifecycle id, fingerprint and config-dependent values
         * are taken at the moment headers are filled.
         */
        val httpHeader: Map<String, String>
            get() {
                return HashMap<String, String>().apply {
                    with(DeviceUtils) {
                        // Device version and model are URL-encoded before being put into header
                        // values.
                        put("x-rpc-sys_version", URLEncoder.encode(getDeviceVersion()))
                    }
                    with(SDKInfo) {
                        put("x-rpc-device_id", deviceId())
                        put(
                            "x-rpc-device_model",
                            URLEncoder.encode(DeviceUtils.getDeviceModel())
                        )
                        put("x-rpc-client_type", clientType.toString())
                        put("x-rpc-language", callerInfo.language)
                        put("x-rpc-channel_version", channelVersion)
                        put("x-rpc-mdk_version", comboVersion)
                        put("x-rpc-game_biz", ConfigCenter.currentConfig().gameBiz)
                        put("x-rpc-channel_id", channelId.toString())
                        put(
                            "x-rpc-device_fp",
                            BranoMexProxy.getInstance()?.deviceFingerprint ?: ""
                        )
                        put("x-rpc-lifecycle_id", lifecycleId)
                        // The app id header is added only when the account channel reports a
                        // non-empty passport app id.
                        if (ComboInternal.accountChannelInternal().getPassportAppId().isNotEmpty())
                            put("x-rpc-app_id", ConfigCenter.currentConfig().passportAppId)
                        put("x-rpc-combo_version", comboVersion)
                        // The payment and account version headers are left out when those versions
                        // are null.
                        payPlatformVersion?.let {
                            put("x-rpc-payment_version", it)
                        }
                        portePlatformVersion?.let {
                            put("x-rpc-account_version", it)
                        }
                        // The three age-gate flags are sent only when the current config is
                        // oversea.
                        if (ConfigCenter.currentConfig().isOversea) {
                            put("x-rpc-age_gate", supportAgeGate.toString())
                            put("x-rpc-age_gate_eu", supportEuAgeGate.toString())
                            put("x-rpc-age_gate_br", supportBrAgeGate.toString())
                        }
                    }
                }
            }

        const val HEADER_APP_ID = "x-rpc-app_id"
        const val HEADER_RISKY = "x-rpc-risky"
        const val HEADER_LANG = "X-Rpc-Language"
        const val HEADER_PACKAGE_NAME = "x-rpc-package_name"
    }
}
