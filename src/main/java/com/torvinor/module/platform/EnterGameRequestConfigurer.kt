/*
 * Makes the request builder a POST carrying the given parameters, then returns it as passed
 * through fullCommonHeader.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class EnterGameRequestConfigurer(private val params: HashMap<String, Any>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(request: OkHttpRequestBuilder): OkHttpRequestBuilder {
        request.post(params)
        return ComboNetClient.fullCommonHeader(request)
    }
}
