/*
 * Shapes the create-order HTTP request. It posts the given params, adds a "skip_report_request"
 * header set to "true", and returns the builder after ComboNetClient adds its common headers. A
 * redirect returns the director's result cast to the builder type.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class CreateOrderRequest(private val params: HashMap<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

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
        // JustLoginVerifyRequest, LoginVerifyRequest and ProductListRequest do not add this
        // header.
        builder.header("skip_report_request", "true")
        return ComboNetClient.fullCommonHeader(builder)
    }
}
