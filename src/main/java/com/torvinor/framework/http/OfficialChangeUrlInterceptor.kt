/*
 * Applies the same rewrite rules inside this module only. Paths containing one of the listed
 * keywords get a leading gameBiz() segment, and the host may be replaced with one built from
 * domainPrefix(). Requests whose needed_change_url header is "false", or whose path matches
 * nothing, go on untouched. When m__m reports a redirect for index 0, its dispatched Response is
 * returned instead.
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
internal class OfficialChangeUrlInterceptor : Interceptor {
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
        // The emptiness check runs first, so the keyword tests only ever see a non-empty path.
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
            // The prefix is joined with a slash directly before the existing path; for example,
            // gameBiz() "demo" and /shield/check give /demo/shield/check.
            val path = "/" + SDKInfo.gameBiz() + encodePath
            var host = oldUrl.host()
            if (!TextUtils.isEmpty(SDKInfo.domainPrefix())) {
                // The when compares the current host against four exact names. The else branch
                // keeps any other host, so an unlisted host stays as it is even with a prefix set,
                // while its path is still rewritten.
                host = when {
                    TextUtils.equals(host, "api-sdk.vendor.example") -> {
                        "${SDKInfo.domainPrefix()}-sdk.vendor.example"
                    }
                    TextUtils.equals(host, "api-sdk-os.vendor.example") -> {
                        "${SDKInfo.domainPrefix()}-sdk-os.vendor.example"
                    }
                    TextUtils.equals(host, "api-sdk-os.vendor-intl.example") -> {
                        "${SDKInfo.domainPrefix()}-sdk-os.vendor-intl.example"
                    }
                    TextUtils.equals(host, "api-sdk-pts.vendor.example") -> {
                        "${SDKInfo.domainPrefix()}-sdk-pts.vendor.example"
                    }
                    else -> {
                        host
                    }
                }
            }
            val url = oldUrl.newBuilder()
                .host(host)
                .encodedPath(path)
                .build()
            // builder was created from the original request, so its method, headers and body are
            // sent along with the new URL.
            return chain.proceed(builder.url(url).build())
        }
        return chain.proceed(originalRequest)
    }

}
