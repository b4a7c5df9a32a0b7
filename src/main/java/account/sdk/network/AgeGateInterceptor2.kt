/*
 * Tags outgoing requests with the lrsag minor flag and learns minor status back from responses.
 * When LogRetentionHelper already reports a minor, intercept adds the lrsag query parameter and
 * the x-rpc-lrsag header. When the URL contains one of three token paths, it adds only the query
 * parameter; any other request passes unchanged. A MINOR value in the response's first x-rpc-lrsag
 * header is then stored in LogRetentionHelper and through AgeGateManager, so later requests take
 * the first branch.
 */
package account.sdk.network

import account.manager.AgeGateManager
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.LogRetentionHelper
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class AgeGateInterceptor2 : Interceptor {
    // LRSAG 检查和处理
    private val minorApiPaths = setOf(
        "account/ma-passport/token/verifySToken",
        "account/ma-passport/token/getByGameToken",
        "account/ma-passport/token/getBySToken"
    )

    /**
     * Sets lrsag to the MINOR code only when the URL has no lrsag at all, so an existing value,
     * even a non-minor one, is kept and the parameter is never duplicated.
     */
    private fun addLrsagParameter(url: HttpUrl): HttpUrl {
        val urlBuilder = url.newBuilder()
        

        val existingParam = url.queryParameter("lrsag")
        
        // Only add query parameter if it doesn't already exist
        if (existingParam == null) {
            LogUtils.logDebug("AgeGateInterceptor - Adding query parameter: LRSAG=1")
            urlBuilder.addQueryParameter("lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
        }

        return urlBuilder.build()
    }

    private fun appendPathSegment(baseUrl: String, endpoint: String): String {
        val url = HttpUrl.parse(baseUrl)?.newBuilder()?.addPathSegments(endpoint.trim('/'))?.build()
        return url?.toString() ?: baseUrl
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val originalUrl = request.url()
        // The stored minor flag is checked before the path list, and the path check runs contains
        // on the whole URL string, so text in the host or query can also match.
        if (LogRetentionHelper.isMinor()) {
            LogUtils.logDebug("AgeGateInterceptor - Minor user. Original url: $originalUrl")
            val url = addLrsagParameter(originalUrl)
            request =
                request.newBuilder().url(url).header(
                    "x-rpc-lrsag",
                    LogRetentionHelper.Lrsag.MINOR.code.toString(),
                ).build()
        } else if (minorApiPaths.any { originalUrl.toString().contains(it) }) {
            LogUtils.logDebug("AgeGateInterceptor - Minor API. Original url: $originalUrl")
            request = request.newBuilder().url(addLrsagParameter(originalUrl)).build()
        } else {
            LogUtils.logDebug("AgeGateInterceptor - Not a minor. Skipping LRSAG modification.")
        }

        val response = chain.proceed(request)

        // 2. 从响应头中读取 x-rpc-lrsag 字段
        val lrsag = LogRetentionHelper.Lrsag.parseLrsag(response.headers("x-rpc-lrsag").firstOrNull())

        // 3. 如果返回 MINOR，则更新日志保存模式并交给 AgeGateManager
        if (lrsag == LogRetentionHelper.Lrsag.MINOR) {
            // Only MINOR is acted on; a missing or other header value leaves the stored state
            // alone, so this interceptor never clears minor status.
            LogUtils.logDebug("AgeGateInterceptor - Minor user detected from response. Setting LRSAG to MINOR.")
            LogRetentionHelper.setLrsag(lrsag)
            AgeGateManager.persistLrsag(lrsag)
        }

        return response
    }
}
