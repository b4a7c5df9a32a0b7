/*
 * Rewrites outgoing OkHttp requests that carry an "urlname" header so they go to another host. The
 * first header value is mapped through ApiType.parseType to a host string from ApiUtils.host. The
 * header is removed, and the old path segments and encoded query are moved onto that host's URL.
 * Requests without the header, or whose host string does not parse, go out unchanged.
 */
package com.landaren.zennorio.commonlib.net

import com.landaren.zennorio.commonlib.utils.ApiUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 对不同API接口请求的请求头加入urlname的header 用于动态设置更换baseurl
 */
class MoreBaseUrlInterceptor : Interceptor {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // When m__m is set and isRedirect returns true for this method key, all handling is given
        // to invocationDispatch, and its result is returned as the Response.
        if (m__m != null && m__m?.isRedirect("-67f5ae50", 0) == true) {
            return m__m?.invocationDispatch(
                    "-67f5ae50",
                    0,
                    this, chain
            ) as Response
        }
        //获取request
        val request = chain.request()
        // 获取原url与request的创建者builder
        val oldHttpUrl = request.url()
        // The builder copies the original request, so the headers, method and body stay on the
        // rewritten request.
        val builder = request.newBuilder()
        //从request中获取headers，通过给定的键urlname
        val headerValues = request.headers("urlname")
        // Only the first "urlname" value chooses the host, and removeHeader drops every value of
        // that header.
        if (headerValues.size > 0) {
            //这是我们需要解析出来的，代表不同URL_NAME的baseurl
            val baseUrl: HttpUrl?
            //如果有这个header，先将配置的header删除，因此header仅用作app和OkHttp之间使用
            builder.removeHeader("urlname")
            //匹配获得新的BaseUrl
            val headerValue = headerValues[0]
            // Any type without its own branch falls back to the cloud host.
            when (ApiType.parseType(headerValue)) {
                ApiType.Type.API_BBS_TAKUMI -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_BBS_TAKUMI))
                ApiType.Type.API_UPGRADE -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_UPGRADE))
                ApiType.Type.API_CLOUD -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_CLOUD))
                ApiType.Type.API_CDN -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_CDN))
                ApiType.Type.API_ANNOUNCEMENT -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_ANNOUNCEMENT))
                ApiType.Type.API_CLOUD_MATRIX -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_MATRIX))
                ApiType.Type.API_FEEDBACK_REMIND -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_FEEDBACK_REMIND))
                ApiType.Type.API_MDK -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_MDK))
                ApiType.Type.API_CLOUD_ORDER -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_CLOUD_ORDER))
                ApiType.Type.API_CDKEY -> baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_CDKEY))
                else ->
                    baseUrl = HttpUrl.parse(ApiUtils.host(ApiUtils.HOST_TYPE.API_CLOUD))
            }

            //当有新的baseUrl时
            if (baseUrl != null) {
                // The old scheme, host and port are dropped, and the old path segments are added
                // after whatever path the new base URL already has.
                val newBuilder = baseUrl.newBuilder()
                for (pathSegment in oldHttpUrl.pathSegments()) {
                    newBuilder.addPathSegment(pathSegment)
                }
                // The query is copied in encoded form, so it is not encoded a second time; a null
                // query leaves the URL without one.
                newBuilder.encodedQuery(oldHttpUrl.encodedQuery())
                //重建新的HttpUrl
                val newFullUrl = newBuilder
                        .build()
                return chain.proceed(builder.url(newFullUrl).build())
            } else {
                // This branch sends the untouched original request, so the "urlname" header is
                // still on it.
                return chain.proceed(request)
            }
        } else {
            return chain.proceed(request)
        }
    }
}
