/*
 * OkHttp interceptor that, only while LogRetentionHelper reports a minor, tags each outgoing
 * request with the minor code as an lrsag query parameter and an x-rpc-lrsag header; other
 * requests pass through unchanged.
 */
package app.network

import com.landaren.platform.utilities.LogRetentionHelper
import okhttp3.Interceptor
import okhttp3.Response

class LrsagInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        // 如果不是未成年则不要拦截请求
        if (!LogRetentionHelper.isMinor()) {
            return chain.proceed(oldRequest)
        }
        val codeStr = LogRetentionHelper.Lrsag.MINOR.code.toString()
        val oldUrl = oldRequest.url()
        val urlBuilder = oldUrl.newBuilder()
        // An lrsag value already present in the URL is kept, not duplicated or overwritten.
        if (oldUrl.queryParameter("lrsag") == null) {
            urlBuilder.addQueryParameter("lrsag", codeStr)
        }
        val url = urlBuilder.build()
        val newRequest = oldRequest.newBuilder()
            .url(url)
            .header("x-rpc-lrsag", codeStr)
            .build()
        return chain.proceed(newRequest)
    }
}
