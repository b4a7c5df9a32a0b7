/*
 * Builds an OkHttp Request through chained calls that each return the same builder. Query
 * parameters go into an HttpUrl.Builder parsed from the given url, while headers, method and body
 * go into a Request.Builder, and request() joins the two. Bodies for put and post pass through
 * convert. Any exception from convert is stored in throwable instead of being thrown, and the
 * method and body are then not set.
 */
package com.landaren.combo.net.okhttp

import com.landaren.combo.net.AbstractRequestBuilder
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.exception.HttpParseException
import com.landaren.combo.net.exception.RequestConvertException
import com.landaren.combo.utils.JSONHelper
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class OkHttpRequestBuilder(private val url: String) : AbstractRequestBuilder<Any, RequestBody, Request>() {

    private val requestBuilder = Request.Builder()

    internal var throwable: Throwable? = null

    /**
     * Null when the url cannot be parsed; queries are then dropped silently and request() throws.
     */
    private val httpUrlBuilder = HttpUrl.parse(url)?.newBuilder()

    override fun query(key: String, value: String): OkHttpRequestBuilder {
        httpUrlBuilder?.addQueryParameter(key, value)
        return this
    }

    override fun queries(vararg pairs: Pair<String, String>): OkHttpRequestBuilder {
        pairs.forEach { httpUrlBuilder?.addQueryParameter(it.first, it.second) }
        return this
    }

    override fun sortQueries(vararg pairs: Pair<String, String>): OkHttpRequestBuilder {
        // Sorts the given pairs in place by key before adding them
        pairs.sortWith(Comparator { o1, o2 -> o1.first.compareTo(o2.first) })
        return queries(*pairs)
    }

    override fun header(key: String, value: String): OkHttpRequestBuilder {
        requestBuilder.header(key, value)
        return this
    }

    fun get(): OkHttpRequestBuilder {
        requestBuilder.get()
        return this
    }

    fun removeHeader(key: String): OkHttpRequestBuilder {
        requestBuilder.removeHeader(key)
        return this
    }

    fun headers(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder {
        pairs.forEach {
            // A null value becomes an empty header value instead of removing the header.
            requestBuilder.header(it.first, it.second ?: "")
        }
        return this
    }

    fun put(body: Any): OkHttpRequestBuilder {
        try {
            requestBuilder.put(convert(body))
        } catch (t: Exception) {
            this.throwable = t
        }
        return this
    }

    override fun post(body: Any): OkHttpRequestBuilder {
        try {
            requestBuilder.post(convert(body))
        } catch (t: Exception) {
            this.throwable = t
        }
        return this
    }

    override fun addHeader(key: String, value: String): OkHttpRequestBuilder {
        requestBuilder.addHeader(key, value)
        return this
    }

    override fun request(): Request {
        // Builds the url fresh on each call, so queries added after one request() call appear in
        // the next.
        this.httpUrlBuilder?.build()?.let {
            return requestBuilder.url(it).build()
        }
        throw HttpParseException("url parse error: $url")
    }

    /**
     * Uses the value as is when it already is a [RequestBody], otherwise a registered
     * converter for its class, falling back to a JSON body.
     */
    override fun convert(value: Any): RequestBody {
        if (value is RequestBody) {
            return value
        }
        // Looked up by exact runtime class, so a converter registered for a supertype does not
        // match a subclass.
        val converter = NetClient.typeConverter[value.javaClass]
                as IConverter.RequestBodyConverter<Any>?
        return if (converter == null) {
            // With no converter registered, the value is serialized to JSON, for example a data
            // object becomes a UTF-8 JSON body.
            RequestBody.create(MediaType.get("application/json; charset=UTF-8"),
                    JSONHelper.toJSONString(value))
        } else {
            // A converter returning null is treated as a failure rather than as an empty body.
            converter.convert(value) as RequestBody?
                    ?: throw RequestConvertException("convert failed: result is null")
        }
    }
}
