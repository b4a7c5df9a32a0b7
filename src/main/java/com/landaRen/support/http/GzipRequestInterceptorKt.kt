/*
 * Works as an OkHttp interceptor. A qualifying request gets an Accept-Encoding: gzip header. A 200
 * reply is rebuilt from its bytes with the original media type, and those bytes are first passed
 * through GZIPUtils.uncompress when a header named Accept-Encoding or Content-Encoding ends in
 * gzip.
 */
package com.landaRen.support.http

import kotlin.text.endsWith
import kotlin.text.startsWith
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

// Asks for gzip on requests with a body and decompresses a gzip response itself.
class GzipRequestInterceptorKt : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // A request with no body, or one that already names its own encoding, passes through
        // unchanged, so the caller's choice is kept.
        if (originalRequest.body() == null
            || originalRequest.header("Accept-Encoding") != null
        ) {
            return chain.proceed(originalRequest)
        }
        val request: Request = originalRequest.newBuilder()
            .header("Accept-Encoding", "gzip")
            .build()
        val response = chain.proceed(request)
        return if (response.code() == 200) {
            val mediaType = response.body()?.contentType()
            // bytes() reads the whole body into memory and consumes it, so the response must get a
            // new body below.
            var body = response.body()?.bytes()
            for (key in response.headers().names()) {
                if (key.startsWith("Accept-Encoding", true)
                    || key.startsWith("Content-Encoding", true)
                ) {
                    val value = response.headers().get(key)
                    if (value?.endsWith("gzip", true) == true) {
                        body = GZIPUtils.uncompress(body)
                        break
                    }
                }
            }
            response.newBuilder()
                .body(body?.let { ResponseBody.create(mediaType, it) })
                .build()
        } else {
            response
        }
    }
}
