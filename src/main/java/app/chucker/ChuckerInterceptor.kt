/*
 * An OkHttp interceptor that passes every request on unchanged and returns the response as
 * received. Its constructor arguments are ignored, and redactHeaders hands back the same instance.
 * The Builder's setters change nothing, so build always yields an interceptor made from the
 * context alone.
 */
package app.chucker

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

@Suppress("unused", "UNUSED_PARAMETER", "UNUSED_VALUE")
public class ChuckerInterceptor @JvmOverloads constructor(
    context: Context,
    collector: Any? = null,
    maxContentLength: Any? = null,
    headersToRedact: Any? = null,
    decoders: Any? = null
) : Interceptor {

    public fun redactHeaders(vararg names: String): ChuckerInterceptor {
        return this
    }

    /**
     * Reads no body and logs nothing; any exception from proceed reaches the caller unchanged.
     */
    public override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)

        return response
    }



    public class Builder(public val context: Context) {

        public fun setCollector(collector: ChuckerCollector) = apply {
        }

        public fun maxContentLength(length: Long) = apply {
        }

        public fun redactHeaders(vararg headerNames: String) = apply {
        }

        public fun redactHeaders(headerNames: Iterable<String>) = apply {
        }

        public fun alwaysReadResponseBody(enable: Boolean): Builder = apply {
        }

        /**
         * Every value passed to the setters above is discarded here.
         */
        public fun build(): ChuckerInterceptor {
            return ChuckerInterceptor(context)
        }
    }
}
