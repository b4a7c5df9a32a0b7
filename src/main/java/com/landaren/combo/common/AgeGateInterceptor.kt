/*
 * Rewrites outgoing OkHttp requests for age gating and reads the minor flag back from responses.
 * If LogRetentionHelper reports a minor and the URL has no blacklisted keyword, the request gets
 * the lrsag query parameter and the x-rpc-lrsag header. Otherwise, a URL that starts with the
 * tokenVerify base path gets only the query parameter. After the request proceeds, a MINOR value
 * in the response header is stored through setLrsag, so later requests see a minor.
 */
package com.landaren.combo.common

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * AgeGateInterceptor
 * Non-adult user will attach
 * "lrsag" query parameter to URL and "x-rpc-lrsag" to header
 */
class AgeGateInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var m21 = m__m
        if (m21 != null && m21.isRedirect(0)) {
            return m21.invocationDispatch(0, this, arrayOf(chain)) as Response
        }

        var request = chain.request()
        // Cuts the configured URL at its first '?', so the prefix match covers that endpoint
        // whatever query it carries.
        val tokenVerifyBasePath = ConfigCenter.currentConfig().url("tokenVerify").substringBefore("?")
        // LRSAG
        val originalUrl = request.url()
        if (LogRetentionHelper.isMinor() && !isInBlackList(originalUrl)) {
            LogUtils.d("AgeGateInterceptor - Minor user. Original url: $originalUrl")
            val urlBuilder = originalUrl.newBuilder()
            // The parameter is not added again if the URL already has it, while header() replaces
            // any existing header value.
            if (originalUrl.queryParameter("lrsag") == null) {
                LogUtils.d("AgeGateInterceptor - Adding query parameter: LRSAG=1")
                urlBuilder.addQueryParameter("lrsag", "${LogRetentionHelper.Lrsag.MINOR.code}")
            }
            request = request.newBuilder()
                    .url(urlBuilder.build())
                    .header("x-rpc-lrsag", "${LogRetentionHelper.Lrsag.MINOR.code}")
                    .build()
        } else if (request.url().toString().startsWith(tokenVerifyBasePath)) {
            LogUtils.d("AgeGateInterceptor - tokenVerify request. Original url: $originalUrl")
            // tokenVerify requests get the lrsag query parameter
            val urlBuilder = originalUrl.newBuilder()
            if (originalUrl.queryParameter("lrsag") == null) {
                LogUtils.d("AgeGateInterceptor - Adding query parameter: LRSAG=1")
                urlBuilder.addQueryParameter("lrsag", "${LogRetentionHelper.Lrsag.MINOR.code}")
            }
            request = request.newBuilder()
                    .url(urlBuilder.build())
                    .build()
        } else {
            LogUtils.d("AgeGateInterceptor - Not a minor. Skipping LRSAG modification.")
        }

        val proceed = chain.proceed(request)

        // Only the first header value is parsed, and only MINOR is stored, so a response here
        // never clears the flag.
        val headerValue = proceed.headers("x-rpc-lrsag").firstOrNull()
        val lrsag = LogRetentionHelper.Lrsag.parseLrsag(headerValue)
        if (lrsag == LogRetentionHelper.Lrsag.MINOR) {
            LogUtils.d("AgeGateInterceptor - Minor user detected from response. Setting LRSAG to MINOR.")
            LogRetentionHelper.setLrsag(lrsag)
        }
        return proceed
    }

    /**
     * BlackList of url that will NOT add lrsag query parameter
     */
    fun isInBlackList(url: HttpUrl, blackListKeywords: List<String> = listOf("topic=plat_explog_sdk_v2", "combo/box/api/config")): Boolean {
        val m21 = m__m
        if (m21 != null && m21.isRedirect(1)) {
            return m21.invocationDispatch(1, this, arrayOf(url, blackListKeywords)) as Boolean
        }

        val urlStr = url.toString()
        return if (blackListKeywords.isNotEmpty()) {
            // Case-insensitive substring match against the whole URL, query included. A keyword
            // found anywhere excludes the URL, and an empty list excludes nothing.
            blackListKeywords.any { urlStr.contains(it, true) }
        } else {
            false
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
