/*
 * Rewrites outgoing OkHttp requests whose encoded path contains one of a fixed set of keywords.
 * The path gets SDKInfo.gameBiz() as a leading segment. When SDKInfo.domainPrefix() is non-empty,
 * one of four known hosts is also swapped for a prefixed one. Requests that opt out by header, or
 * whose path matches no keyword, are forwarded unchanged. The m__m check at the start can return a
 * dispatched Response before any of this runs.
 */
package com.torvinor.framework.http

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 修改请求的url，如添加业务名前缀、替换host等
 */
class ChangeUrlInterceptor : Interceptor {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, arrayOf(chain)) as Response
            }
        }
        val originalRequest: Request = chain.request()

        //请求头声明不需要修改时不修改url
        if (TextUtils.equals(originalRequest.header("needed_change_url"), "false")) {
            return chain.proceed(originalRequest)
        }

        val builder = originalRequest.newBuilder()
        val oldUrl = originalRequest.url()
        val encodePath = oldUrl.encodedPath()
        ComboLog.d("changeUrlInterceptor:$encodePath")
        // Matching uses contains, so a keyword anywhere in the path counts, including inside a
        // longer segment name.
        if (!TextUtils.isEmpty(encodePath) && (encodePath.contains("guest")
                    || encodePath.contains("shield")
                    || encodePath.contains("launcher")
                    || encodePath.contains("granter")
                    || encodePath.contains("panda")
                    || encodePath.contains("guard")
                    || encodePath.contains("postman")
                    || encodePath.contains("shopwindow")
                    || encodePath.contains("luckycat")
                    || encodePath.contains("tally")
                    || encodePath.contains("cashier")
                    || encodePath.contains("agreement")
                    || encodePath.contains("red_dot"))
        ) {
                        // For example, with gameBiz() "demo", the path /guest/login becomes
                        // /demo/guest/login; the original path keeps its own leading slash.
                        val path = "/" + SDKInfo.gameBiz() + encodePath
                        var host = oldUrl.host()
                        // Hosts other than the four listed are kept as they are. With prefix
                        // "beta", api-sdk.vendor.example becomes beta-sdk.vendor.example.
                        if (!TextUtils.isEmpty(SDKInfo.domainPrefix())) {
                            if (TextUtils.equals(oldUrl.host(), "api-sdk.vendor.example")) {
                                host = "${SDKInfo.domainPrefix()}-sdk.vendor.example"
                            } else if (TextUtils.equals(oldUrl.host(), "api-sdk-os.vendor.example")) {
                                host = "${SDKInfo.domainPrefix()}-sdk-os.vendor.example"
                            } else if (TextUtils.equals(oldUrl.host(), "api-sdk-os.vendor-intl.example")) {
                                host = "${SDKInfo.domainPrefix()}-sdk-os.vendor-intl.example"
                            } else if (TextUtils.equals(oldUrl.host(), "api-sdk-pts.vendor.example")) {
                                host = "${SDKInfo.domainPrefix()}-sdk-pts.vendor.example"
                            }
                        }
                        // Only host and path change. Scheme, port and query come from oldUrl, and
                        // builder carries over the original method, headers and body.
                        val url = oldUrl.newBuilder()
                            .host(host)
                            .encodedPath(path)
                            .build()
                        return chain.proceed(builder.url(url).build())
        }
        return chain.proceed(originalRequest)
    }

}
