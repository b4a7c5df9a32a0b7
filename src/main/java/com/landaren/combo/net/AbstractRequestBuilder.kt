package com.landaren.combo.net

/**
 * Builds a request R with queries, headers and a body B converted from a value V.
 */
abstract class AbstractRequestBuilder<V, B, R> {

    abstract fun query(key: String, value: String): AbstractRequestBuilder<V, B, R>

    abstract fun queries(vararg pairs: Pair<String, String>): AbstractRequestBuilder<V, B, R>

    abstract fun sortQueries(vararg pairs: Pair<String, String>): AbstractRequestBuilder<V, B, R>

    abstract fun header(key: String, value: String): AbstractRequestBuilder<V, B, R>

    abstract fun addHeader(key: String, value: String): AbstractRequestBuilder<V, B, R>

    abstract fun post(body: V): AbstractRequestBuilder<V, B, R>

    abstract fun request(): R

    abstract fun convert(value: V): B
}
