/*
 * Shapes the login-verify HTTP request. It posts the given params as they are and returns the
 * builder after ComboNetClient adds its common headers. When m__m redirects index 0, the
 * director's result is cast and returned instead.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class JustLoginVerifyRequest(private val params: HashMap<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                return runtime.invocationDispatch(0, this, arrayOf(builder)) as OkHttpRequestBuilder
            }
        }

        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
