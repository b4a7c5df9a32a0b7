/*
 * Rewrites each outgoing request before passing it down the chain. It adds a combo token header
 * for logged-in users and every common header, and strips the otherUrl marker header. In preview
 * mode it also appends a ts query parameter. Headers are added rather than replaced, so any value
 * already on the request stays alongside the new one.
 */
package http.interceptor

import android.net.Uri
import app.input.UserSession
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.commonlib.utils.getCommonHeaders
import com.landaren.zennorio.commonlib.utils.isPreviewEnabled
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class LoginStatusInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2bb3c70a", 0)) {
            return runtimeDirector.invocationDispatch("-2bb3c70a", 0, this, chain) as Response
        }
        val request = chain.request()
        val builder = request.newBuilder()
        if (UserSession.isLoggedIn) {
            val loginData = UserSession.buildCombinedCookie()
            builder.addHeader("x-rpc-combo_token", loginData)
        }

        for (next in getCommonHeaders().entries) {
            builder.addHeader(next.key, next.value)
        }

        // headers() returns every otherUrl value; only the first one is compared with "true".
        val listOtherUrl = request.headers("otherUrl")
        if (!listOtherUrl.isEmpty()) {
            // drop the otherUrl header; a value of "true" also drops the Referer header
            builder.removeHeader("otherUrl")
            if (listOtherUrl.get(0) == "true") {
                builder.removeHeader("Referer")
            }
        }

        if (isPreviewEnabled()) {
            // ts is the current time in milliseconds. If parsing or rebuilding the URL throws, the
            // exception is swallowed and the request keeps its original URL.
            try {
                val urlBuilder = Uri.parse(request.url().toString()).buildUpon()
                urlBuilder.appendQueryParameter("ts", System.currentTimeMillis().toString())
                builder.url(urlBuilder.toString())
            } catch (exp: Exception) {
            }

        }
        // The chain proceeds with the rebuilt request; the request taken from the chain is left
        // unchanged.
        return chain.proceed(builder.build())
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
