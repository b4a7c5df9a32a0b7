/*
 * Builds an OkHttp-based client and a chainable per-URL request object that produces ICall
 * instances. NetClient.Builder collects response-converter factories and an OkHttpClient.Builder
 * with fixed timeouts, a connection pool, a DNS event listener and a DNS that falls back to the
 * combo DNS module. build() adds a Gson default factory when none was registered and can add an
 * age-gate interceptor. url() yields an InitiatedRequest, whose realNewCall picks the shared or a
 * derived client, builds the request and wraps both, with the shared exception handlers, into an
 * OkHttpCall. Most members first ask m__m whether their index is redirected and, if so, return
 * invocationDispatch's result instead of running their own body.
 */
package com.landaren.combo.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.common.AgeGateInterceptor
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.net.okhttp.OkHttpCall
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Wraps one OkHttpClient and an ordered converter-factory list; the private constructor means
 * instances only come from Builder.build().
 */
class NetClient private constructor(builder: Builder){
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
        @JvmField
        val MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=utf-8")
        private val emptyRequestBodyDelegate = lazy { Request.Builder().url("http://127.0.0.1").build() }
        /**
         * A GET request to the loopback address, built lazily on first use; realNewCall hands it
         * to OkHttpCall, together with the caught exception, when building the real request
         * throws.
         */
        private val EMPTY_REQUEST_BODY: Request get() = if (m__m?.isRedirect(0) == true) m__m!!.invocationDispatch(0, this, arrayOf<Any>()) as Request else emptyRequestBodyDelegate.value
        /**
         * Filled by registerCommonExceptionHandler; this one list object is passed to every
         * OkHttpCall that realNewCall creates, for all NetClient instances alike.
         */
        internal val exceptionHandlers = arrayListOf<IExceptionHandler>()
            get() = if (m__m?.isRedirect(1) == true) m__m!!.invocationDispatch(1, this, arrayOf<Any>()) as ArrayList<IExceptionHandler> else field
        /**
         * Keep-alive time in seconds for the connection pool. Builder reads it only when its
         * clientBuilder is initialised, so after resetKeepAliveConnectTime(60) a new Builder gets
         * a 60 s pool, while clients already built keep 20 s.
         */
        var keepAliveDuration = 20L
            get() = if (m__m?.isRedirect(2) == true) m__m!!.invocationDispatch(2, this, arrayOf<Any>()) as Long else field
            private set
        fun resetKeepAliveConnectTime(second: Int) {
            if (m__m?.isRedirect(4) == true) m__m!!.invocationDispatch(4, this, arrayOf<Any>(second)) else keepAliveDuration = second.toLong()
        }
        /**
         * Request-body converters keyed by exact Class: a String is sent as-is, a JSONObject via
         * toString() and a Map serialised by JSONHelper, all with the JSON media type; the map is
         * built once, on first access.
         */
        private val typeConverterDelegate = lazy {
            val res: ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>> = ConcurrentHashMap()
            res[String::class.java] = object: IConverter.RequestBodyConverter<String>() {
                override fun convert(value: String): RequestBody {
                    if (m__m?.isRedirect(0) == true) return m__m!!.invocationDispatch(0, this, arrayOf<Any>(value)) as RequestBody
                    return RequestBody.create(MEDIA_TYPE, value)
                }
            }
            res[JSONObject::class.java] = object: IConverter.RequestBodyConverter<JSONObject>() {
                override fun convert(value: JSONObject): RequestBody {
                    if (m__m?.isRedirect(0) == true) return m__m!!.invocationDispatch(0, this, arrayOf<Any>(value)) as RequestBody
                    return RequestBody.create(MEDIA_TYPE, value.toString())
                }
            }
            res[Map::class.java] = object: IConverter.RequestBodyConverter<Map<*, *>>() {
                override fun convert(value: Map<*, *>): RequestBody {
                    if (m__m?.isRedirect(0) == true) return m__m!!.invocationDispatch(0, this, arrayOf<Any>(value)) as RequestBody
                    return RequestBody.create(MEDIA_TYPE, JSONHelper.toJSONString(value))
                }
            }
            res
        }
        internal val typeConverter : ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>> get() = if (m__m?.isRedirect(3) == true) m__m!!.invocationDispatch(3, this, arrayOf<Any>()) as ConcurrentHashMap<Class<*>, IConverter.RequestBodyConverter<*>> else typeConverterDelegate.value
        fun registerCommonExceptionHandler(exceptionHandler: IExceptionHandler) {
            if (m__m?.isRedirect(5) == true) m__m!!.invocationDispatch(5, this, arrayOf<Any>(exceptionHandler)) else exceptionHandlers.add(exceptionHandler)
        }
    }
    private var client: OkHttpClient = builder.clientBuilder.build()
    private val converterFactories: List<IConverter.Factory> = builder.converterFactories
    /**
     * Skips the interceptor when one of the same class is already among interceptors(), so a
     * second instance of that class is ignored. Otherwise client is rebuilt; calls created earlier
     * keep the old client, since realNewCall reads client when each call is made.
     */
    fun addInterceptor(interceptor: Interceptor) {
        if (m__m?.isRedirect(2) == true) m__m!!.invocationDispatch(2, this, arrayOf<Any>(interceptor))
        else {
            if (client.interceptors().none { it::class.java === interceptor::class.java }) {
                client = client.newBuilder().addInterceptor(interceptor).build()
            }
        }
    }
    /**
     * Factories are asked in registration order and the first non-null converter wins. With no
     * match it throws RuntimeException, so some factory must cover every requested type. The
     * result is cast to T unchecked.
     */
    internal fun <T> findResponseBodyConverter(type: Type): IConverter.ResponseBodyConverter<T> {
        if (m__m?.isRedirect(0) == true) return m__m!!.invocationDispatch(0, this, arrayOf<Any>(type)) as IConverter.ResponseBodyConverter<T>
        else {
            for (factory in converterFactories) {
                val converter = factory.responseBodyConverter(type)
                if (converter != null) return converter as IConverter.ResponseBodyConverter<T>
            }
        }
        throw RuntimeException("cannot find response body converter for type: $type")
    }
    class Builder {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
        private val converterFactoriesDelegate = lazy { arrayListOf<IConverter.Factory>() }
        /**
         * NetClient keeps this same list object as its converterFactories.
         */
        internal val converterFactories : MutableList<IConverter.Factory> get() = if (m__m?.isRedirect(1) == true) m__m!!.invocationDispatch(1, this, arrayOf<Any>()) as MutableList<IConverter.Factory> else converterFactoriesDelegate.value
        /**
         * Read and write timeouts are 30 s, and the pool keeps at most 5 idle connections for
         * keepAliveDuration seconds.
         */
        internal val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder().apply {
            readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            connectionPool(ConnectionPool(5, keepAliveDuration, java.util.concurrent.TimeUnit.SECONDS))
            eventListenerFactory(DnsEventListenerFactory())
            dns(object : Dns{
                // Prefers the system resolver and falls back to the combo DNS module when it yields nothing
                override fun lookup(hostname: String): List<InetAddress> {
                    if (m__m?.isRedirect(0) == true) return m__m!!.invocationDispatch(0, this, arrayOf<Any>(hostname)) as List<InetAddress>
                    else {
                        // When the combo DNS module or its instance is absent, resolution is plain
                        // system DNS and its exceptions propagate unchanged.
                        val dnsInternal = (ComboInternal.dnsInternal() ?: return Dns.SYSTEM.lookup(hostname)).instance ?: return Dns.SYSTEM.lookup(hostname)
                        try {
                            // A system failure is swallowed here so the module still gets a
                            // chance; an empty system result also falls through to it.
                            val systemAddress = Dns.SYSTEM.lookup(hostname!!)
                            if (systemAddress.isNotEmpty()) return systemAddress
                        } catch (e: Exception) { }
                        // The module is queried with false as its second argument; any failure
                        // there yields an empty list instead of an exception.
                        return try { dnsInternal.lookup(hostname!!, false) } catch (e: Exception) { emptyList() }
                    }
                }
            })
        }
            get() = if (m__m?.isRedirect(0) == true) m__m!!.invocationDispatch(0, this, arrayOf<Any>()) as OkHttpClient.Builder else field
        fun addResponseConverterFactory(factory: IConverter.Factory): Builder {
            if (m__m?.isRedirect(2) == true) return m__m!!.invocationDispatch(2, this, arrayOf<Any>(factory)) as NetClient.Builder
            else converterFactories.add(factory)
            return this@Builder
        }
        /**
         * The lambda runs at once on the shared clientBuilder and its return value is dropped, so
         * it has to change the builder it receives rather than return a different one.
         */
        fun configClient(builder: (OkHttpClient.Builder) -> OkHttpClient.Builder): Builder {
            if (m__m?.isRedirect(3) == true) return m__m!!.invocationDispatch(3, this, arrayOf<Any>(builder)) as NetClient.Builder
            else builder(clientBuilder)
            return this@Builder
        }
        fun build(enableAgeGate: Boolean = true): NetClient {
            if (m__m?.isRedirect(4) == true) return m__m!!.invocationDispatch(4, this, arrayOf<Any>(enableAgeGate)) as NetClient
            else if (converterFactories.isEmpty()) {
                converterFactories.add(object : IConverter.Factory {
                    private val gson = Gson()
                    override fun responseBodyConverter(type: Type): IConverter<ResponseBody, *> {
                        if (m__m?.isRedirect(0) == true) return m__m!!.invocationDispatch(0, this, arrayOf<Any>(type)) as IConverter<ResponseBody, *>
                        else {
                            if (type == String::class.java) {
                                return object : IConverter.ResponseBodyConverter<String>() {
                                    override fun convert(value: ResponseBody): String {
                                        if (m__m?.isRedirect(0) == true) return m__m!!.invocationDispatch(0, this, arrayOf<Any>(value)) as String
                                        else return value.string()!!
                                    }
                                }
                            }
                            return Converters.GsonResponseConverter(gson.getAdapter(TypeToken.get(type)), gson)
                        }
                    }
                })
            }
            // The age-gate interceptor is added only when enabled and the current config is
            // oversea. It is added before the constructor builds client from clientBuilder.
            if (enableAgeGate && ConfigCenter.currentConfig().isOversea) configClient { httpClientBuilder -> httpClientBuilder.addInterceptor(AgeGateInterceptor()) }
            return NetClient(this@Builder)
        }
    }
    /**
     * Per-request state for one URL; the with* methods store lambdas and return this, so they can
     * be chained before newCall, enqueue or execute.
     */
    open class InitiatedRequest(netClient: NetClient, url: String) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
        internal val netClient: NetClient = netClient
            get() = if (m__m?.isRedirect(0) == true) m__m!!.invocationDispatch(0, this, arrayOf<Any>()) as NetClient else field
        internal val url: String = url
            get() = if (m__m?.isRedirect(1) == true) m__m!!.invocationDispatch(1, this, arrayOf<Any>()) as String else field
        /**
         * Identity by default; it is applied to a fresh OkHttpRequestBuilder each time a call is
         * created.
         */
        var requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder = { it }
            get() = if (m__m?.isRedirect(4) == true) m__m!!.invocationDispatch(4, this, arrayOf<Any>()) as (OkHttpRequestBuilder) -> OkHttpRequestBuilder else field
            set(value) { if (m__m?.isRedirect(5) == true) m__m!!.invocationDispatch(5, this, arrayOf<Any>(value)) else field = value}
        /**
         * Null means calls use the NetClient's shared client as is.
         */
        var newClientProvider: ((OkHttpClient.Builder) -> OkHttpClient.Builder)? = null
            get() = if (m__m?.isRedirect(2) == true) m__m!!.invocationDispatch(2, this, arrayOf<Any>()) as ((OkHttpClient.Builder) -> OkHttpClient.Builder)? else field
            set(value) { if (m__m?.isRedirect(3) == true) m__m!!.invocationDispatch(3, this, arrayOf<Any?>(value)) else field = value}
        open fun withRequestConfig(requestBuilderProvider: (OkHttpRequestBuilder) -> OkHttpRequestBuilder): InitiatedRequest {
            if (m__m?.isRedirect(7) == true) return m__m!!.invocationDispatch(7, this, arrayOf<Any>(requestBuilderProvider)) as NetClient.InitiatedRequest
            else this@InitiatedRequest.requestBuilderProvider = requestBuilderProvider
            return this@InitiatedRequest
        }
        open fun withClientConfig(newClientProvider: (OkHttpClient.Builder) -> OkHttpClient.Builder): InitiatedRequest {
            if (m__m?.isRedirect(6) == true) return m__m!!.invocationDispatch(6, this, arrayOf<Any>(newClientProvider)) as NetClient.InitiatedRequest
            else this@InitiatedRequest.newClientProvider = newClientProvider
            return this@InitiatedRequest
        }
        open fun <T> newCall(clazz: Class<T>): ICall<T> {
            if (m__m?.isRedirect(10) == true) return m__m!!.invocationDispatch(10, this, arrayOf<Any>(clazz)) as ICall<T>
            else return realNewCall(clazz)
        }
        private fun <T> realNewCall(type: Type): ICall<T> {
            if (m__m?.isRedirect(11) == true) return m__m!!.invocationDispatch(11, this, arrayOf<Any>(type)) as ICall<T>
            else {
                // A derived client starts from newBuilder() of the shared one, so it keeps its
                // interceptors, DNS and pool settings. It is built anew for every call.
                val realClient = newClientProvider?.invoke(netClient.client.newBuilder())?.build() ?: netClient.client
                val builder = OkHttpRequestBuilder(url)
                // Exceptions from the provider or from request() do not escape; the call is still
                // created and carries the exception. Otherwise builder.throwable is passed on as
                // it stands.
                val rb = try {
                    requestBuilderProvider(builder).request()
                } catch (e: Exception) {
                    return OkHttpCall(type, netClient, realClient, EMPTY_REQUEST_BODY, exceptionHandlers, e)
                }
                return OkHttpCall(type, netClient, realClient, rb, exceptionHandlers, builder.throwable)
            }
        }
        private fun <T> genericTypeFromCallback(callback: ICallback<T>): Type {
            if (m__m?.isRedirect(12) == true) return m__m!!.invocationDispatch(12, this, arrayOf<Any>(callback)) as Type
            else {
                // Reads T from the callback's class. For object : Callback<User>() the generic
                // superclass is parameterised and yields User; when the superclass is a plain
                // Class, the first implemented interface is used instead. The class must fix T in
                // its declaration, or the cast or the index fails.
                var p = callback.javaClass.genericSuperclass
                if (p is Class<*>) p = callback.javaClass.genericInterfaces[0]
                return (p as ParameterizedType).actualTypeArguments[0]
            }
        }
        /**
         * Unlike newCall, which only takes a Class, this path can carry a full generic type such
         * as List<User> taken from the callback.
         */
        open fun <T> enqueue(callback: ICallback<T>) {
            if (m__m?.isRedirect(8) == true) m__m!!.invocationDispatch(8, this, arrayOf<Any>(callback))
            else realNewCall<T>(genericTypeFromCallback(callback)).enqueue(callback)
        }
        /**
         * Goes through newCall, so a redirect of newCall applies here as well.
         */
        open fun <T> execute(type: Class<T>): Response<T> {
            if (m__m?.isRedirect(9) == true) return m__m!!.invocationDispatch(9, this, arrayOf<Any>(type)) as Response<T>
            else return newCall(type).execute()
        }
    }
    /**
     * Each call returns a new InitiatedRequest, so settings made on one request never reach
     * another.
     */
    fun url(url: String): InitiatedRequest {
        if (m__m?.isRedirect(1) == true) return m__m!!.invocationDispatch(1, this, arrayOf<Any>(url)) as InitiatedRequest
        else  return InitiatedRequest(this@NetClient, url)
    }
    /**
     * Implementations go into the shared exceptionHandlers list through
     * registerCommonExceptionHandler.
     */
    interface IExceptionHandler { fun onError(throwable: Throwable) }
}
