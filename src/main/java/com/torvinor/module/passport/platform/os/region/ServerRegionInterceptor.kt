/*
 * An OkHttp interceptor that sends a fixed set of passport requests to a region-specific host and
 * records the region the server reports back. intercept maps the request URL to a config key. When
 * PassportPlatformOSModule enables server regions, it swaps the host for the one configured under
 * that key plus a region suffix. It also marks the request with a redirect header. The region
 * named in the response header is then stored through setCurrentRegion for later requests.
 */
package com.torvinor.module.passport.platform.os.region

import com.torvinor.module.passport.platform.os.PassportPlatformOSModule
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.oversea.sdk.manager.DomainRegion
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 根据url选择服务区域 并根据响应头切换到当前服务区域
 */
class ServerRegionInterceptor : Interceptor {

    private val requestHeaderKey = "x-rpc-domain_redirect"

    private val responseHeaderKey = "x-rpc-ma_passport_region"

    val ageGatePaths = setOf(
        "/api/age-gate/user/requestParentConsent",
        "/api/age-gate/user/resendEmail",
        "/api/age-gate/user/updateTicket",
        "/api/age-gate/user/loadTicket"
    )

    /**
     * These paths are read once, when the interceptor is built. A missing or unparsable config URL
     * leaves a path null, and matching then skips it.
     */
    val comboLoginPath: String? =
        HttpUrl.parse(ConfigCenter.currentConfig().url("comboLogin"))?.encodedPath()

    val comboPingPath: String? =
        HttpUrl.parse(ConfigCenter.currentConfig().url("comboPing"))?.encodedPath()

    val beforeVerifyPath: String? =
        HttpUrl.parse(ConfigCenter.currentConfig().url("beforeVerify"))?.encodedPath()

    private fun getSupportedUrlKey(requestUrl: String): String? {
        // Matching is a substring test on the whole URL, run in this order, so the first hit wins.
        // Empty paths are skipped because every URL contains an empty string.
        if (comboLoginPath?.isNotEmpty() == true && requestUrl.contains(comboLoginPath!!)) {
            return "comboLogin"
        } else if (comboPingPath?.isNotEmpty() == true && requestUrl.contains(comboPingPath!!)) {
            return "comboPing"
        } else if (beforeVerifyPath?.isNotEmpty() == true && requestUrl.contains(beforeVerifyPath!!)) {
            return "beforeVerify"
        } else for (path in ageGatePaths) {
            if (requestUrl.contains(path)) {
                return "sdkPassportDomainOS"
            }
        }
        return null
    }

    private fun replaceHostInUrl(url: HttpUrl, urlKey: String, regionType: DomainRegion): HttpUrl {
        var realUrlKey = urlKey
        // For example, key comboLogin with region US reads comboLogin_us. Any other region keeps
        // the key unchanged.
        when (regionType) {
            DomainRegion.US -> {
                realUrlKey += "_us"
            }

            DomainRegion.EU -> {
                realUrlKey += "_eu"
            }

            else -> {
                // do nothing
            }
        }
        try {
            val newHost =
                HttpUrl.parse(ConfigCenter.currentConfig().url(realUrlKey))?.host() ?: return url
            return url.newBuilder().host(newHost).build()
        } catch (e: Throwable) {
            e.printStackTrace()
            return url
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl = request.url()
        val urlKey = getSupportedUrlKey(requestUrl.toString())
        if (urlKey.isNullOrEmpty() || !PassportPlatformOSModule.isServerRegionEnable()) {
            return chain.proceed(request)
        }
        val newUrl =
            replaceHostInUrl(requestUrl, urlKey, PassportPlatformOSModule.getCurrentRegion())
        val newRequest = request.newBuilder()
            .url(newUrl)
            .header(requestHeaderKey, "true")
            .build()
        val response = chain.proceed(newRequest)
        // The region is written even when the header is absent, in which case null is passed to
        // setCurrentRegion.
        val responseRegionName = response.headers(responseHeaderKey).firstOrNull()
        PassportPlatformOSModule.setCurrentRegion(responseRegionName)
        return response
    }
}
