/*
 * Attaches the age gate value to requests that need one, both as a header and as a query
 * parameter. When UserSession.needsAgeGate is false, the request passes through unchanged.
 */
package http.interceptor

import app.input.UserSession
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the `lrsag` header and query parameter from the current age gate type when an age gate is needed.
 */
class LrsagInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("23b3301c", 0)) {
            return runtimeDirector.invocationDispatch("23b3301c", 0, this, chain) as Response
        }
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        if (UserSession.needsAgeGate()) {
            // header() replaces any existing x-rpc-lrsag value. String interpolation turns a null
            // from getSigAgeGate into the text "null".
            requestBuilder.header("x-rpc-lrsag", "${UserSession.getSigAgeGate()}")
        }

        // A failure while rebuilding the URL is swallowed, and the header set above is still sent.
        try {
            if (UserSession.needsAgeGate()) {
                val newUrl = originalRequest.url().newBuilder().apply{
                    // Removing first leaves exactly one parameter, e.g. ?lrsag=a&lrsag=b becomes a
                    // single lrsag with the current value.
                    removeAllQueryParameters("lrsag")
                    addQueryParameter("lrsag", "${UserSession.getSigAgeGate()}")
                }.build()
                requestBuilder.url(newUrl)
            }
        } catch (ignored: Exception) {
        }

        return chain.proceed(requestBuilder.build())
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
